// Stand-in for Kotlin's CollectionsKt (joinToString, plus, getOrNull, random, toSet, toList, sortedWith), called under a
// short name.
package k1;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.Set;

import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;

public final class i_2 {
    private i_2() {
    }

    /** joinToString$default: mask bit 1 keeps the default separator ", ", 2 and 4 the empty prefix and postfix, 32 no transform. */
    public static String k0(Iterable items, CharSequence separator, CharSequence prefix, CharSequence postfix, Function1 transform, int mask) {
        Function1 function = transform == null || (mask & 32) != 0 ? null : transform;
        return CollectionsKt.joinToString(items, (mask & 1) != 0 ? ", " : separator, (mask & 2) != 0 ? "" : prefix,
                (mask & 4) != 0 ? "" : postfix, -1, "...", function);
    }

    /** Collection + element, a new ArrayList. */
    public static <T> ArrayList<T> l0(Collection<? extends T> items, T element) {
        return (ArrayList<T>) CollectionsKt.plus(items, element);
    }

    /** List.getOrNull(index). */
    public static Object h0(List list, int index) {
        return CollectionsKt.getOrNull(list, index);
    }

    /** Collection + Iterable, a new ArrayList. */
    public static ArrayList m0(Collection first, Iterable second) {
        return (ArrayList) CollectionsKt.plus(first, second);
    }

    /** Collection.random(random): one element picked by the given Random. */
    public static <T> T n0(Collection<? extends T> items, kotlin.random.Random random) {
        return CollectionsKt.random(items, random);
    }

    /** Iterable.toSet(). */
    public static Set s0(Iterable items) {
        return CollectionsKt.toSet(items);
    }

    /** Iterable.toList(). */
    public static <T> List<T> r0(Iterable<? extends T> items) {
        return CollectionsKt.toList(items);
    }

    public static List o0(Iterable items, java.util.Comparator comparator) {
        return CollectionsKt.sortedWith(items, comparator);
    }
}
