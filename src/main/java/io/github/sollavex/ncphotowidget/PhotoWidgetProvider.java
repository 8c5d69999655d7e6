/*
 * App widget entry point. It renders widgets on update and on option changes, and fetches a first
 * photo for a widget that has none. On package replacement it migrates preferences, re-renders
 * every widget and reschedules work. The INFO action toggles a date caption, while NEXT and PREV
 * show a loading state and hand off to WidgetUpdater.handleAction. Deleting a widget cancels its
 * work, deletes its preference files, closes its database helper and removes its cache folder and
 * cache entry.
 */
package io.github.sollavex.ncphotowidget;

import app.text.TextFormat;

import app.files.FileTree;
import app.files.FileTreeIterator;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Bundle;

import androidx.work.Constraints;
import androidx.work.WorkManager;

import app.picker.PhotoDatabase;
import app.picker.WidgetStore;
import app.picker.WidgetRenderer;
import app.picker.WidgetUpdater;
import app.picker.SettingsStore;

import java.io.File;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;

import app.core.PrefsNames;

import app.util.ResourceUtils;

import kotlin.jvm.internal.Intrinsics;

public final class PhotoWidgetProvider extends AppWidgetProvider {
    @Override
    public final void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
        // Preferences are migrated before any rendering, here and in the package-replaced branch.
        PrefsNames.migrate(context);
        for (int widgetId : appWidgetIds) {
            WidgetRenderer.renderWidget(context, widgetId, null, false, 12);
            // A fetch is requested only when the widget has no current photo file and credentials
            // exist.
            if (!WidgetRenderer.currentPhotoFile(context, widgetId).exists() && (new SettingsStore(context)).hasCredentials()) {
                WidgetUpdater.handleAction(context, widgetId, "io.github.sollavex.ncphotowidget.NEXT");
            }
        }
    }

    @Override
    public final void onReceive(Context context, Intent intent) {
        // super is called first, so the standard widget broadcasts still reach onUpdate, onDeleted
        // and the other callbacks.
        super.onReceive(context, intent);
        String poo = intent.getAction();
        if (poo != null) {
            switch (poo) {
                case "android.intent.action.MY_PACKAGE_REPLACED":
                    PrefsNames.migrate(context);
                    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(context);
                    int[] appWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(context, PhotoWidgetProvider.class));

                    for (int widgetId : appWidgetIds) {
                        WidgetRenderer.renderWidget(context, widgetId, null, false, 12);
                    }

                    WidgetUpdater.scheduleAll(context);
                    return;
                case "io.github.sollavex.ncphotowidget.INFO":
                    int appWidgetId = intent.getIntExtra("appWidgetId", 0);
                    // 0 is AppWidgetManager.INVALID_APPWIDGET_ID, so an intent without a widget id
                    // is ignored.
                    if (appWidgetId == 0) {
                        return;
                    }

                    WidgetStore e = new WidgetStore(context, appWidgetId);
                    SharedPreferences prefs = e.prefs;
                    String info = prefs.getString("info", null);
                    Integer day = null;
                    // Toggle: show the date of the current photo only if none is shown yet.
                    if (info == null) {
                        // -1 marks that no photo is shown, and in that case no lookup is done.
                        long shown = prefs.getLong("shown", -1L);
                        Long id = shown < 0L ? null : shown;
                        if (id != null) {
                            long photoId = id.longValue();
                            SQLiteOpenHelper helper = e.database();
                            String[] selectionArgs = new String[]{String.valueOf(photoId)};
                            Cursor cursor = helper.getReadableDatabase().rawQuery("SELECT day FROM photos WHERE id = ?", selectionArgs);

                            try {
                                if (cursor.moveToFirst()) {
                                    int value = cursor.getInt(0);
                                    // Integer.MIN_VALUE in the day column counts as no date.
                                    day = value == Integer.MIN_VALUE ? null : value;
                                }
                            } catch (Throwable t) {
                                ResourceUtils.closeFinally(cursor, t);
                                throw t;
                            }
                            ResourceUtils.closeFinally(cursor, null);
                        }
                    }

                    // The day is read as an epoch day and formatted as a localized medium date.
                    // When a caption was already set, day stays null, so the caption is removed. A
                    // tap with no caption and day 19000 stores the formatted date, and the next
                    // tap clears it.
                    String dateFormatted = day != null ? LocalDate.ofEpochDay(day.intValue()).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)) : null;
                    SharedPreferences.Editor editor = prefs.edit();
                    if (dateFormatted == null) {
                        editor.remove("info");
                    } else {
                        editor.putString("info", dateFormatted);
                    }

                    editor.apply();
                    // Re-renders so the caption appears or disappears.
                    WidgetRenderer.renderWidget(context, appWidgetId, null, false, 12);
                    return;
                case "io.github.sollavex.ncphotowidget.NEXT":
                case "io.github.sollavex.ncphotowidget.PREV":
                    appWidgetId = intent.getIntExtra("appWidgetId", 0);
                    if (appWidgetId == 0) {
                        return;
                    }

                    // The loading state is shown before the action is handed off.
                    WidgetRenderer.showLoading(context, appWidgetId);
                    Constraints constraints = WidgetUpdater.defaultConstraints;
                    String action = intent.getAction();
                    Intrinsics.checkNotNull(action);
                    // The action cannot be null here, because it matched a case of the switch.
                    WidgetUpdater.handleAction(context, appWidgetId, action);
                    return;
            }
        }

    }

    @Override
    public final void onDeleted(Context context, int[] appWidgetIds) {
        for (int appWidgetId : appWidgetIds) {
            Constraints cm = WidgetUpdater.defaultConstraints;
            WorkManager workManager = WorkManager.getInstance(context);
            // All four unique work names for this id are cancelled, so no job runs for a widget
            // that no longer exists.
            workManager.cancelUniqueWork(WidgetUpdater.cycleWorkName(appWidgetId));
            workManager.cancelUniqueWork("on-demand-" + appWidgetId);
            workManager.cancelUniqueWork("scan-" + appWidgetId);
            workManager.cancelUniqueWork("update-" + appWidgetId);
            context.getApplicationContext().deleteSharedPreferences("widget_" + appWidgetId);
            Object lock = WidgetStore.lock;
            context.deleteSharedPreferences("state_" + appWidgetId);
            // The cached helper is taken out of the shared map before it is closed, so it cannot
            // be reused for this id.
            SQLiteOpenHelper helper = (PhotoDatabase) PhotoDatabase.instances.remove(Integer.valueOf(appWidgetId));
            if (helper != null) {
                helper.close();
            }

            File cacheDir = new File(context.getFilesDir(), TextFormat.format("widgets/", appWidgetId));
            cacheDir.mkdirs();
            FileTreeIterator iterator = new FileTreeIterator(new FileTree(cacheDir));

            // Delete the widget's cache folder; the combined result is not used.
            boolean deleted = true;
            while (iterator.hasNext()) {
                File file = (File) iterator.next();
                // A file counts as deleted if delete succeeded or if it is already gone.
                deleted = (file.delete() || !file.exists()) && deleted;
            }

            WidgetStore.idCache.remove(Integer.valueOf(appWidgetId));
        }

    }

    @Override
    public final void onEnabled(Context context) {
        // The same rescheduling runs when the first instance is added and when the last one is
        // removed.
        WidgetUpdater.scheduleAll(context);
    }

    @Override
    public final void onDisabled(Context context) {
        WidgetUpdater.scheduleAll(context);
    }

    @Override
    public final void onAppWidgetOptionsChanged(Context context, AppWidgetManager appWidgetManager, int appWidgetId, Bundle newOptions) {
        // Re-renders so the layout follows the widget's new size.
        WidgetRenderer.renderWidget(context, appWidgetId, null, false, 12);
    }
}
