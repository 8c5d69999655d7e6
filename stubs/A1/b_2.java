// Stand-in for Kotlin's IntProgressionIterator (c is hasNext, a() is nextInt), called under a short name.
package A1;

import java.util.Iterator;

import kotlin.collections.IntIterator;

public final class b_2 implements Iterator<Integer> {
    public final IntIterator iterator;
    public boolean c;

    public b_2(IntIterator iterator) {
        this.iterator = iterator;
        this.c = iterator.hasNext();
    }

    public int a() {
        int value = iterator.nextInt();
        c = iterator.hasNext();
        return value;
    }

    @Override
    public boolean hasNext() {
        return c;
    }

    @Override
    public Integer next() {
        return a();
    }
}
