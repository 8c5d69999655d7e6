/*
 * During a scan, copies the growing id collection into WidgetStore.idCache under the store's
 * widget id, at most every 2000 ms. loadIds reads that entry when the database returns no ids, and
 * fetchAndStore removes it when the scan ends. Every call, throttled or not, forwards the value
 * and the collection size to the ScanProgressReporter, which applies its own 500 ms limit.
 */
package app.picker;

import android.os.SystemClock;

import java.util.Collection;
import java.util.Iterator;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ThrottledIdsUpdater implements Function2 {
    public final x1.k_2 clock;
    public final WidgetStore store;
    public final ScanProgressReporter updateProgress;

    public ThrottledIdsUpdater(x1.k_2 clock, WidgetStore store, ScanProgressReporter updateProgress) {
        this.clock = clock;
        this.store = store;
        this.updateProgress = updateProgress;
    }

    @Override
    public final Object invoke(Object value, Object ids) {
        Integer integer = (Integer) value;
        Collection collection = (Collection) ids;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        x1.k_2 longRef = this.clock;
        // Publishes the ids found so far at most every two seconds, as a fallback while scanning.
        if (elapsedRealtime - longRef.b >= 2000) {
            longRef.b = elapsedRealtime;
            ConcurrentHashMap cache = WidgetStore.idCache;
            // The boxed widget id is the same key that loadIds reads and fetchAndStore removes.
            Integer widgetId = this.store.widgetId;
            // A fresh array is stored, so readers keep a fixed snapshot while the scan's
            // collection keeps growing.
            long[] idArray = new long[collection.size()];
            Iterator iterator = collection.iterator();
            int i = 0;
            while (iterator.hasNext()) {
                idArray[i] = ((Number) iterator.next()).longValue();
                i++;
            }
            cache.put(widgetId, idArray);
        }
        // Runs on every call, not just when the ids were published.
        this.updateProgress.invoke(integer, Integer.valueOf(collection.size()));
        return Unit.INSTANCE;
    }
}
