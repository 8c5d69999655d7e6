// Stand-in for Kotlin's CollectionsKt.collectionSizeOrDefault(iterable, 10), called under a readable name.
package collections;

import kotlin.collections.CollectionsKt;

public final class IterableUtils {
    private IterableUtils() {
    }

    public static int collectionSize(Iterable<?> iterable) {
        return CollectionsKt.collectionSizeOrDefault(iterable, 10);
    }
}
