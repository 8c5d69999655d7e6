// Stand-in for AndroidX core's ResourcesCompat.loadFont, called under a short name.
package B;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;

public final class p_2 {
    private p_2() {
    }

    public static Typeface b(Context context, int id, TypedValue value, int style, k.Q_2 callback, boolean isRequestFromLayoutInflator, boolean isCachedOnly) {
        // Ignores the style, callback and caching flags, unlike ResourcesCompat.loadFont, which
        // uses them.
        return context.getResources().getFont(id);
    }
}
