// Stand-in for Kotlin's listOf(vararg elements), called under a short name.
package k1;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class j_2 {
    private j_2() {
    }

    public static List d0(Object[] elements) {
        return CollectionsKt.listOf(elements);
    }
}
