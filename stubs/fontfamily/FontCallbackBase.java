// Stand-in for AndroidX core's ResourcesCompat.FontCallback: told the typeface, or the reason it failed.
package fontfamily;

import android.graphics.Typeface;

public abstract class FontCallbackBase {
    public abstract void onRetrieved(Typeface typeface);

    public abstract void onError(int reason);
}
