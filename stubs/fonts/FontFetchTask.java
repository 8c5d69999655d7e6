// Stand-in for AndroidX core's font fetch Callable, handing on to FontRequestWorker.fetchFont.
package fonts;

import android.content.Context;

import java.util.concurrent.Callable;

import support.ProviderRequest;

public final class FontFetchTask implements Callable<FontFetchResult> {
    private final String key;
    private final Context context;
    private final ProviderRequest request;
    private final int style;

    public FontFetchTask(String key, Context context, ProviderRequest request, int style, int kind) {
        this.key = key;
        this.context = context;
        this.request = request;
        this.style = style;
    }

    @Override
    public FontFetchResult call() {
        return FontRequestWorker.fetchFont(key, context, request, style);
    }
}
