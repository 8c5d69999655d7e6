/*
 * Per-widget storage for browsing state and the photo list. History, position and prefetch live in
 * the SharedPreferences file state_<id>, and every read-modify-write of them goes through the
 * static lock. The photo list lives in a SQLite file under files/widgets/<id>. loadOrFetch chooses
 * between an incremental search from last_id and a full scan through fetchAndStore. Both record
 * list_time, list_duration and last_id through saveListState and return the ids that pass the
 * widget's time filter. During a full scan, idCache holds the ids found so far, so loadIds can
 * serve them before the database is written.
 */
package app.picker;

import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;

import app.dav.DavClient;
import app.core.PrefsNames;

import java.io.File;
import java.io.IOException;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

import util.ErrorText;

public final class WidgetStore {
    /**
     * Static, so stores for all widgets share one monitor for history updates.
     */
    public static final Object lock = new Object();
    /**
     * Keyed by boxed widget id. It holds interim id arrays only while a full scan runs.
     */
    public static final ConcurrentHashMap idCache = new ConcurrentHashMap();
    public final Context context;
    public final int widgetId;
    public final SharedPreferences prefs;

    public WidgetStore(Context context, int widgetId) {
        this.context = context;
        this.widgetId = widgetId;
        // Mode 0 is Context.MODE_PRIVATE.
        this.prefs = context.getSharedPreferences("state_" + widgetId, 0);
    }

    /**
     * Loads the state, applies the function and saves the state within one lock. Changes the
     * function makes are saved even when it returns null. If it throws, nothing is saved.
     */
    public final Object withState(Function1 function) {
        Object result;
        Object obj = lock;
        synchronized (obj) {
            HistoryState loadHistory = loadHistory();
            result = function.invoke(loadHistory);
            saveHistory(loadHistory);
        }
        return result;
    }

    public final PhotoDatabase database() {
        ConcurrentHashMap concurrentHashMap = PhotoDatabase.instances;
        Context context = this.context;
        ConcurrentHashMap concurrentHashMap2 = PhotoDatabase.instances;
        int i = this.widgetId;
        Integer valueOf = Integer.valueOf(i);
        Object obj = concurrentHashMap2.get(valueOf);
        if (obj == null) {
            StringBuilder sb = new StringBuilder();
            sb.append("widgets/");
            sb.append(i);
            File absolutePath = new File(context.getFilesDir(), sb.toString());
            // The directory is created before the database path inside it is used.
            absolutePath.mkdirs();
            // The helper is cached in a static map, so it is given the application context rather
            // than a shorter-lived one.
            PhotoDatabase photoDatabase = new PhotoDatabase(context.getApplicationContext(), new File(absolutePath, "photos.db").getPath(), null, 1);
            // Write-ahead logging lets readers such as loadIds query while a scan writes the
            // table.
            photoDatabase.setWriteAheadLoggingEnabled(true);
            // Two threads may both build a helper, but putIfAbsent makes both return the first one
            // stored. The other is never opened, because SQLiteOpenHelper opens lazily.
            Object putIfAbsent = concurrentHashMap2.putIfAbsent(valueOf, photoDatabase);
            obj = putIfAbsent != null ? putIfAbsent : photoDatabase;
        }
        return (PhotoDatabase) obj;
    }

    public final boolean hasState() {
        SharedPreferences sharedPreferences = this.prefs;
        // saveListState writes both keys, so this is true once a list save has happened.
        return sharedPreferences.contains("list_time") && sharedPreferences.contains("last_id");
    }

    public final long[] loadIds() {
        PhotoDatabase database = database();
        TimeFilter loadTimeWindow = loadTimeWindow();
        LocalDate now = LocalDate.now();
        long[] queryIds = database.queryIds(loadTimeWindow, now);
        // An empty result, from an empty table or a filter matching nothing, falls through to the
        // scan cache below.
        if (!(queryIds.length == 0)) {
            return queryIds;
        }
        // Falls back to the ids published by a running scan.
        long[] cached = (long[]) idCache.get(Integer.valueOf(this.widgetId));
        // Never returns null; with no cache entry the result is an empty array.
        return cached == null ? new long[0] : cached;
    }

