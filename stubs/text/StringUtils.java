// Stand-in for Kotlin's StringsKt text helpers, called under a readable name.
package text;

import java.util.List;

import kotlin.text.StringsKt;

public final class StringUtils {
    private StringUtils() {
    }

    public static CharSequence trim(String text) {
        return StringsKt.trim(text);
    }

    // split$default without ignoreCase: mask bit 4 means the limit was left at its default, 0.
    public static List<String> split(CharSequence text, char[] delimiters, int limit, int mask) {
        return StringsKt.split(text, delimiters, false, (mask & 4) != 0 ? 0 : limit);
    }

    public static boolean isBlank(String text) {
        return StringsKt.isBlank(text);
    }
}
