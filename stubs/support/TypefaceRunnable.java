// Stand-in for AndroidX core's CallbackWithHandler delivery runnable: hands a typeface to the callback the holder wraps.
package support;

import android.graphics.Typeface;

import app.compat.CompatHolder;
import fontfamily.FontCallbackBase;

public final class TypefaceRunnable implements Runnable {
    private final CompatHolder holder;
    private final Typeface typeface;

    public TypefaceRunnable(CompatHolder holder, Typeface typeface, int kind, boolean flag) {
        this.holder = holder;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        FontCallbackBase callback = (FontCallbackBase) holder.value;
        if (callback != null) {
            callback.onRetrieved(typeface);
        }
    }
}
