// Stand-in for AndroidX core's ResourcesCompat.FontCallback delivery runnable: hands the typeface to the callback.
package support;

import android.graphics.Typeface;

import fontfamily.FontCallbackBase;

public final class ResultRunnable implements Runnable {
    private final FontCallbackBase callback;
    private final Typeface typeface;

    public ResultRunnable(FontCallbackBase callback, int kind, Typeface typeface) {
        this.callback = callback;
        this.typeface = typeface;
    }

    @Override
    public void run() {
        callback.onRetrieved(typeface);
    }
}
