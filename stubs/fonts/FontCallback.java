// Stand-in for AndroidX core's FontRequestWorker reply consumers: kind 0 hands a result to its ResultHandler, kind 1 to every request pending under its key.
package fonts;

import androidx.core.util.Consumer;

import java.util.ArrayList;

import app.dav.ResultHandler;

public final class FontCallback implements Consumer<FontFetchResult> {
    private final int kind;
    private final Object target;

    public FontCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    @Override
    public void accept(FontFetchResult result) {
        switch (kind) {
            case 0:
                ((ResultHandler) target).dispatch(result == null ? new FontFetchResult(null) : result);
                return;
            default:
                ArrayList pending;
                synchronized (FontRequestWorker.lock) {
                    pending = (ArrayList) FontRequestWorker.pendingRequests.remove(target);
                }
                if (pending != null) {
                    for (Object callback : pending) {
                        ((FontCallback) callback).accept(result);
                    }
                }
        }
    }
}
