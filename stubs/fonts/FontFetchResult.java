// Stand-in for AndroidX core's FontRequestWorker.TypefaceResult: the typeface, null when none was fetched.
package fonts;

import android.graphics.Typeface;

public final class FontFetchResult {
    public final Typeface typeface;

    public FontFetchResult(Typeface typeface) {
        this.typeface = typeface;
    }
}
