/*
 * Schedules PhotoWorker runs through WorkManager, every request carrying an "action" and a
 * "widget_id" input. scheduleAll gives each placed widget a 12-hour update tick aligned to
 * midnight or noon and, unless its interval is 0, a cycle that sends NEXT; handleAction and scan
 * enqueue one-time work for a single widget. Every scheduling path first enqueues the long-delayed
 * keep-alive request, and unique names per purpose and widget keep requests from piling up.
 */
package app.picker;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

import androidx.work.Constraints;
import androidx.work.Data;
import androidx.work.ExistingPeriodicWorkPolicy;
import androidx.work.ExistingWorkPolicy;
import androidx.work.NetworkType;
import androidx.work.OneTimeWorkRequest;
import androidx.work.PeriodicWorkRequest;
import androidx.work.WorkManager;

import app.core.PrefsNames;

import io.github.sollavex.ncphotowidget.PhotoWidgetProvider;
import io.github.sollavex.ncphotowidget.PhotoWorker;

import java.time.Duration;
import java.time.LocalDateTime;
import java.time.LocalTime;
import java.time.temporal.Temporal;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.NoSuchElementException;
import java.util.concurrent.TimeUnit;

public abstract class WidgetUpdater {
    /**
     * Periodic ticks, cycles and REFRESH or UPDATE requests all wait for a network connection.
     */
    public static final Constraints defaultConstraints = new Constraints.Builder().setRequiredNetworkType(NetworkType.CONNECTED).build();

