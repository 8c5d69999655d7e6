// Stand-in for Kotlin's String.toIntOrNull and String.toLongOrNull, called under a short name.
package D1;

import kotlin.text.StringsKt;

public final class l_2 {
    private l_2() {
    }

    /** String.toIntOrNull. */
    public static Integer L(String text) {
        return StringsKt.toIntOrNull(text);
    }

    public static Long M(String text) {
        return StringsKt.toLongOrNull(text);
    }
}
