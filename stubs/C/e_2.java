// Stand-in for AndroidX core's PaintCompat.hasGlyph, called under a short name.
package C;

import android.graphics.Paint;

public final class e_2 {
    private e_2() {
    }

    public static boolean a(Paint paint, String text) {
        return paint.hasGlyph(text);
    }
}
