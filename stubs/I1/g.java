// Stand-in for kotlinx.coroutines' NULL marker, called under a short name: a means "no value yet".
package I1;

public final class g {
    public static final Object a = new g();

    private g() {
    }
}
