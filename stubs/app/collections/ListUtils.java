// Stand-in for Kotlin's CollectionsKt list helpers, called under an invented name.
package app.collections;

import java.util.List;

import kotlin.collections.CollectionsKt;

public final class ListUtils {
    private ListUtils() {
    }

    // elementAtOrNull: the caller treats a position outside the list as "no photo".
    public static <T> T elementAt(List<? extends T> list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    public static <T> List<T> toList(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static <T> java.util.Set<T> toSet(Iterable<? extends T> items) {
        return CollectionsKt.toSet(items);
    }

    public static <T> List<T> take(Iterable<? extends T> items, int count) {
        return CollectionsKt.take(items, count);
    }

    /** joinToString with Kotlin's default mask: bit 1 prefix, 2 postfix, 5 transform. */
    public static String joinToString(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, w1.l_2 transform, int mask) {
        kotlin.jvm.functions.Function1 function = transform == null || (mask & 32) != 0 ? null : (kotlin.jvm.functions.Function1) value -> (CharSequence) transform.h(value);
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", function);
    }
}
