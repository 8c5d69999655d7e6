// Stand-in for AndroidX core's CallbackWithHandler failure runnable: tells the callback the holder wraps why it failed.
package fonts;

import app.compat.CompatHolder;
import fontfamily.FontCallbackBase;

public final class ErrorCallback implements Runnable {
    private final int reason;
    private final CompatHolder holder;

    public ErrorCallback(int reason, int kind, CompatHolder holder) {
        this.reason = reason;
        this.holder = holder;
    }

    @Override
    public void run() {
        FontCallbackBase callback = (FontCallbackBase) holder.value;
        if (callback != null) {
            callback.onError(reason);
        }
    }
}
