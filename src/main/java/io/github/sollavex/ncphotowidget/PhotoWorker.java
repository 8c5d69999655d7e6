/*
 * Background job that keeps one photo widget up to date. doWork reads a widget id and an action
 * string, then either runs a scan, refreshes the stored photo list, or moves to the next or
 * previous photo and renders it. Each run creates one DavClient and keeps it in fetchCall, which
 * onStopped uses to find and cancel that run's HTTP calls. cachePhoto loads the chosen photo's
 * bytes into the widget's current file and records it as shown. pruneStaleFiles then prefetches
 * one more id and deletes buffer files that are no longer referenced. Every return statement in
 * doWork reports success.
 */
package io.github.sollavex.ncphotowidget;

import A.c_2;

import D1.e_2;
import D1.l_2;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import app.compat.CompatHolder;
import app.core.PrefsNames;

import app.dav.DavClient;

import app.picker.HistoryEditAction;
import app.picker.HistoryState;
import app.picker.HttpException;
import app.picker.HttpRequests;
import app.picker.PrefetchAction;
import app.picker.ResponseMapper;
import app.picker.ScanProgressReporter;
import app.picker.SettingsStore;
import app.picker.WidgetRenderer;
import app.picker.WidgetStore;
import app.picker.WidgetUpdater;
import app.picker.WorkerSupplier;

import j1.b_2;
import j1.f_2;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

import k1.v_2;

import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Ref;

import okhttp3.Call;
import okhttp3.Dispatcher;

import u1.a_2;

/**
 * WorkManager runs Worker.doWork on a background thread, so the blocking network, database and
 * get() calls below run off the main thread.
 */
public final class PhotoWorker extends Worker {
    /**
     * Volatile because doWork() writes it and onStopped() reads it without a lock.
     */
    public volatile DavClient fetchCall;

    public PhotoWorker(Context context, WorkerParameters workerParameters) {
        super(context, workerParameters);
        Intrinsics.checkNotNullParameter(context, "context");
        Intrinsics.checkNotNullParameter(workerParameters, "params");
    }

    @Override
    public final void onStopped() {
        // Stays null until doWork has created its client, so a stop that comes before that point
        // cancels nothing.
        DavClient call = this.fetchCall;
        if (call != null) {
            // Both running and queued calls are gathered, so a request still waiting for a free
            // slot is cancelled along with those already in flight.
            Dispatcher dispatcher = HttpRequests.defaultClient.dispatcher();
            List unmodifiableList;
            synchronized (dispatcher) {
                unmodifiableList = dispatcher.runningCalls();
                Intrinsics.checkNotNullExpressionValue(unmodifiableList, "unmodifiableList(running\u2026yncCalls.map { it.call })");
            }
            List unmodifiableList2;
            synchronized (dispatcher) {
                unmodifiableList2 = dispatcher.queuedCalls();
                Intrinsics.checkNotNullExpressionValue(unmodifiableList2, "unmodifiableList(readyAsyncCalls.map { it.call })");
            }
            ArrayList plus = k1.i_2.m0(unmodifiableList, unmodifiableList2);
            ArrayList arrayList3 = new ArrayList();
            for (Object obj : plus) {
                // Calls are matched by reference identity: only a call whose request tag is this
                // exact DavClient instance is picked, and calls tagged with any other object are
                // left alone.
                if (((Call) obj).request().tag() == call) {
                    arrayList3.add(obj);
                }
            }
            Iterator it3 = arrayList3.iterator();
            // Cancelling happens after both synchronized blocks have been left.
            while (it3.hasNext()) {
                ((Call) it3.next()).cancel();
            }
        }
    }

