// Stand-in for AndroidX core's TypefaceCompatBaseImpl: builds a typeface from a font family entry.
package typeface;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;

import fontfamily.FontFamilyEntry;

public class TypefaceLoader {
    // A family entry here lists no font files, so there is nothing to build a typeface from.
    public Typeface createFromFamilyEntry(Context context, FontFamilyEntry entry, Resources resources, int style) {
        return null;
    }
}
