// Stand-in for Kotlin's StringsKt.toLongOrNull, called under a readable name.
package text;

import kotlin.text.StringsKt;

public final class LongParser {
    private LongParser() {
    }

    public static Long parseOrNull(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