    @Override
    public final ListenableWorker.Result doWork() {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        PrefsNames.migrate(applicationContext);
        // A missing or non-Integer "widget_id" falls back to 0, which still goes through
        // isActive.
        Object obj = getInputData().getKeyValueMap().get("widget_id");
        int intValue = obj instanceof Integer ? ((Number) obj).intValue() : 0;
        // A widget that is not active ends the run at once as success, and no store or client is
        // touched.
        if (!WidgetRenderer.isActive(applicationContext, intValue)) {
            return ListenableWorker.Result.success();
        }
        SettingsStore settingsStore = new SettingsStore(applicationContext);
        CompatHolder compatHolder = new CompatHolder(applicationContext, intValue);
        WidgetStore widgetStore = new WidgetStore(applicationContext, intValue);
        // Without credentials or without any configured folder there is nothing to fetch. The
        // widget is rendered with a null message and flag 12, and no client is created, so
        // onStopped has nothing to cancel.
        if (!settingsStore.hasCredentials() || compatHolder.getFolders().isEmpty()) {
            WidgetRenderer.renderWidget(applicationContext, intValue, null, false, 12);
            return ListenableWorker.Result.success();
        }
        Object obj2 = getInputData().getKeyValueMap().get("action");
        // This is the default action when "action" is absent or is not a String.
        String str = "io.github.sollavex.ncphotowidget.NEXT";
        String str2 = obj2 instanceof String ? (String) obj2 : null;
        if (str2 != null) {
            str = str2;
        }
        DavClient davClient = new DavClient(settingsStore);
        // Set before any branch so onStopped() can match calls made on every path below.
        this.fetchCall = davClient;
        if (str.equals("io.github.sollavex.ncphotowidget.UPDATE_TICK")) {
            // The tick hands off to WidgetUpdater.scan and returns without using the client
            // created above.
            WidgetUpdater.scan(applicationContext, intValue, false, true);
            return ListenableWorker.Result.success();
        } else if (str.equals("io.github.sollavex.ncphotowidget.REFRESH") || str.equals("io.github.sollavex.ncphotowidget.UPDATE")) {
            // UPDATE goes through loadOrFetch and REFRESH through fetchAndStore; both share the
            // setup and the result handling that follow.
            boolean z3 = str.equals("io.github.sollavex.ncphotowidget.UPDATE");
            Context applicationContext2 = getApplicationContext();
            Intrinsics.checkNotNullExpressionValue(applicationContext2, "getApplicationContext(...)");
            // z records whether the photos table held any row before this fetch, and the rest of
            // this branch depends on it.
            Cursor rawQuery = widgetStore.database().getReadableDatabase().rawQuery("SELECT 1 FROM photos LIMIT 1", null);
            Intrinsics.checkNotNullExpressionValue(rawQuery, "rawQuery(...)");
            boolean z;
            try {
                z = rawQuery.moveToFirst();
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    U1.d_2.j(rawQuery, th);
                }
            }
            U1.d_2.j(rawQuery, null);
            // booleanRef starts false and is handed to PrefetchAction; the rendering after the
            // fetch happens only while it is still false.
            Ref.BooleanRef booleanRef = new Ref.BooleanRef();
            PrefetchAction prefetchAction = new PrefetchAction(this, intValue, davClient, widgetStore, applicationContext2, booleanRef);
            long currentTimeMillis = System.currentTimeMillis();
            // The progress data starts with the scan start time and a photo count of 0, and
            // ScanProgressReporter gets the same start time.
            b_2[] keyValueArr = {new b_2("scan_start", Long.valueOf(currentTimeMillis)), new b_2("photos", 0)};
            Data.Builder dataBuilder = new Data.Builder();
            for (int i = 0; i < 2; i++) {
                b_2 keyValue = keyValueArr[i];
                dataBuilder.put((String) keyValue.b, keyValue.c);
            }
            Data build = dataBuilder.build();
            // Publish the initial scan progress for this work request.
            setProgressAsync(build);
            x1.k_2 progressRef = new x1.k_2();
            ScanProgressReporter scanProgressReporter = new ScanProgressReporter(progressRef, this, currentTimeMillis);
            // When rows are already stored, no PrefetchAction is passed and nothing is rendered
            // after the fetch; only an empty table gets one.
            PrefetchAction prefetchAction2 = z ? null : prefetchAction;
            try {
                long[] ids;
                if (z3) {
                    List folders = compatHolder.getFolders();
                    ArrayList tags = compatHolder.getTags();
                    WorkerSupplier workerSupplier = new WorkerSupplier(this, 0);
                    ids = widgetStore.loadOrFetch(davClient, folders, tags, prefetchAction2, scanProgressReporter, workerSupplier);
                } else {
                    ids = widgetStore.fetchAndStore(davClient, compatHolder.getFolders(), compatHolder.getTags(), prefetchAction2, scanProgressReporter, new WorkerSupplier(this, 1));
                }
                // This applies only to a table that was empty and a booleanRef that is still
                // false. For example, 0 ids fetched renders the no-photos text, while 5 ids hands
                // off to the NEXT action.
                if (!z && !booleanRef.element) {
                    if (ids.length == 0) {
                        WidgetRenderer.renderWidget(applicationContext2, intValue, applicationContext2.getString(R.string.widget_no_photos), false, 8);
                    } else {
                        WidgetUpdater.handleAction(applicationContext2, intValue, "io.github.sollavex.ncphotowidget.NEXT");
                    }
                }
                // Pruning runs only after a fetch that did not throw.
                pruneStaleFiles(intValue, davClient, widgetStore);
            } catch (Exception unused) {
                // A fetch failure is swallowed. The null-message state (flag 12) is rendered only
                // under the same empty-table, unset-booleanRef condition; otherwise nothing is
                // rendered.
                if (!z && !booleanRef.element) {
                    WidgetRenderer.renderWidget(applicationContext2, intValue, null, false, 12);
                }
            }
            return ListenableWorker.Result.success();
        } else {
            // The snapshot is taken once, before any attempt, and the rollback below restores it;
            // later attempts do not refresh it.
            HistoryState loadHistory = widgetStore.loadHistory();
            boolean z4 = false;
            // Up to three attempts; a photo that is gone on the server (404) is dropped and the next one is tried.
            for (int i2 = 0; i2 < 3; i2++) {
                Long l = null;
                boolean failed = false;
                try {
                    // For any action but PREV, a history entry at the current position that
                    // differs from the stored "shown" id is a pending pick, and it is shown
                    // without advancing. Example: history [10, 20], position 1 and shown 10 give
                    // 20; with shown 20 nothing is pending and a new pick follows.
                    boolean equals = str.equals("io.github.sollavex.ncphotowidget.PREV");
                    if (!equals) {
                        HistoryState loadHistory2 = widgetStore.loadHistory();
                        Long l2 = (Long) k1.i_2.h0(loadHistory2.history, loadHistory2.position);
                        if (l2 != null) {
                            long longValue = l2.longValue();
                            long j = widgetStore.prefs.getLong("shown", -1L);
                            Long valueOf = Long.valueOf(j);
                            // The default of -1, or any negative value, means nothing has been
                            // recorded as shown, so any entry at the position counts as pending.
                            if (j < 0) {
                                valueOf = null;
                            }
                            if (valueOf == null || longValue != valueOf.longValue()) {
                                l = l2;
                            }
                        }
                    }
                    if (l == null) {
                        if (str.equals("io.github.sollavex.ncphotowidget.PREV")) {
                            // Moving back happens under WidgetStore.lock, so the read, the
                            // decrement and the save are not interleaved with other locked edits.
                            // Position 0 stays at 0.
                            synchronized (WidgetStore.lock) {
                                HistoryState loadHistory3 = widgetStore.loadHistory();
                                int i3 = loadHistory3.position - 1;
                                if (i3 < 0) {
                                    i3 = 0;
                                }
                                loadHistory3.position = i3;
                                l = (Long) k1.i_2.h0(loadHistory3.history, i3);
                                widgetStore.saveHistory(loadHistory3);
                            }
                        } else {
                            // When no state is stored yet, a scan is requested before the ids are
                            // loaded.
                            if (!widgetStore.hasState()) {
                                WidgetUpdater.scan(applicationContext, intValue, false, false);
                            }
                            long[] loadIds = widgetStore.loadIds();
                            // With no ids, the no-photos text is shown only if state exists now,
                            // and the run ends as success either way.
                            if (loadIds.length == 0) {
                                if (widgetStore.hasState()) {
                                    WidgetRenderer.renderWidget(applicationContext, intValue, applicationContext.getString(R.string.widget_no_photos), false, 8);
                                }
                                return ListenableWorker.Result.success();
                            }
                            // HistoryEditAction(1, loadIds) runs inside withState, and its result
                            // is the id to show.
                            l = (Long) widgetStore.withState(new HistoryEditAction(1, loadIds));
                        }
                    } else {
                        // Marks that the pending history entry was picked. On failure it is undone
                        // with ResponseMapper(7) rather than by restoring the snapshot.
                        z4 = true;
                    }
                } catch (Exception unused5) {
                    // An error while choosing the id skips the display step and goes straight to
                    // the stop check and the rollback.
                    failed = true;
                }
                if (!failed) {
                    // A null id shows the no-photos text; if rendering throws, the run falls
                    // through to the rollback.
                    if (l == null) {
                        try {
                            WidgetRenderer.renderWidget(applicationContext, intValue, applicationContext.getString(R.string.widget_no_photos), false, 8);
                            return ListenableWorker.Result.success();
                        } catch (Exception unused) {
                        }
                    } else {
                        try {
                            // Success needs cache, render and prune all to complete. An exception
                            // from any of them leads to the rollback, unless it is a 404 that is
                            // handled below.
                            cachePhoto(intValue, davClient, widgetStore, l.longValue());
                            // The fourth argument is whether another on-demand job for this widget
                            // is still enqueued or blocked.
                            WidgetRenderer.renderWidget(applicationContext, intValue, null, hasPendingWork(intValue), 4);
                            pruneStaleFiles(intValue, davClient, widgetStore);
                            return ListenableWorker.Result.success();
                        } catch (HttpException e) {
                            // A 404 means the photo is gone from the server. ResponseMapper(7) is
                            // applied and its row deleted, then the next attempt picks another
                            // photo. An error during this cleanup falls through to the failure
                            // handling.
                            if (e.code == 404) {
                                try {
                                    widgetStore.withState(new ResponseMapper(7));
                                    widgetStore.database().getWritableDatabase().delete("photos", "id = ?", new String[]{String.valueOf(l.longValue())});
                                    // continue skips both the rollback and the "failed" flag.
                                    // After three handled 404s in a row the loop ends and the
                                    // widget is rendered below without either.
                                    continue;
                                } catch (Exception unused) {
                                }
                            }
                        } catch (Exception unused6) {
                        }
                    }
                }
                // If isStopped() reports true, the run returns without restoring history or setting
                // "failed".
                if (isStopped()) {
                    return ListenableWorker.Result.success();
                }
                // Rolls back this attempt's history change. A picked pending entry is undone with
                // ResponseMapper(7); anything else by saving the snapshot back under the lock.
                if (z4) {
                    widgetStore.withState(new ResponseMapper(7));
                } else {
                    synchronized (WidgetStore.lock) {
                        widgetStore.saveHistory(loadHistory);
                    }
                }
                widgetStore.prefs.edit().putBoolean("failed", true).apply();
                // Any other failure ends the attempts after a single rollback.
                break;
            }
            // Reached after the rollback's break or after three handled 404s; the widget is
            // rendered again from the state stored now.
            WidgetRenderer.renderWidget(applicationContext, intValue, null, hasPendingWork(intValue), 4);
            return ListenableWorker.Result.success();
        }
    }

    /**
     * Makes photo j the widget's current photo, taken from the buffered copy if one exists and
     * downloaded otherwise. The "shown" preferences are written last, so an IOException from the
     * download or read leaves them on the previous photo.
     */
    public final void cachePhoto(int i, DavClient davClient, WidgetStore widgetStore, long j) throws IOException {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        File bufferFile = WidgetRenderer.bufferFile(applicationContext, i, j);
        if (!bufferFile.exists()) {
            // showLoading is called only on the download path; a buffered photo is switched
            // without it.
            WidgetRenderer.showLoading(applicationContext, i);
            byte[] fetchPreview = DavClient.fetchPreview(davClient, j);
            Intrinsics.checkNotNullParameter(fetchPreview, "bytes");
            // The same bytes go to both the buffer file and the current file, so a later visit to
            // this id reads from disk.
            WidgetRenderer.atomicWrite(WidgetRenderer.bufferFile(applicationContext, i, j), fetchPreview);
            WidgetRenderer.atomicWrite(WidgetRenderer.currentPhotoFile(applicationContext, i), fetchPreview);
        } else {
            FileInputStream fileInputStream = new FileInputStream(bufferFile);
            byte[] bArr;
            try {
                // The buffer file is read whole into memory, and a length above Integer.MAX_VALUE
                // is refused with OutOfMemoryError.
                long length = bufferFile.length();
                if (length > Integer.MAX_VALUE) {
                    throw new OutOfMemoryError("File " + bufferFile + " is too big (" + length + " bytes) to fit in memory.");
                }
                int i2 = (int) length;
                int i3 = 0;
                bArr = new byte[i2];
                int i4 = i2;
                // Reading goes on until the expected length is filled or the stream ends early.
                while (i4 > 0) {
                    int read = fileInputStream.read(bArr, i3, i4);
                    if (read < 0) {
                        break;
                    }
                    i4 -= read;
                    i3 += read;
                }
                // If the file shrank after length() was taken, the array is cut to the bytes read;
                // for example, 100 expected and 60 read gives 60 bytes.
                if (i4 > 0) {
                    bArr = Arrays.copyOf(bArr, i3);
                    Intrinsics.checkNotNullExpressionValue(bArr, "copyOf(...)");
                } else {
                    // If the file grew, one probe byte shows it, and the rest is read in 8192-byte
                    // chunks and placed after the first i2 bytes. For example, 100 expected and
                    // 150 present gives a 150-byte array.
                    int read2 = fileInputStream.read();
                    if (read2 != -1) {
                        a_2 byteArrayBuilder = new a_2(8193);
                        byteArrayBuilder.write(read2);
                        byte[] bArr2 = new byte[8192];
                        for (int read3 = fileInputStream.read(bArr2); read3 >= 0; read3 = fileInputStream.read(bArr2)) {
                            byteArrayBuilder.write(bArr2, 0, read3);
                        }
                        int size = byteArrayBuilder.size() + i2;
                        // A negative sum means the int total overflowed.
                        if (size < 0) {
                            throw new OutOfMemoryError("File " + bufferFile + " is too big to fit in memory.");
                        }
                        byte[] byteArray = byteArrayBuilder.a();
                        bArr = Arrays.copyOf(bArr, size);
                        Intrinsics.checkNotNullExpressionValue(bArr, "copyOf(...)");
                        k1.h.a0(i2, 0, byteArrayBuilder.size(), byteArray, bArr);
                    }
                }
            } catch (Throwable th) {
                try {
                    throw th;
                } finally {
                    U1.d_2.j(fileInputStream, th);
                }
            }
            U1.d_2.j(fileInputStream, null);
            WidgetRenderer.atomicWrite(WidgetRenderer.currentPhotoFile(applicationContext, i), bArr);
        }
        SQLiteOpenHelper database = widgetStore.database();
        String[] strArr = new String[1];
        strArr[0] = String.valueOf(j);
        // plain is read for this id; a row that is absent or holds 0 counts as false.
        Cursor rawQuery = database.getReadableDatabase().rawQuery("SELECT plain FROM photos WHERE id = ?", strArr);
        Intrinsics.checkNotNullExpressionValue(rawQuery, "rawQuery(...)");
        boolean z;
        try {
            z = rawQuery.moveToFirst() && rawQuery.getInt(0) != 0;
        } catch (Throwable th3) {
            try {
                throw th3;
            } finally {
                U1.d_2.j(rawQuery, th3);
            }
        }
        U1.d_2.j(rawQuery, null);
        // Recording the id as shown also clears the failed flag and removes any stored "info"
        // value.
        widgetStore.prefs.edit().putLong("shown", j).putBoolean("shown_plain", z).putBoolean("failed", false).remove("info").apply();
    }

    /**
     * Returns true when another job in the unique work "on-demand-<id>" is enqueued or blocked.
     * This worker's own entry is skipped, and any lookup error yields false.
     */
    public final boolean hasPendingWork(int i) {
        boolean z = false;
        try {
            WorkManager instance = WorkManager.getInstance(getApplicationContext());
            String uniqueName = "on-demand-" + i;
            // get() blocks until WorkManager returns the list.
            Object obj = instance.getWorkInfosForUniqueWork(uniqueName).get();
            Intrinsics.checkNotNullExpressionValue(obj, "get(...)");
            Iterable iterable = (Iterable) obj;
            // An empty list skips the loop and returns false.
            if (!(iterable instanceof Collection) || !((Collection) iterable).isEmpty()) {
                for (WorkInfo workInfo : (Iterable<WorkInfo>) iterable) {
                    if (!workInfo.getId().equals(getId())) {
                        // WorkInfo.State ordinals start at 0 with ENQUEUED, so after adding one, 1
                        // is ENQUEUED and 5 is BLOCKED; RUNNING, which maps to 2, does not count.
                        int i2 = workInfo.getState().ordinal() + 1;
                        if (i2 == 1 || i2 == 5) {
                            return true;
                        }
                    }
                }
                return z;
            }
        } catch (Exception unused) {
        }
        return z;
    }

    /**
     * If the id from HistoryEditAction(0) is non-null and not yet buffered, its preview is fetched
     * into the buffer. Buffer files of ids not kept are then deleted. Each step is skipped once
     * isStopped() reports true. Download errors are ignored.
     */
    public final void pruneStaleFiles(int i, DavClient davClient, WidgetStore widgetStore) {
        Context applicationContext = getApplicationContext();
        Intrinsics.checkNotNullExpressionValue(applicationContext, "getApplicationContext(...)");
        // The id comes from field d of the object that withState returns for HistoryEditAction(0).
        Long l = (Long) ((f_2) widgetStore.withState(new HistoryEditAction(0, widgetStore))).d;
        if (!(l == null || WidgetRenderer.bufferFile(applicationContext, i, l.longValue()).exists() || isStopped())) {
            try {
                long longValue = l.longValue();
                byte[] fetchPreview = DavClient.fetchPreview(davClient, l.longValue());
                Intrinsics.checkNotNullParameter(fetchPreview, "bytes");
                WidgetRenderer.atomicWrite(WidgetRenderer.bufferFile(applicationContext, i, longValue), fetchPreview);
            } catch (Exception unused) {
            }
        }
        if (!isStopped()) {
            // The ids to keep are every id in the history plus that id, if it is non-null.
            Set keys = k1.i_2.s0(widgetStore.loadHistory().history);
            Collection obj;
            if (l != null) {
                obj = U1.d_2.I(l);
            } else {
                obj = kotlin.collections.EmptyList.INSTANCE;
            }
            int size = obj.size();
            LinkedHashSet linkedHashSet = new LinkedHashSet(v_2.K(keys.size() + size));
            linkedHashSet.addAll(keys);
            k1.o_2.f0(linkedHashSet, obj);
            // The widget's directory is created if needed. If the buffer folder does not exist,
            // listFiles returns null and nothing is deleted.
            File file = new File(applicationContext.getFilesDir(), c_2.f("widgets/", i));
            file.mkdirs();
            File[] listFiles = new File(file, "buffer").listFiles();
            if (listFiles != null) {
                for (File file2 : listFiles) {
                    Intrinsics.checkNotNull(file2);
                    String name = file2.getName();
                    Intrinsics.checkNotNullExpressionValue(name, "getName(...)");
                    // 6 & 2 is 2, so the first branch is always taken.
                    int lastIndex$default = (6 & 2) != 0 ? e_2.V(name) : 0;
                    Intrinsics.checkNotNullParameter(name, "<this>");
                    Intrinsics.checkNotNullParameter(".", "string");
                    // Text from the last dot onward is dropped, so "123.jpg" becomes "123"; a name
                    // without a dot is used as it is.
                    int lastIndexOf = name.lastIndexOf(".", lastIndex$default);
                    if (lastIndexOf != -1) {
                        name = name.substring(0, lastIndexOf);
                        Intrinsics.checkNotNullExpressionValue(name, "substring(...)");
                    }
                    Long longOrNull = l_2.M(name);
                    // A file is deleted when its base name yields no id (null) or an id outside
                    // the keep set; for example, "99.jpg" goes when 99 is neither in the history
                    // nor the prefetched id.
                    if (longOrNull == null || !linkedHashSet.contains(longOrNull)) {
                        file2.delete();
                    }
                }
            }
        }
    }
}
