// Stand-in for AndroidX emoji2's DefaultGlyphChecker: a is the paint asked for glyphs, b a per-thread text builder.
package androidx.emoji2.text;

import android.text.TextPaint;

public final class d_2 {
    public static final ThreadLocal<StringBuilder> b = new ThreadLocal<>();
    public final TextPaint a = new TextPaint();
}
