// Stand-in for AndroidX core's CallbackWithHandler: posts a fetch result to the callback's handler.
package app.dav;

import android.os.Handler;

import app.compat.CompatHolder;
import fonts.ErrorCallback;
import fonts.FontFetchResult;
import support.TypefaceRunnable;

public final class ResultHandler {
    public final CompatHolder holder;
    public final Handler handler;

    public ResultHandler(CompatHolder holder, Handler handler) {
        this.holder = holder;
        this.handler = handler;
    }

    // -3 is the library's FAIL_REASON_FONT_LOAD_ERROR, as TypefaceCompat uses it.
    public void dispatch(FontFetchResult result) {
        if (result.typeface != null) {
            handler.post(new TypefaceRunnable(holder, result.typeface, 3, false));
        } else {
            // Every failure gets -3 here, while CallbackWithHandler passes on the failure code the
            // result itself carries.
            handler.post(new ErrorCallback(-3, 0, holder));
        }
    }
}
