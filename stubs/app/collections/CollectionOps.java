// Stand-in for Kotlin's MutableCollection.addAll(Iterable), called under an invented name.
package app.collections;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class CollectionOps {
    private CollectionOps() {
    }

    public static <T> boolean addAll(Collection<? super T> collection, Iterable<? extends T> items) {
        return CollectionsKt.addAll(collection, items);
    }
}
