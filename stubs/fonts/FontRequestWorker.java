// Stand-in for AndroidX core's FontRequestWorker: its cache, executor, lock and pending requests, and the fetch.
package fonts;

import android.content.Context;

import java.util.concurrent.LinkedBlockingDeque;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

import cache.KeyedMap;
import cache.MemoryCache;
import support.ProviderRequest;

public final class FontRequestWorker {
    public static final MemoryCache cache = new MemoryCache(16);
    public static final ThreadPoolExecutor executor = new ThreadPoolExecutor(0, 1, 10000L, TimeUnit.MILLISECONDS, new LinkedBlockingDeque<>());
    public static final Object lock = new Object();
    public static final KeyedMap pendingRequests = new KeyedMap();

    private FontRequestWorker() {
    }

    // A request here carries only its query, no font provider to ask, so no typeface is fetched.
    public static FontFetchResult fetchFont(String key, Context context, ProviderRequest request, int style) {
        // Nothing is put in cache here, while the library stores each fetched typeface under its
        // key.
        return new FontFetchResult(null);
    }
}
