// Stand-in for a library frame callback that holds its owner a.
package T;

public final class a_2 {
    public final Object a;

    public a_2(Object owner) {
        this.a = owner;
    }
}
