// Stand-in for Kotlin's CollectionsKt list helpers, called under a readable name.
package collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {
    }

    public static <T> T getOrNull(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    // joinToString$default without limit and truncated: mask bit 2 leaves the prefix at its default "",
    // bit 4 the postfix and bit 32 the transform (none).
    public static String joinToString(Iterable<?> items, CharSequence separator, CharSequence prefix, CharSequence postfix, w1.l_2 transform, int mask) {
        return CollectionsKt.joinToString(items, separator, (mask & 2) != 0 ? "" : prefix, (mask & 4) != 0 ? "" : postfix,
                -1, "...", (mask & 32) != 0 ? null : item -> (CharSequence) transform.h(item));
    }
}
