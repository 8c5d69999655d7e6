// Stand-in for Kotlin's MutableCollection.addAll(Iterable) (kotlin.collections.CollectionsKt), called under a short name.
package k1;

import java.util.Collection;

import kotlin.collections.CollectionsKt;

public final class o_2 {
    private o_2() {
    }

    public static boolean f0(Collection target, Iterable items) {
        return CollectionsKt.addAll(target, items);
    }
}
