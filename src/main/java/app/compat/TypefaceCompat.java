/*
 * Creates typefaces from font entries and puts each success in a 16-entry memory cache, keyed by
 * package, path, cookie, id and style. A provider-backed entry first tries a named system family,
 * then the font request worker's cache, then a fetch that either blocks (with an optional timeout)
 * or runs asynchronously, where requests for the same key share one fetch. Any other entry goes to
 * a loader chosen once by API level when the class loads. Results meant for a callback are posted
 * through handlers, most of them on the main looper.
 */
package app.compat;

import support.ProviderRequest;
import support.RequestRunnable;
import support.ResultRunnable;
import support.TypefaceRunnable;

import android.content.Context;
import android.content.res.Resources;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import cache.KeyedMap;
import cache.MemoryCache;
import fontfamily.FontCallbackBase;
import fontfamily.FontEntry;
import fontfamily.FontFamilyEntry;
import fontfamily.ProviderFontEntry;
import fonts.ErrorCallback;
import fonts.FontCallback;
import fonts.FontFetchResult;
import fonts.FontFetchTask;
import fonts.FontRequestWorker;
import app.dav.ResultHandler;
import typeface.TypefaceLoader;

import java.util.ArrayList;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

public abstract class TypefaceCompat {
    public static TypefaceLoader typefaceLoader;
    /**
     * Holds up to 16 created typefaces under keys from createCacheKey.
     */
    public static final MemoryCache typefaceCache = new MemoryCache(16);

    static {
        // Chosen once, when the class loads: one loader for API 29 and up, another for 28, and a
        // default for older versions.
        typefaceLoader = Build.VERSION.SDK_INT >= 29 ? new TypefaceLoaderApi29() : Build.VERSION.SDK_INT >= 28 ? new TypefaceLoaderApi28() : new TypefaceLoaderDefault();
    }

