// Stand-in for Kotlin's Triple, called under a short name: b is the first value, c the second, d the third.
package j1;

public final class f_2 {
    public final Object b;
    public final Object c;
    public final Object d;

    public f_2(Object first, Object second, Object third) {
        this.b = first;
        this.c = second;
        this.d = third;
    }
}
