// Stand-in for Kotlin's Unit, called under a short name.
package j1;

public final class h {
    public static final h a = new h();

    private h() {
    }
}
