// Stand-in for AndroidX collection's LruCache, on the framework's android.util.LruCache.
package cache;

import android.util.LruCache;

public final class MemoryCache extends LruCache<Object, Object> {
    public MemoryCache(int maxSize) {
        super(maxSize);
    }
}
