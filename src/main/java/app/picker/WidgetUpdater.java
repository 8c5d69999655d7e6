package app.picker;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;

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

/**
 * Keeps one periodic tick per placed widget at the midnight/noon boundaries, plus an optional
 * per-widget cycle whose period comes from the widget's interval.
 */
public abstract class WidgetUpdater {
    public static final q0.d_2 defaultConstraints = new q0.d_2(2, false, false, false, false, -1L, -1L, k1.i_2.s0(new LinkedHashSet()));

    public static void scheduleAll(Context c) {
        x1.g.e(c, "c");
        r0.q_2 workManager = r0.q_2.L(c);
        AppWidgetManager manager = AppWidgetManager.getInstance(c);
        ComponentName componentName = new ComponentName(c, (Class<?>) PhotoWidgetProvider.class);
        int[] appWidgetIds = manager.getAppWidgetIds(componentName);
        x1.g.d(appWidgetIds, "getAppWidgetIds(...)");
        // Missing login settings or no placed widget means nothing is scheduled; every per-widget
        // name and the keep-alive name are passed to J instead.
        if (!new SettingsStore(c).isConfigured() || appWidgetIds.length == 0) {
            for (int widgetId : appWidgetIds) {
                workManager.J(cycleWorkName(widgetId));
                workManager.J("update-" + widgetId);
            }
            workManager.J("keep-alive");
            return;
        }
        keepAlive(c);
        int length = appWidgetIds.length;
        int index = 0;
        widgets:
        while (index < length) {
            int widgetId = appWidgetIds[index];
            q0.y_2 periodicWorkBuilder = new q0.y_2(12L, TimeUnit.HOURS);
            LocalDateTime now = LocalDateTime.now();
            // Candidates are today's midnight and noon, then tomorrow's midnight appended below.
            // At 13:20 only tomorrow's midnight is later, so the first delay is 10h40m.
            Iterable times = k1.j_2.d0(new LocalTime[]{LocalTime.MIDNIGHT, LocalTime.NOON});
            ArrayList candidates = new ArrayList(k1.k_2.e0(times));
            Iterator it = times.iterator();
            while (it.hasNext()) {
                candidates.add(now.toLocalDate().atTime((LocalTime) it.next()));
            }
            // the first tick waits until the next midnight or noon
            for (Object next : k1.i_2.l0(candidates, now.toLocalDate().plusDays(1L).atStartOfDay())) {
                // isAfter is strict, so at exactly 12:00:00 the noon slot is skipped and the delay
                // runs to the next midnight.
                if (((LocalDateTime) next).isAfter(now)) {
                    Duration duration = Duration.between(now, (Temporal) next);
                    x1.g.d(duration, "between(...)");
                    periodicWorkBuilder.s(duration.toMillis(), TimeUnit.MILLISECONDS);
                    periodicWorkBuilder.r(defaultConstraints);
                    j1.b_2[] tickPairs = new j1.b_2[]{
                            new j1.b_2("action", "example.dev.ncphotowidget.UPDATE_TICK"),
                            new j1.b_2("widget_id", Integer.valueOf(widgetId))};
                    j.n_2 tickData = new j.n_2(5);
                    for (j1.b_2 pair : tickPairs) {
                        tickData.m(pair.c, (String) pair.b);
                    }
                    ((z0.q_2) periodicWorkBuilder.b).e = tickData.j();
                    q0.z_2 tickRequest = (q0.z_2) periodicWorkBuilder.b();
                    workManager.K("update-" + widgetId, 2, tickRequest);
                    // The interval is in minutes, read from the widget's own preferences,
                    // defaulting to 60 when never set.
                    int interval = c.getApplicationContext().getSharedPreferences(q0.C_2.x(widgetId), 0).getInt("interval", 60);
                    // An interval of 0 means no cycle; any earlier cycle for the widget is passed
                    // to J.
                    if (interval == 0) {
                        workManager.J(cycleWorkName(widgetId));
                    } else {
                        // Intervals under 15 minutes are raised to 15, so a stored 5 cycles every
                        // 15 minutes.
                        long minutes = interval < 15 ? 15L : interval;
                        q0.y_2 cycleBuilder = new q0.y_2(minutes, TimeUnit.MINUTES);
                        cycleBuilder.s(minutes, TimeUnit.MINUTES);
                        cycleBuilder.r(defaultConstraints);
                        j1.b_2[] cyclePairs = new j1.b_2[]{
                                new j1.b_2("action", "example.dev.ncphotowidget.NEXT"),
                                new j1.b_2("widget_id", Integer.valueOf(widgetId))};
                        j.n_2 cycleData = new j.n_2(5);
                        for (j1.b_2 pair : cyclePairs) {
                            cycleData.m(pair.c, (String) pair.b);
                        }
                        ((z0.q_2) cycleBuilder.b).e = cycleData.j();
                        q0.z_2 cycleRequest = (q0.z_2) cycleBuilder.b();
                        workManager.K(cycleWorkName(widgetId), 3, cycleRequest);
                    }
                    // Only the first later candidate is used; the outer loop then moves to the
                    // next widget.
                    index++;
                    continue widgets;
                }
            }
            // Tomorrow's midnight is always after now, so this is never reached.
            throw new NoSuchElementException("Collection contains no element matching the predicate.");
        }
    }

