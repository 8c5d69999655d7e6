// Stand-in for a library frame callback made for its owner.
package T;

public final class a_2 {
    public a_2(Object owner) {
    }
}
