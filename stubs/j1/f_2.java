// Stand-in for Kotlin's Triple, called under a short name: d is the third value, the one read.
package j1;

public final class f_2 {
    public final Object d;

    /**
     * Only the third value is kept; first and second are dropped, unlike Kotlin's Triple, which
     * holds all three.
     */
    public f_2(Object first, Object second, Object third) {
        this.d = third;
    }
}
