// Stand-in for the failure value inside Kotlin's Result, called under a short name.
package j1;

public final class c_2 {
    public final Throwable a;

    public c_2(Throwable exception) {
        this.a = exception;
    }
}
