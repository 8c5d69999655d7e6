// Stand-in for the iterator Kotlin's for-loop takes from a collection, called under a readable name.
package iteration;

import java.util.Iterator;

public final class SimpleAdaptersHolder implements Iterator<Object> {
    private final Iterator<?> iterator;

    public SimpleAdaptersHolder(Iterable<?> items) {
        this.iterator = items.iterator();
    }

    @Override
    public boolean hasNext() {
        return iterator.hasNext();
    }

    @Override
    public Object next() {
        return iterator.next();
    }
}
