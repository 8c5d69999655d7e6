/*
 * Tests MainActivity, the settings screen, each time built through a Robolectric
 * ActivityController for a widget placed in setUp. Helpers tap rows, answer the single-choice and
 * time-window dialogs, and hand picker results back with receiveResult; sent() snapshots the work
 * under "scan-<id>" and "on-demand-<id>" before a click and names the actions of the work the
 * click added. Results are read from row texts, the "widget_<id>" prefs, the WidgetStore state
 * prefs and its photos table. Every controller built is kept in started, so tearDown can pause,
 * stop and destroy it.
 */
package io.github.sollavex.ncphotowidget;

import android.app.Activity;
import android.app.AlertDialog;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.database.DatabaseUtils;
import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.picker.FilterType;
import app.picker.ShapeType;
import app.picker.Tag;
import app.picker.WidgetStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.text.DateFormat;
import java.time.Duration;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.TimeUnit;

import server.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The settings screen's jobs: choice rows, the time window, saving, unsaved edits across a
 * recreate and the status card, each through MainActivity started for a placed widget.
 */
@RunWith(RobolectricTestRunner.class)
public class SettingsJobsTest {
    private static final String ACTIONS = "io.github.sollavex.ncphotowidget.";
    private Context context;
    private int widgetId;
    private final List<ActivityController<MainActivity>> started = new ArrayList<>();

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        // WorkManager must be running so saving and refreshing can enqueue work.
        Host.startWorkManager();
        widgetId = Host.placeWidget();
    }

    @After
    public void tearDown() {
        for (ActivityController<MainActivity> controller : started) {
            controller.pause().stop().destroy();
        }
    }

    private ActivityController<MainActivity> start(boolean configure, Bundle saved) {
        // The configure action makes saving return RESULT_OK and finish; a null action opens the
        // screen as plain settings.
        Intent intent = new Intent(configure ? AppWidgetManager.ACTION_APPWIDGET_CONFIGURE : null)
                .setClass(context, MainActivity.class)
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId);
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class, intent);
        started.add(controller);
        // A Bundle is passed as saved instance state, to exercise restoring.
        return saved == null ? controller.setup() : controller.setup(saved);
    }

    private void signIn() {
        // Enough for saving to get past the login check, as saveBranches shows by the changing
        // toast.
        context.getSharedPreferences("settings", 0).edit()
                .putString("server", "https://localhost:1").putString("user", "ann").putString("password", "pw").apply();
    }

    private SharedPreferences widgetPrefs() {
        return context.getSharedPreferences("widget_" + widgetId, 0);
    }

    private WidgetStore store() {
        return new WidgetStore(context, widgetId);
    }

    private void addPhoto(long id, long day) {
        // Writes a row straight into the photos table, with day as an epoch day and plain 0.
        store().database().getWritableDatabase().execSQL("INSERT INTO photos (id, day, plain) VALUES (" + id + ", " + day + ", 0)");
    }

    private long photoCount() {
        return DatabaseUtils.queryNumEntries(store().database().getReadableDatabase(), "photos");
    }

    private static String text(Activity activity, int rowId) {
        // The row_value child of a row holds its current reading.
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.row_value)).getText().toString();
    }

    private String[] array(int id) {
        return context.getResources().getStringArray(id);
    }

    private static AlertDialog tap(Activity activity, int rowId) {
        activity.findViewById(rowId).performClick();
        // The click posts work to the main looper; idling it lets the dialog show before it is
        // fetched.
        ShadowLooper.idleMainLooper();
        return ShadowAlertDialog.getLatestAlertDialog();
    }

    /** Opens a choice row, checks the preselected item, picks another. */
    private static AlertDialog choose(Activity activity, int rowId, int expectChecked, int pick) {
        AlertDialog dialog = tap(activity, rowId);
        // The preselected item is the index of the current value, e.g. 2 for a stored CIRCLE
        // shape.
        assertEquals(expectChecked, dialog.getListView().getCheckedItemPosition());
        dialog.getListView().performItemClick(null, pick, pick);
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    private static AlertDialog timeWindow(Activity activity, String days, boolean yearly) {
        AlertDialog dialog = tap(activity, R.id.row_time);
        ((EditText) dialog.findViewById(R.id.width_text)).setText(days);
        ((CheckBox) dialog.findViewById(R.id.full_screen)).setChecked(yearly);
        // OK is what stores the window; closing the dialog otherwise would keep the old one.
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        return dialog;
    }

    /** Taps a picker row and hands the started picker's RESULT_OK back. */
    private static void picked(Activity activity, int rowId, Intent data) {
        activity.findViewById(rowId).performClick();
        // The row starts a picker for a result; the shadow then returns RESULT_OK with the given
        // data, as the picker would.
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        ShadowLooper.idleMainLooper();
    }

    private static Intent folders(String... paths) {
        // The folder picker's result: chosen paths under "selected".
        return new Intent().putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(paths)));
    }

    private static Intent tags(String... lines) {
        // The tag picker's result: tab-separated lines under "tags".
        return new Intent().putExtra("tags", lines);
    }

    private Set<UUID> ids(String... names) throws Exception {
        Set<UUID> ids = new HashSet<>();
        for (String name : names) {
            for (WorkInfo info : Host.works(name)) {
                ids.add(info.getId());
            }
        }
        return ids;
    }

    /** Runs a click and gives the actions (REFRESH, NEXT) of the scan or on-demand work it enqueued. */
    private Set<String> sent(Runnable click) throws Exception {
        String scan = "scan-" + widgetId, onDemand = "on-demand-" + widgetId;
        // Work existing before the click is ignored, so only what this click enqueued counts.
        Set<UUID> before = ids(scan, onDemand);
        click.run();
        Set<String> actions = new HashSet<>();
        for (String name : new String[]{scan, onDemand}) {
            for (WorkInfo info : Host.works(name)) {
                if (!before.contains(info.getId())) {
                    for (String tag : info.getTags()) {
                        // PhotoWorker's class-name tag shares the package prefix, so it is
                        // excluded; a work tagged with the prefix plus REFRESH yields "REFRESH".
                        if (tag.startsWith(ACTIONS) && !tag.equals(PhotoWorker.class.getName())) {
                            actions.add(tag.substring(ACTIONS.length()));
                        }
                    }
                }
            }
        }
        return actions;
    }

    // Shape, filter, interval and theme rows open single-choice dialogs preselected on the current value.
    @Test
    public void choiceRowsPreselectAndUpdate() {
        // Stored values the dialogs must preselect: positions 2, 2 and 3.
        widgetPrefs().edit().putString("shape", "CIRCLE").putString("filter", "SEPIA").putInt("interval", 180).apply();
        ActivityController<MainActivity> controller = start(false, null);
        MainActivity activity = controller.get();

        choose(activity, R.id.row_shape, 2, 1);
        assertEquals(array(R.array.draw_options)[1], text(activity, R.id.row_shape));
        // Picking a shape also updates the preview at once, before any save.
        assertEquals(ShapeType.SQUARE, ((ShapePreviewView) activity.findViewById(R.id.shape_preview)).getShape());

        AlertDialog filterDialog = choose(activity, R.id.row_filter, 2, 1);
        assertEquals(context.getString(R.string.title_help),
                ((TextView) filterDialog.findViewById(R.id.dialog_subtitle)).getText().toString());
        assertEquals(array(R.array.tag_options)[1], text(activity, R.id.row_filter));
        assertEquals(FilterType.GRAYSCALE, ((FilterPreviewView) activity.findViewById(R.id.filter_preview)).filter);

        // Picking a new interval changes both the row's reading and its secondary note.
        choose(activity, R.id.row_interval, 3, 1);
        assertEquals(array(R.array.widget_shapes)[1], text(activity, R.id.row_interval));
        assertEquals(array(R.array.interval_notes)[1],
                ((TextView) activity.findViewById(R.id.row_interval).findViewById(R.id.row_secondary)).getText().toString());

        // No theme is stored, so position 0 is preselected; picking 2 stores it and applies night
        // mode.
        choose(activity, R.id.row_theme, 0, 2);
        assertEquals(2, context.getSharedPreferences("settings", 0).getInt("theme", -1));
        // Applying the theme can recreate the activity, so the current one is fetched again from
        // the controller.
        MainActivity dark = controller.get();
        assertEquals(Configuration.UI_MODE_NIGHT_YES, dark.getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
        assertEquals(array(R.array.theme_options)[2], text(dark, R.id.row_theme));
        // The stored dark theme is now preselected at 2; picking 0 brings back day mode.
        choose(dark, R.id.row_theme, 2, 0);
        assertEquals(Configuration.UI_MODE_NIGHT_NO,
                controller.get().getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK);
    }

    // The time window dialog.
    @Test
    public void timeWindowDialogSetsTheWindow() {
        MainActivity activity = start(false, null).get();
        AlertDialog dialog = tap(activity, R.id.row_time);
        EditText days = dialog.findViewById(R.id.width_text);
        CheckBox yearly = dialog.findViewById(R.id.full_screen);
        TextView note = dialog.findViewById(R.id.less_than_screen);
        // With no stored window, days read 0 and the yearly box is off until days are given.
        assertEquals("0", days.getText().toString());
        assertFalse(yearly.isEnabled());
        assertEquals(context.getString(R.string.time_repeat_needs_days), note.getText().toString());
        days.setText("30");
        // Typing days enables the box at once and swaps the note.
        assertTrue(yearly.isEnabled());
        assertEquals(context.getString(R.string.time_repeat_possible), note.getText().toString());
        yearly.setChecked(true);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(context.getString(R.string.time_days_yearly, 30), text(activity, R.id.row_time));
    }

    // The days range: the box is enabled for 1..365 only; non-numeric days are 0; the row's three readings.
    @Test
    public void daysRangeAndRowReadings() {
        // The stored window is yearly, so the box starts ticked and stays so while the days text
        // changes.
        widgetPrefs().edit().putInt("time_days", 10).putBoolean("time_repeat", true).apply();
        MainActivity activity = start(false, null).get();
        String needs = context.getString(R.string.time_repeat_needs_days);
        String possible = context.getString(R.string.time_repeat_possible);
        String all = context.getString(R.string.time_all);
        Object[][] cases = {
                // days text, box enabled, note, row after OK (the box stays ticked from the stored window)
                {"366", false, needs, context.getString(R.string.time_days, 366)},
                {"365", true, possible, context.getString(R.string.time_days_yearly, 365)},
                {"1", true, possible, context.getString(R.string.time_days_yearly, 1)},
                {"0", false, needs, all},
                {"abc", false, needs, all},
        };
        for (Object[] c : cases) {
            AlertDialog dialog = tap(activity, R.id.row_time);
            ((EditText) dialog.findViewById(R.id.width_text)).setText((String) c[0]);
            assertEquals((String) c[0], c[1], dialog.findViewById(R.id.full_screen).isEnabled());
            assertEquals((String) c[0], c[2], ((TextView) dialog.findViewById(R.id.less_than_screen)).getText().toString());
            dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
            ShadowLooper.idleMainLooper();
            assertEquals((String) c[0], c[3], text(activity, R.id.row_time));
        }
    }

    // Saving a configured widget writes its settings, resets its photos, schedules and scans, and returns RESULT_OK.
    @Test
    public void saveInConfigureModeWritesSettingsAndReturnsOk() throws Exception {
        signIn();
        widgetPrefs().edit().putString("folders", "/Photos/Old").apply();
        // A previous listing and position, plus a stored photo below, all of which the folder
        // change must reset.
        store().prefs.edit().putLong("list_time", 1000L).putLong("last_id", 5L).putString("history", "5").putInt("pos", 0).apply();
        addPhoto(5, 100);
        MainActivity activity = start(true, null).get();

        picked(activity, R.id.row_folders, folders("/Photos/Holiday", "/Photos/Family"));
        picked(activity, R.id.row_tags, tags("1\tBeach\t1", "3\tsunset\t0"));
        // Interval position 1 becomes 30 minutes, as checked below.
        choose(activity, R.id.row_interval, 2, 1);
        choose(activity, R.id.row_shape, 0, 2);
        choose(activity, R.id.row_filter, 0, 2);
        // Only the save click is inside sent, so the picks above add no work to the result.
        Set<String> sent = sent(() -> activity.findViewById(R.id.save).performClick());

        SharedPreferences prefs = widgetPrefs();
        // Folders and tags are stored as newline-joined lines, in the order picked.
        assertEquals("/Photos/Holiday\n/Photos/Family", prefs.getString("folders", null));
        assertEquals("1\tBeach\t1\n3\tsunset\t0", prefs.getString("tags", null));
        assertEquals(30, prefs.getInt("interval", -1));
        // The time window is written even though it was not touched.
        assertEquals(0, prefs.getInt("time_days", -1));
        assertTrue(prefs.contains("time_repeat"));
        assertEquals("CIRCLE", prefs.getString("shape", null));
        assertEquals("SEPIA", prefs.getString("filter", null));
        // New folders invalidate the old listing, so its photos, history and last_id are cleared.
        assertEquals(0, photoCount());
        assertFalse(store().prefs.contains("history") || store().prefs.contains("last_id"));
        assertEquals(Set.of("REFRESH"), sent);
        // The cycle takes the new interval and the widget has one update tick.
        assertEquals(Duration.ofMinutes(30).toMillis(),
                Host.works("cycle-" + widgetId).get(0).getPeriodicityInfo().getRepeatIntervalMillis());
        assertEquals(1, Host.works("update-" + widgetId).size());
        assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
        // The result names the configured widget, as the configure action expects.
        assertEquals(widgetId, shadowOf(activity).getResultIntent().getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
        assertTrue(activity.isFinishing());
    }

    // The save branches: no login, no folder, time window alone, nothing that needs the list, refresh now, no state.
    @Test
    public void saveBranches() throws Exception {
        MainActivity activity = start(false, null).get();
        Runnable save = () -> activity.findViewById(R.id.save).performClick();
        Runnable refreshNow = () -> activity.findViewById(R.id.refresh_now).performClick();

        // Without a login, saving enqueues nothing and shows a toast.
        assertEquals(Set.of(), sent(save));
        assertEquals(context.getString(R.string.error_no_login), ShadowToast.getTextOfLatestToast());
        signIn();
        assertEquals(Set.of(), sent(save));
        assertEquals(context.getString(R.string.error_no_folders), ShadowToast.getTextOfLatestToast());
        // With no folder, saving stops before writing any setting.
        assertFalse(widgetPrefs().contains("interval"));

        picked(activity, R.id.row_folders, folders("/Photos/Holiday"));
        assertEquals("first save, no state yet", Set.of("REFRESH"), sent(save));
        // With no list_time yet, even an unchanged save asks for a full REFRESH.
        assertEquals("no state, nothing changed", Set.of("REFRESH"), sent(save));

        // A listing has been made: the time window alone clears history, position and prefetch and moves on.
        store().prefs.edit().putLong("list_time", 1000L).putLong("last_id", 5L)
                .putString("history", "5").putInt("pos", 0).putLong("prefetch", 5L).apply();
        addPhoto(5, 100);
        timeWindow(activity, "30", false);
        // A new window alone needs no new listing: it sends NEXT and keeps list_time, last_id and
        // the stored photo.
        assertEquals(Set.of("NEXT"), sent(save));
        SharedPreferences state = store().prefs;
        assertFalse(state.contains("history") || state.contains("pos") || state.contains("prefetch"));
        assertTrue(state.contains("list_time") && state.contains("last_id"));
        assertEquals(1, photoCount());
        assertEquals(30, widgetPrefs().getInt("time_days", -1));

        choose(activity, R.id.row_shape, 0, 1);
        // A shape-only change is saved but enqueues no work.
        assertEquals("shape only", Set.of(), sent(save));
        assertEquals("SQUARE", widgetPrefs().getString("shape", null));
        assertEquals("refresh now", Set.of("REFRESH"), sent(refreshNow));
        // Refreshing does not close the screen outside configure mode.
        assertFalse(activity.isFinishing());
    }

    // Unsaved edits, tags included, survive a recreate.
    @Test
    public void unsavedEditsSurviveRecreate() {
        signIn();
        widgetPrefs().edit().putString("folders", "/Photos/Holiday").apply();
        ActivityController<MainActivity> controller = start(false, null);
        MainActivity activity = controller.get();
        picked(activity, R.id.row_folders, folders("/Photos/Family"));
        picked(activity, R.id.row_tags, tags("1\tBeach\t0", "3\tsunset\t1"));
        choose(activity, R.id.row_shape, 0, 1);
        choose(activity, R.id.row_filter, 0, 2);
        // Interval position 4, an unsaved change the recreate must keep.
        choose(activity, R.id.row_interval, 2, 4);
        timeWindow(activity, "20", true);
        int[] rows = {R.id.row_folders, R.id.row_tags, R.id.row_shape, R.id.row_filter, R.id.row_interval, R.id.row_time};
        String[] before = new String[rows.length];
        for (int i = 0; i < rows.length; i++) {
            before[i] = text(activity, rows[i]);
        }

        // recreate destroys the activity and builds a new one from its saved state.
        controller.recreate();
        MainActivity recreated = controller.get();
        assertNotSame(activity, recreated);
        for (int i = 0; i < rows.length; i++) {
            assertEquals(before[i], text(recreated, rows[i]));
        }
        // The saved tag lines come back as Tag objects: flag 0 gives false and 1 gives true.
        assertEquals(List.of(new Tag(1, "Beach", false), new Tag(3, "sunset", true)), recreated.tags);
    }

    // Restore parsing: tag lines (id, name, flag), out-of-range ordinals and absent keys keep what was loaded.
    @Test
    public void restoreParsesSavedState() {
        // Stored settings load first; the Bundle then overrides only the keys it holds.
        widgetPrefs().edit().putString("folders", "/Photos/Family").putString("shape", "CIRCLE")
                .putInt("time_days", 12).putInt("interval", 30).apply();
        Bundle saved = new Bundle();
        // Per the expected tags: a lone id gets an empty name and true, a non-numeric id is
        // dropped, and only a flag field of "0" reads as false.
        saved.putStringArray("tags", new String[]{"5\tBeach\t1", "6\tOld\t0", "7", "x\tBad\t1", "8\tTwo\tparts\t0"});
        // 99 is no valid shape position, so the stored CIRCLE (position 2) stays.
        saved.putInt("shape", 99);
        saved.putInt("filter", 2);
        MainActivity activity = start(false, saved).get();

        assertEquals(List.of(new Tag(5, "Beach", true), new Tag(6, "Old", false), new Tag(7, "", true),
                new Tag(8, "Two", true)), activity.tags);
        assertEquals(array(R.array.draw_options)[2], text(activity, R.id.row_shape));
        assertEquals(array(R.array.tag_options)[2], text(activity, R.id.row_filter));
        // The Bundle has no interval, so the stored 30 shows, at position 1.
        assertEquals(array(R.array.widget_shapes)[1], text(activity, R.id.row_interval));
        assertEquals(context.getString(R.string.time_days, 12), text(activity, R.id.row_time));
        assertEquals("/Photos/Family", text(activity, R.id.row_folders));
    }

    // Status card: the last listing (count under the time window, date, duration, error), then a running scan ticking.
    @Test
    public void statusCardShowsLastListingThenRunningScan() throws Exception {
        long today = LocalDate.now().toEpochDay();
        widgetPrefs().edit().putString("folders", "/Photos/Holiday").putInt("time_days", 30).apply();
        // Days 1 and 29 back lie inside the 30-day window and 400 days back does not, so the count
        // reads 2.
        addPhoto(1, today - 1);
        addPhoto(2, today - 29);
        addPhoto(3, today - 400);
        long listed = 1_700_000_000_000L;
        store().prefs.edit().putLong("list_time", listed).putLong("list_duration", 1500L).putString("list_error", "timeout").apply();
        MainActivity activity = start(false, null).get();

        TextView count = activity.findViewById(R.id.status_count);
        TextView sync = activity.findViewById(R.id.status_sync);
        Host.await("the count", () -> count.getText().toString().equals("2"));
        // The listing line uses a medium date and short time, shows 1500 ms as "1.5 s", and puts
        // the error on a second line.
        assertEquals(context.getString(R.string.sync_last, 2, DateFormat.getDateTimeInstance(2, 3).format(new Date(listed)), "1.5 s")
                + "\n" + context.getString(R.string.sync_error, "timeout"), sync.getText().toString());

        // From here the test plays WorkManager's part: a running scan reporting its progress.
        activity.liveData.removeObserver(activity.statusObserver);
        // Started 125 seconds ago with 7 photos found, so the card shows 7 and a running time of
        // 2:05.
        Data progress = new Data.Builder().putLong("scan_start", System.currentTimeMillis() - 125_000L).putInt("photos", 7).build();
        activity.statusObserver.onChanged(List.of(new WorkInfo(UUID.randomUUID(), WorkInfo.State.RUNNING,
                Set.of(ACTIONS + "REFRESH"), Data.EMPTY, progress)));
        assertEquals("7", count.getText().toString());
        assertEquals(context.getString(R.string.sync_running, "2:05"), sync.getText().toString());
        // The label is worked out from the wall clock at each tick, a second apart.
        Thread.sleep(1000);
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        String ticked = sync.getText().toString();
        assertTrue(ticked, ticked.equals(context.getString(R.string.sync_running, "2:06"))
                || ticked.equals(context.getString(R.string.sync_running, "2:07")));
    }
}