    /**
     * The same name is used both to schedule and to drop a widget's cycle in scheduleAll, so the
     * two must stay in step.
     */
    public static String cycleWorkName(int widgetId) {
        return A.c_2.f("cycle-", widgetId);
    }

    /**
     * REFRESH becomes a forced scan; every other action is queued under a per-widget on-demand
     * name after keepAlive.
     */
    public static void runAction(Context context, int widgetId, String action) {
        x1.g.e(context, "c");
        if (action.equals("example.dev.ncphotowidget.REFRESH")) {
            // trigger scan by normal worker
            scan(context, widgetId, true, false);
        } else {
            keepAlive(context);
            r0.q_2 workManager = r0.q_2.L(context);
            workManager.k(A.c_2.f("on-demand-", widgetId), 1, buildRequest(action, widgetId));
        }
    }

    /**
     * Uses a 3650-day value (about ten years) under the "keep-alive" name. scheduleAll passes the
     * same name to J when no widget is usable.
     */
    public static void keepAlive(Context context) {
        q0.t_2 request = (q0.t_2) new q0.s_2(PhotoWorker.class).s(3650L, TimeUnit.DAYS).b();
        r0.q_2 workManager = r0.q_2.L(context);
        workManager.k("keep-alive", 2, request);
    }

    public static q0.t_2 buildRequest(String action, int widgetId) {
        q0.s_2 builder = new q0.s_2(PhotoWorker.class);
        // Only REFRESH and UPDATE carry defaultConstraints; other actions get none.
        if (action.equals("example.dev.ncphotowidget.REFRESH") || action.equals("example.dev.ncphotowidget.UPDATE")) {
            builder.r(defaultConstraints);
        }
        j1.b_2[] pairs = new j1.b_2[]{
                new j1.b_2("action", action),
                new j1.b_2("widget_id", Integer.valueOf(widgetId))};
        j.n_2 data = new j.n_2(5);
        for (j1.b_2 pair : pairs) {
            data.m(pair.c, (String) pair.b);
        }
        ((z0.q_2) builder.b).e = data.j();
        ((LinkedHashSet) builder.c).add(action);
        return (q0.t_2) builder.b();
    }

    /**
     * Refresh and update scans share one name per widget. force selects policy 1 instead of 2.
     */
    public static void scan(Context context, int widgetId, boolean force, boolean update) {
        x1.g.e(context, "c");
        keepAlive(context);
        r0.q_2 workManager = r0.q_2.L(context);
        int policy = force ? 1 : 2;
        String action = update ? "example.dev.ncphotowidget.UPDATE" : "example.dev.ncphotowidget.REFRESH";
        workManager.k(A.c_2.f("scan-", widgetId), policy, buildRequest(action, widgetId));
    }
}