    public final HistoryState loadHistory() {
        SharedPreferences sharedPreferences = this.prefs;
        String history = sharedPreferences.getString("history", "");
        // A missing history reads as an empty string. Entries that give a null result are left
        // out, so the list holds no nulls.
        Iterable split = D1.e_2.g0(history != null ? history : "", new char[]{','}, 0, 6);
        ArrayList arrayList = new ArrayList();
        for (String str : (Iterable<String>) split) {
            Long parse = D1.l_2.M(str);
            if (parse != null) {
                arrayList.add(parse);
            }
        }
        // pos is not checked against the list size here.
        int i = sharedPreferences.getInt("pos", 0);
        long prefetch = sharedPreferences.getLong("prefetch", -1L);
        // saveHistory removes the key when prefetch is null, so the -1 default reads back as null.
        // Any stored negative value would also read as null.
        Long l = prefetch >= 0 ? Long.valueOf(prefetch) : null;
        return new HistoryState(arrayList, i, l);
    }

    public final void saveListState(long startMillis, long lastId) {
        long currentTimeMillis = System.currentTimeMillis();
        // A successful save clears any earlier list_error. apply() writes in the background.
        this.prefs.edit().putLong("list_time", currentTimeMillis).putLong("list_duration", currentTimeMillis - startMillis).putLong("last_id", lastId).remove("list_error").apply();
        Context context = this.context;
        File file = new File(context.getFilesDir(), "widgets/" + this.widgetId);
        file.mkdirs();
        File file2 = new File(file, "ids.txt");
        // Any ids.txt in the widget directory is deleted after each list save.
        file2.delete();
    }

    public final long[] fetchAndStore(DavClient davClient, List list, ArrayList arrayList, PrefetchAction prefetchAction, ScanProgressReporter scanProgressReporter, Function0 stopped) throws IOException {
        int i = this.widgetId;
        ConcurrentHashMap cache = idCache;
        TimeFilter loadTimeWindow = loadTimeWindow();
        LocalDate now = LocalDate.now();
        long currentTimeMillis = System.currentTimeMillis();
        // A new timestamp holder per scan, shared only with this scan's ThrottledIdsUpdater.
        x1.k_2 longRef = new x1.k_2();
        List<SyncStatus> scanImages;
        try {
            scanImages = davClient.scanImages(list, arrayList, new MainActivityCallback(loadTimeWindow, 2, now), prefetchAction, new ThrottledIdsUpdater(longRef, this, scanProgressReporter), stopped);
        } catch (Exception e) {
            // Errors are recorded only when stopped returns false, so a cancelled worker does not
            // show a list_error. The exception is always rethrown.
            if (!((Boolean) stopped.invoke()).booleanValue()) {
                this.prefs.edit().putString("list_error", ErrorText.of(e)).apply();
            }
            throw e;
        } finally {
            // Runs on success and on failure, so interim ids never outlive the scan.
            cache.remove(Integer.valueOf(i));
        }
        SQLiteDatabase writableDatabase = database().getWritableDatabase();
        writableDatabase.beginTransaction();
        try {
            // Delete and insert commit together. With write-ahead logging, other connections see
            // the old list or the new one, never an empty table part way through.
            writableDatabase.delete("photos", null, null);
            PhotoDatabase.insertPhotos(writableDatabase, scanImages);
            writableDatabase.setTransactionSuccessful();
        } finally {
            writableDatabase.endTransaction();
        }
        // The highest id becomes the starting point of the next incremental search.
        Long l = null;
        // Example: timeMillis values 5, 9 and 7 give a last_id of 9. An empty scan gives -1, which
        // makes the next loadOrFetch run a full scan again.
        for (SyncStatus syncStatus : scanImages) {
            Long valueOf = Long.valueOf(syncStatus.timeMillis);
            if (l == null || l.compareTo(valueOf) < 0) {
                l = valueOf;
            }
        }
        saveListState(currentTimeMillis, l != null ? l.longValue() : -1L);
        PhotoDatabase database = database();
        // Uses the filter and date read before the scan, so the result matches the window in force
        // when the scan began.
        return database.queryIds(loadTimeWindow, now);
    }