    /**
     * Returns the typeface at once when it can, or null when it arrives only through the callback.
     * With fromLayout, the entry's fetch strategy decides blocking (0 blocks) and its timeoutMs
     * bounds the wait; otherwise the call blocks only when there is no callback, and it waits
     * without limit (-1).
     */
    public static Typeface createTypeface(Context context, FontEntry fontEntry, Resources resources, int id, String path, int cookie, int style, FontCallbackBase fontCallbackBase, boolean fromLayout) {
        Typeface result;
        // Leaving this block early keeps "result" null: a request for the same key is already pending.
        fetch: {
            if (fontEntry instanceof ProviderFontEntry) {
                ProviderFontEntry providerFontEntry = (ProviderFontEntry) fontEntry;
                String systemFamilyName = providerFontEntry.systemFamilyName;
                result = null;
                Typeface systemTypeface = null;
                if (systemFamilyName != null && !systemFamilyName.isEmpty()) {
                    Typeface created = Typeface.create(systemFamilyName, 0);
                    Typeface defaultTypeface = Typeface.create(Typeface.DEFAULT, 0);
                    // A name that create resolves to the default typeface is not counted as a
                    // system family.
                    if (created != null && !created.equals(defaultTypeface)) {
                        systemTypeface = created;
                    }
                }
                if (systemTypeface != null) {
                    if (fontCallbackBase != null) {
                        new Handler(Looper.getMainLooper()).post(new ResultRunnable(fontCallbackBase, 1, systemTypeface));
                        return systemTypeface;
                    }
                    return systemTypeface;
                }
                boolean blocking = fromLayout ? providerFontEntry.fetchStrategy == 0 : fontCallbackBase == null;
                int timeout = fromLayout ? providerFontEntry.timeoutMs : -1;
                Handler handler = new Handler(Looper.getMainLooper());
                // This kind-0 holder only carries the callback, which may be null, to
                // ResultHandler and the posted runnables.
                CompatHolder callbackHolder = new CompatHolder(0);
                callbackHolder.value = fontCallbackBase;
                ProviderRequest providerRequest = providerFontEntry.request;
                ResultHandler resultHandler = new ResultHandler(callbackHolder, handler);
                if (blocking) {
                    // The key joins the provider query and the style; e.g. query "q" and style 1
                    // give "q-1".
                    String cacheKey = ((String) providerRequest.query) + "-" + style;
                    Typeface cached = (Typeface) FontRequestWorker.cache.get(cacheKey);
                    if (cached == null) {
                        // With -1 the fetch runs on the calling thread.
                        if (timeout == -1) {
                            FontFetchResult fontFetchResult = FontRequestWorker.fetchFont(cacheKey, context, providerRequest, style);
                            resultHandler.dispatch(fontFetchResult);
                            result = fontFetchResult.typeface;
                        } else {
                            // With a timeout, the fetch runs on the worker's executor while this
                            // thread waits. A timeout is turned into InterruptedException and so
                            // takes the same path, which posts error -3 and leaves result null; an
                            // execution failure is rethrown unchecked.
                            FontFetchTask fetchTask = new FontFetchTask(cacheKey, context, providerRequest, style, 0);
                            try {
                                Future future = FontRequestWorker.executor.submit(fetchTask);
                                Object fetched;
                                try {
                                    fetched = future.get(timeout, TimeUnit.MILLISECONDS);
                                } catch (ExecutionException e) {
                                    throw new RuntimeException(e);
                                } catch (InterruptedException e) {
                                    throw e;
                                } catch (TimeoutException e) {
                                    throw new InterruptedException("timeout");
                                }
                                FontFetchResult fontFetchResult = (FontFetchResult) fetched;
                                resultHandler.dispatch(fontFetchResult);
                                result = fontFetchResult.typeface;
                            } catch (InterruptedException interrupted) {
                                ErrorCallback errorCallback = new ErrorCallback(-3, 0, (CompatHolder) resultHandler.holder);
                                ((Handler) resultHandler.handler).post(errorCallback);
                            }
                        }
                    } else {
                        // On a cache hit, the typeface is returned now and is also posted to the
                        // callback.
                        handler.post(new TypefaceRunnable(callbackHolder, cached, 3, false));
                        result = cached;
                    }
                } else {
                    String cacheKey = ((String) providerRequest.query) + "-" + style;
                    Typeface cached = (Typeface) FontRequestWorker.cache.get(cacheKey);
                    if (cached == null) {
                        FontCallback fontCallback = new FontCallback(0, resultHandler);
                        // Under the worker lock, a request for a key already being fetched only
                        // adds its callback and returns null; the first request registers a new
                        // list and starts the single fetch outside the lock.
                        Object lock = FontRequestWorker.lock;
                        synchronized (lock) {
                            KeyedMap pendingRequests = FontRequestWorker.pendingRequests;
                            ArrayList pending = (ArrayList) pendingRequests.getOrDefault(cacheKey, null);
                            if (pending != null) {
                                pending.add(fontCallback);
                                break fetch;
                            }
                            ArrayList callbacks = new ArrayList<>();
                            callbacks.add(fontCallback);
                            pendingRequests.put(cacheKey, callbacks);
                        }
                        FontFetchTask fetchTask = new FontFetchTask(cacheKey, context, providerRequest, style, 1);
                        ThreadPoolExecutor executor = FontRequestWorker.executor;
                        FontCallback completionCallback = new FontCallback(1, cacheKey);
                        // The completion callback runs on the calling thread's looper when it has
                        // one, and otherwise on the main looper.
                        Handler replyHandler = Looper.myLooper() == null ? new Handler(Looper.getMainLooper())
                                : new Handler();
                        RequestRunnable requestRunnable = new RequestRunnable();
                        requestRunnable.task = fetchTask;
                        requestRunnable.callback = completionCallback;
                        requestRunnable.handler = replyHandler;
                        executor.execute(requestRunnable);
                    } else {
                        handler.post(new TypefaceRunnable(callbackHolder, cached, 3, false));
                        result = cached;
                    }
                }
            } else {
                // A non-provider entry loads synchronously. Success is posted to the main thread,
                // but a null result reports error -3 to the callback directly on the calling
                // thread.
                result = typefaceLoader.createFromFamilyEntry(context, (FontFamilyEntry) fontEntry, resources, style);
                if (fontCallbackBase != null) {
                    if (result != null) {
                        new Handler(Looper.getMainLooper()).post(new ResultRunnable(fontCallbackBase, 1, result));
                    } else {
                        fontCallbackBase.onError(-3);
                    }
                }
            }
        }
        // Only non-null results are cached, so pending asynchronous requests and failures store
        // nothing.
        if (result != null) {
            typefaceCache.put(createCacheKey(resources, id, path, cookie, style), result);
        }
        return result;
    }

    /**
     * E.g. package "app", path "f.ttf", cookie 0, id 5 and style 1 give "app-f.ttf-0-5-1"; an id
     * that resources do not know throws Resources.NotFoundException.
     */
    public static String createCacheKey(Resources resources, int id, String path, int cookie, int style) {
        return resources.getResourcePackageName(id) + "-" + path + "-" + cookie + "-" + id + "-" + style;
    }
}
