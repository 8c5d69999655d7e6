// Stand-in for Kotlin's Pair, called under a short name: b is the first value, c the second.
package j1;

public final class b_2 {
    public final Object b;
    public final Object c;

    public b_2(Object first, Object second) {
        this.b = first;
        this.c = second;
    }
}