    public static void scheduleAll(Context c) {
        x1.g.e(c, "c");
        WorkManager workManager = WorkManager.getInstance(c);
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        ComponentName componentName = new ComponentName(c, (Class<?>) PhotoWidgetProvider.class);
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        x1.g.d(appWidgetIds, "getAppWidgetIds(...)");
        // Missing login settings or no placed widget means nothing is scheduled; every per-widget
        // name and the keep-alive name are cancelled instead.
        if (!new SettingsStore(c).hasCredentials() || appWidgetIds.length == 0) {
            for (int widgetId : appWidgetIds) {
                workManager.cancelUniqueWork(cycleWorkName(widgetId));
                workManager.cancelUniqueWork("update-" + widgetId);
            }
            workManager.cancelUniqueWork("keep-alive");
            return;
        }
        keepAlive(c);
        int length = appWidgetIds.length;
        int index = 0;
        widgets:
        while (index < length) {
            int widgetId = appWidgetIds[index];
            // The 12-hour period pairs with the midnight or noon start so ticks fall near those
            // two times.
            PeriodicWorkRequest.Builder periodicWorkBuilder = new PeriodicWorkRequest.Builder(PhotoWorker.class, 12L, TimeUnit.HOURS);
            LocalDateTime now = LocalDateTime.now();
            Iterable times = k1.j_2.d0(new LocalTime[]{LocalTime.MIDNIGHT, LocalTime.NOON});
            ArrayList candidates = new ArrayList(k1.k_2.e0(times));
            Iterator it = times.iterator();
            while (it.hasNext()) {
                // Candidates are today's midnight and noon; at 09:00 midnight has passed, so noon
                // is the first later time and the delay is 3 hours.
                candidates.add(now.toLocalDate().atTime((LocalTime) it.next()));
            }
            // the first tick waits until the next midnight or noon
            for (Object next : k1.i_2.l0(candidates, now.toLocalDate().plusDays(1L).atStartOfDay())) {
                if (((LocalDateTime) next).isAfter(now)) {
                    Duration duration = Duration.between(now, (Temporal) next);
                    x1.g.d(duration, "between(...)");
                    periodicWorkBuilder.setInitialDelay(duration.toMillis(), TimeUnit.MILLISECONDS);
                    periodicWorkBuilder.setConstraints(defaultConstraints);
                    j1.b_2[] tickPairs = new j1.b_2[]{
                            new j1.b_2("action", "io.github.sollavex.ncphotowidget.UPDATE_TICK"),
                            new j1.b_2("widget_id", Integer.valueOf(widgetId))};
                    Data.Builder tickData = new Data.Builder();
                    for (j1.b_2 pair : tickPairs) {
                        tickData.put((String) pair.b, pair.c);
                    }
                    periodicWorkBuilder.setInputData(tickData.build());
                    PeriodicWorkRequest tickRequest = periodicWorkBuilder.build();
                    // KEEP leaves an existing tick untouched, so calling scheduleAll again does
                    // not move its alignment.
                    workManager.enqueueUniquePeriodicWork("update-" + widgetId, ExistingPeriodicWorkPolicy.KEEP, tickRequest);
                    // The interval is read from the widget's own preferences file and defaults to
                    // 60.
                    int interval = c.getApplicationContext().getSharedPreferences(PrefsNames.forWidget(widgetId), 0).getInt("interval", 60);
                    // An interval of 0 means no cycle; any earlier cycle for the widget is passed
                    // to cancelUniqueWork.
                    if (interval == 0) {
                        workManager.cancelUniqueWork(cycleWorkName(widgetId));
                    } else {
                        // Values under 15 are raised to 15, the WorkManager minimum periodic
                        // interval, and the first run also waits one full interval.
                        long minutes = interval < 15 ? 15L : interval;
                        PeriodicWorkRequest.Builder cycleBuilder = new PeriodicWorkRequest.Builder(PhotoWorker.class, minutes, TimeUnit.MINUTES);
                        cycleBuilder.setInitialDelay(minutes, TimeUnit.MINUTES);
                        cycleBuilder.setConstraints(defaultConstraints);
                        j1.b_2[] cyclePairs = new j1.b_2[]{
                                new j1.b_2("action", "io.github.sollavex.ncphotowidget.NEXT"),
                                new j1.b_2("widget_id", Integer.valueOf(widgetId))};
                        Data.Builder cycleData = new Data.Builder();
                        for (j1.b_2 pair : cyclePairs) {
                            cycleData.put((String) pair.b, pair.c);
                        }
                        cycleBuilder.setInputData(cycleData.build());
                        PeriodicWorkRequest cycleRequest = cycleBuilder.build();
                        // UPDATE applies the new period to an existing cycle when the interval has
                        // changed.
                        workManager.enqueueUniquePeriodicWork(cycleWorkName(widgetId), ExistingPeriodicWorkPolicy.UPDATE, cycleRequest);
                    }
                    index++;
                    continue widgets;
                }
            }
            // Thrown if no candidate time lies after now.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    public static String cycleWorkName(int widgetId) {
        return A.c_2.f("cycle-", widgetId);
    }

    /**
     * REFRESH goes through a forced scan under the scan- name; any other action replaces a pending
     * on-demand request for the same widget.
     */
    public static void handleAction(Context context, int widgetId, String action) {
        x1.g.e(context, "c");
        if (action.equals("io.github.sollavex.ncphotowidget.REFRESH")) {
            // trigger scan by normal worker
            scan(context, widgetId, true, false);
        } else {
            keepAlive(context);
            WorkManager workManager = WorkManager.getInstance(context);
            workManager.enqueueUniqueWork(A.c_2.f("on-demand-", widgetId), ExistingWorkPolicy.REPLACE, buildRequest(action, widgetId));
        }
    }

    /**
     * Uses a 3650-day value (about ten years) under the "keep-alive" name. scheduleAll passes the
     * same name to cancelUniqueWork when no widget is usable.
     */
    public static void keepAlive(Context context) {
        OneTimeWorkRequest request = new OneTimeWorkRequest.Builder(PhotoWorker.class).setInitialDelay(3650L, TimeUnit.DAYS).build();
        WorkManager workManager = WorkManager.getInstance(context);
        // KEEP means later calls leave the first keep-alive request and its delay in place.
        workManager.enqueueUniqueWork("keep-alive", ExistingWorkPolicy.KEEP, request);
    }

    public static OneTimeWorkRequest buildRequest(String action, int widgetId) {
        OneTimeWorkRequest.Builder builder = new OneTimeWorkRequest.Builder(PhotoWorker.class);
        // Only REFRESH and UPDATE wait for network; other actions run without constraints.
        if (action.equals("io.github.sollavex.ncphotowidget.REFRESH") || action.equals("io.github.sollavex.ncphotowidget.UPDATE")) {
            builder.setConstraints(defaultConstraints);
        }
        j1.b_2[] pairs = new j1.b_2[]{
                new j1.b_2("action", action),
                new j1.b_2("widget_id", Integer.valueOf(widgetId))};
        Data.Builder data = new Data.Builder();
        for (j1.b_2 pair : pairs) {
            data.put((String) pair.b, pair.c);
        }
        builder.setInputData(data.build());
        // The action is also added as a work tag.
        builder.addTag(action);
        return builder.build();
    }

    public static void scan(Context context, int widgetId, boolean force, boolean update) {
        x1.g.e(context, "c");
        keepAlive(context);
        WorkManager workManager = WorkManager.getInstance(context);
        // force picks values()[0], REPLACE, so a new scan supersedes a queued one; otherwise
        // values()[1], KEEP, leaves a queued scan in place.
        int policy = force ? 1 : 2;
        // update true sends UPDATE, false sends REFRESH.
        String action = update ? "io.github.sollavex.ncphotowidget.UPDATE" : "io.github.sollavex.ncphotowidget.REFRESH";
        workManager.enqueueUniqueWork(A.c_2.f("scan-", widgetId), ExistingWorkPolicy.values()[policy - 1], buildRequest(action, widgetId));
    }
}
