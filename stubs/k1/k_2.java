// Stand-in for Kotlin's collectionSizeOrDefault(10), called under a short name.
package k1;

import kotlin.collections.CollectionsKt;

public final class k_2 {
    private k_2() {
    }

    public static int e0(Iterable items) {
        return CollectionsKt.collectionSizeOrDefault(items, 10);
    }
}
