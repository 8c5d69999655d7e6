// Stand-in for Kotlin's CharSequence.split(vararg delimiters, ignoreCase, limit), called under a short name.
package D1;

import java.util.List;

import kotlin.text.StringsKt;

public final class e_2 {
    private e_2() {
    }

    /** Kotlin's default mask: bit 1 ignoreCase, bit 2 limit. */
    public static List<String> g0(CharSequence text, char[] delimiters, int limit, int mask) {
        // Takes no ignoreCase and always matches case-sensitively, unlike Kotlin's split, which
        // honours an ignoreCase that is passed.
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : limit);
    }

    /** CharSequence.lastIndex. */
    public static int V(CharSequence text) {
        return StringsKt.getLastIndex(text);
    }

    /** substringAfterLast(delimiter): the text after the last delimiter, all of it when there is none. */
    public static String i0(String text, char delimiter) {
        return StringsKt.substringAfterLast(text, delimiter, text);
    }

    /** CharSequence.trim(): the text without whitespace at either end. */
    public static CharSequence k0(CharSequence text) {
        return StringsKt.trim(text);
    }

    /** CharSequence.contains(other, ignoreCase). */
    public static boolean T(CharSequence text, CharSequence other, boolean ignoreCase) {
        return StringsKt.contains(text, other, ignoreCase);
    }

    /** trimEnd(char): the text without that character at its end. */
    public static String l0(String text, char trimmed) {
        return StringsKt.trimEnd(text, new char[]{trimmed});
    }
}
