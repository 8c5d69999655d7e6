// Stand-in for Kotlin's String.startsWith(prefix, ignoreCase), called under a short name.
package D1;

import kotlin.text.StringsKt;

public final class m_2 {
    private m_2() {
    }

    public static boolean S(String text, String prefix, boolean ignoreCase) {
        return StringsKt.startsWith(text, prefix, ignoreCase);
    }
}
