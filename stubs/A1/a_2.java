// Stand-in for Kotlin's IntProgression (b first, c last), called under a short name.
package A1;

import java.util.Iterator;

import kotlin.ranges.IntProgression;

public class a_2 implements Iterable<Integer> {
    public final IntProgression progression;
    public final int b;
    public final int c;

    public a_2(int start, int endInclusive, int step) {
        this.progression = IntProgression.Companion.fromClosedRange(start, endInclusive, step);
        this.b = progression.getFirst();
        this.c = progression.getLast();
    }

    @Override
    public Iterator<Integer> iterator() {
        return new b_2(progression.iterator());
    }
}