    public final void saveHistory(HistoryState historyState) {
        SharedPreferences.Editor putInt = this.prefs.edit().putString("history", k1.i_2.k0(historyState.history, ",", null, null, null, 62)).putInt("pos", historyState.position);
        Long l = historyState.prefetch;
        // Removing the key, rather than writing a marker, matches the -1 default in loadHistory.
        if (l == null) {
            putInt.remove("prefetch");
        } else {
            putInt.putLong("prefetch", l.longValue());
        }
        putInt.apply();
    }

    public final TimeFilter loadTimeWindow() {
        Context context = this.context;
        SharedPreferences sharedPreferences = context.getApplicationContext().getSharedPreferences(PrefsNames.forWidget(this.widgetId), 0);
        // Read from app-level preferences named by PrefsNames.forWidget. The defaults, 0 days and
        // no repeat, mean no time filter.
        return new TimeFilter(sharedPreferences.getInt("time_days", 0), sharedPreferences.getBoolean("time_repeat", false));
    }

    public final long[] loadOrFetch(DavClient davClient, List list, ArrayList arrayList, PrefetchAction prefetchAction, ScanProgressReporter scanProgressReporter, WorkerSupplier workerSupplier) throws IOException {
        SharedPreferences sharedPreferences = this.prefs;
        long lastId = sharedPreferences.getLong("last_id", -1L);
        // A non-empty arrayList argument always forces a full scan.
        if (arrayList.isEmpty()) {
            SQLiteDatabase readableDatabase = database().getReadableDatabase();
            Long maxId = null;
            // Only checks whether any row exists.
            Cursor rawQuery = readableDatabase.rawQuery("SELECT 1 FROM photos LIMIT 1", null);
            boolean moveToFirst;
            try {
                moveToFirst = rawQuery.moveToFirst();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    U1.d_2.j(rawQuery, th);
                }
            }
            U1.d_2.j(rawQuery, null);
            // With a stored list, only photos newer than last_id are searched and added.
            if (moveToFirst && lastId >= 0) {
                long currentTimeMillis = System.currentTimeMillis();
                List<SyncStatus> searchImages;
                try {
                    searchImages = davClient.searchImages(list, lastId, workerSupplier);
                } catch (Exception e) {
                    // Same rule as in fetchAndStore: nothing is recorded when the worker is
                    // stopped, and the exception is rethrown.
                    if (!((Boolean) workerSupplier.invoke()).booleanValue()) {
                        sharedPreferences.edit().putString("list_error", ErrorText.of(e)).apply();
                    }
                    throw e;
                }
                SQLiteDatabase writableDatabase = database().getWritableDatabase();
                writableDatabase.beginTransaction();
                try {
                    // No delete here. Rows are only added, and INSERT OR IGNORE keeps rows whose
                    // ids already exist.
                    PhotoDatabase.insertPhotos(writableDatabase, searchImages);
                    writableDatabase.setTransactionSuccessful();
                } finally {
                    writableDatabase.endTransaction();
                }
                for (SyncStatus syncStatus : searchImages) {
                    Long valueOf = Long.valueOf(syncStatus.timeMillis);
                    if (maxId == null || maxId.compareTo(valueOf) < 0) {
                        maxId = valueOf;
                    }
                }
                // last_id never moves backwards. Example: with last_id 100, a search maximum of
                // 120 stores 120, while 90 or an empty result stores 100.
                saveListState(currentTimeMillis, Math.max(lastId, maxId != null ? maxId.longValue() : lastId));
                PhotoDatabase database = database();
                TimeFilter loadTimeWindow = loadTimeWindow();
                LocalDate now = LocalDate.now();
                return database.queryIds(loadTimeWindow, now);
            }
        }
        // Reached when the table is empty, when last_id is negative or when arrayList is
        // non-empty.
        return fetchAndStore(davClient, list, arrayList, prefetchAction, scanProgressReporter, workerSupplier);
    }
}
