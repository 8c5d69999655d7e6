// Stand-in for Kotlin's IntRange, called under a short name.
package A1;

public final class c_2 extends a_2 {
    /**
     * Any step is taken here, unlike Kotlin's IntRange, whose step is always 1.
     */
    public c_2(int start, int endInclusive, int step) {
        super(start, endInclusive, step);
    }
}
