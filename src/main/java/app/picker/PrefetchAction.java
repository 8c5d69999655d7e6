/*
 * Each call caches the photo through the worker, pushes its id onto the stored history under
 * WidgetStore.lock and re-renders the widget. waiter.element turns true only after all three
 * succeed. An IOException from any step leaves the history, the widget and waiter as they were at
 * that point.
 */
package app.picker;

import android.content.Context;

import app.dav.DavClient;
import io.github.sollavex.ncphotowidget.PhotoWorker;

import java.io.IOException;

import kotlin.jvm.internal.Ref;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

/**
 * Called with each photo id during a scan: caches the photo, appends it to the history, redraws
 * the widget and sets waiter.element.
 */
public final class PrefetchAction implements Function1 {
    public final PhotoWorker worker;
    public final int widgetId;
    public final DavClient source;
    public final WidgetStore store;
    public final Context context;
    public final Ref.BooleanRef waiter;

    public PrefetchAction(PhotoWorker worker, int widgetId, DavClient source, WidgetStore store, Context context, Ref.BooleanRef waiter) {
        this.worker = worker;
        this.widgetId = widgetId;
        this.source = source;
        this.store = store;
        this.context = context;
        this.waiter = waiter;
    }

    @Override
    public final Object invoke(Object obj) {
        PhotoWorker photoWorker = this.worker;
        int i = this.widgetId;
        DavClient davClient = this.source;
        WidgetStore widgetStore = this.store;
        Context context = this.context;
        Ref.BooleanRef booleanRef = this.waiter;
        // The argument must be a Number holding the photo id.
        long longValue = ((Number) obj).longValue();
        try {
            photoWorker.cachePhoto(i, davClient, widgetStore, longValue);
            // withState holds the same static lock. Without it, a concurrent withState could save
            // an older history over this push.
            synchronized (WidgetStore.lock) {
                HistoryState loadHistory = widgetStore.loadHistory();
                loadHistory.push(longValue);
                widgetStore.saveHistory(loadHistory);
            }
            WidgetRenderer.renderWidget(context, i, null, false, 12);
            // Reached only when caching succeeded, so a true value means at least one photo was
            // cached and shown.
            booleanRef.element = true;
            return Unit.INSTANCE;
        } catch (IOException ignored) {
            // A photo that cannot be fetched is skipped.
            return Unit.INSTANCE;
        }
    }
}
