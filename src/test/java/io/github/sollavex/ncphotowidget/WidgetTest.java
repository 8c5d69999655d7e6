package io.github.sollavex.ncphotowidget;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import app.picker.HistoryState;
import app.picker.PhotoDatabase;
import app.picker.WidgetRenderer;
import app.picker.WidgetStore;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAppWidgetManager;
import org.robolectric.shadows.ShadowLegacyCanvas;
import org.robolectric.util.ReflectionHelpers;

import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Files;
import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.time.format.FormatStyle;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.stream.Stream;

import javax.imageio.ImageIO;

import server.Host;
import server.PhotoServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The placed widget as the launcher and WorkManager drive it, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = {WidgetTest.Launcher.class, WidgetTest.RecordingCanvas.class})
public class WidgetTest {
    /** The launcher's part Robolectric lacks: partial updates are applied to the shown view (and the loading mark noted). */
    @Implements(AppWidgetManager.class)
    public static class Launcher extends ShadowAppWidgetManager {
        /**
         * Visibility of the loading mark after each partial update, in arrival order; setUp clears
         * it, so each test sees only its own marks.
         */
        static final List<Integer> loadingMarks = new CopyOnWriteArrayList<>();

        @Implementation
        protected void partiallyUpdateAppWidget(int appWidgetId, RemoteViews views) {
            // The view Robolectric's shadow holds for this widget; reapply changes it in place, so
            // whatever earlier full updates set on it stays.
            View view = getViewFor(appWidgetId);
            views.reapply(RuntimeEnvironment.getApplication(), view);
            // Read after every partial update, so a mark that is shown and then hidden again still
            // leaves a VISIBLE entry behind.
            loadingMarks.add(view.findViewById(R.id.widget_loading).getVisibility());
        }
    }

    /** Notes the last path drawn and its paint, which the default graphics mode does not paint into bitmaps. */
    @Implements(Canvas.class)
    public static class RecordingCanvas extends ShadowLegacyCanvas {
        /**
         * Volatile, so a value written by drawing on another thread is seen when the test thread
         * reads it; it is not reset between tests, only overwritten.
         */
        static volatile Path path;
        static volatile Paint paint;

        @Implementation
        protected void drawPath(Path drawn, Paint with) {
            // Copied, so later changes to the caller's path do not alter the recorded one.
            path = new Path(drawn);
            paint = with;
            // Still handed to the legacy canvas, so drawing keeps its usual shadow behaviour.
            super.drawPath(drawn, with);
        }
    }

    private Context context;
    private File root;
    private PhotoServer server;
    private int widgetId;
    // The widget's own preferences and database; setUp builds it only after placeWidget, because
    // it needs the widget id.
    private WidgetStore store;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        // Shadow statics outlive a test, so the marks are emptied here.
        Launcher.loadingMarks.clear();
        root = Host.photos(Files.createTempDirectory("photos").toFile());
        // More photos, so that a random pick repeating the last one despite the redraws stays out of sight.
        new File(root, "Photos/More").mkdirs();
        // Five 32×24 PNGs. Each sets pixel (0,0) to 0x203040 times 1 to 5 (0x203040, 0x406080, …),
        // so no two files have the same bytes, which serverFile relies on. With Host's three
        // photos this makes eight under /Photos.
        for (int i = 0; i < 5; i++) {
            BufferedImage image = new BufferedImage(32, 24, BufferedImage.TYPE_INT_RGB);
            image.setRGB(0, 0, 0x203040 * (i + 1));
            ImageIO.write(image, "png", new File(root, "Photos/More/" + i + ".png"));
        }
        // The user and password here are the ones login writes; any other password is refused.
        server = new PhotoServer(root, "alice", "secret");
        server.start();
        // Must run before placeWidget and before the WidgetStore is built, since it drops statics
        // such as the per-widget database instances that an earlier test left behind.
        Host.startWorkManager();
        widgetId = Host.placeWidget();
        store = new WidgetStore(context, widgetId);
        login("secret");
        // Per-widget prefs live under "widget_" + id; limiting the folders to /Photos keeps
        // Documents/scan.png out of the photo set.
        context.getSharedPreferences("widget_" + widgetId, 0).edit().putString("folders", "/Photos").apply();
    }

    @After
    public void tearDown() {
        // Waits for running works first, so cancelling the work and closing the databases does not
        // happen while one of them is mid-run.
        settle();
        WorkManager.getInstance(context).cancelAllWork();
        // Closes every per-widget database opened during the test; the values need a cast because
        // they come out as Object here.
        for (Object database : PhotoDatabase.instances.values()) {
            ((PhotoDatabase) database).close();
        }
        server.stop();
    }

    // Writes the shared "settings" prefs that hold the server address and credentials; apply
    // updates the in-memory values at once, so the next tap already sees them.
    private void login(String password) {
        context.getSharedPreferences("settings", 0).edit().putString("server", server.baseUrl())
                .putString("user", "alice").putString("password", password).apply();
    }

    // True if any info of the unique work has not finished; an empty list gives false.
    private static boolean running(String name) {
        for (WorkInfo info : Host.works(name)) {
            if (!info.getState().isFinished()) {
                return true;
            }
        }
        return false;
    }

    /** Waits until the widget's one-time works (next/previous and scan) have all ended, seen so at six looks in a row. */
    private void settle() {
        // One-element array, so the lambda can change the count. A look that sees a work running
        // resets it to 0. Example: busy at look 3, then quiet at looks 4 to 9, so settle returns
        // at look 9. This also catches a work that is enqueued just after another one ends.
        int[] quiet = {0};
        Host.await("the widget's works to end", () -> {
            quiet[0] = running("on-demand-" + widgetId) || running("scan-" + widgetId) ? 0 : quiet[0] + 1;
            return quiet[0] >= 6;
        });
    }

    private View widget() {
        return shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId);
    }

    private void tap(int viewId) {
        // Checks visibility first, so a hidden button can never be clicked by accident.
        assertEquals(View.VISIBLE, widget().findViewById(viewId).getVisibility());
        widget().findViewById(viewId).performClick();
        // Runs what the click posted to the main looper, such as the pending intent's broadcast or
        // activity start.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void tapAndSettle(int viewId) {
        tap(viewId);
        settle();
    }

    private int visibility(int viewId) {
        return widget().findViewById(viewId).getVisibility();
    }

    private Bitmap image() {
        return ((BitmapDrawable) ((ImageView) widget().findViewById(R.id.widget_image)).getDrawable()).getBitmap();
    }

    private long shown() {
        // Id of the photo the widget shows, or -1 when none has been shown yet.
        return store.prefs.getLong("shown", -1);
    }

    private File buffer(long id) {
        return WidgetRenderer.bufferFile(context, widgetId, id);
    }

    private Set<Long> bufferIds() {
        Set<Long> ids = new HashSet<>();
        // buffer(0) is used only to find the buffer directory. Every name must be "<id>.jpg", and
        // the directory must exist, or this throws.
        for (String name : buffer(0).getParentFile().list()) {
            ids.add(Long.parseLong(name.replace(".jpg", "")));
        }
        return ids;
    }

    // Emptying the buffer forces the next step to download from the server instead of using a
    // buffered preview.
    private void clearBuffer() {
        for (File file : buffer(0).getParentFile().listFiles()) {
            assertTrue(file.delete());
        }
    }

    private Set<Long> tableIds() {
        Set<Long> ids = new HashSet<>();
        try (Cursor cursor = store.database().getReadableDatabase().rawQuery("SELECT id FROM photos", null)) {
            while (cursor.moveToNext()) {
                ids.add(cursor.getLong(0));
            }
        }
        return ids;
    }

    /** The server's file that a buffered preview came from (each sample photo has its own colour). */
    private File serverFile(long id) throws Exception {
        // Matching by whole-file bytes works only because a buffered preview is byte-identical to
        // its server file and every sample file differs; with no match, orElseThrow fails the
        // test.
        byte[] preview = Files.readAllBytes(buffer(id).toPath());
        try (Stream<java.nio.file.Path> files = Files.walk(new File(root, "Photos").toPath())) {
            return files.filter(file -> {
                try {
                    return Files.isRegularFile(file) && Arrays.equals(preview, Files.readAllBytes(file));
                } catch (java.io.IOException e) {
                    // The lambda cannot throw a checked exception, so the IOException is rethrown
                    // as an assertion failure.
                    throw new AssertionError(e);
                }
            }).findFirst().orElseThrow().toFile();
        }
    }

    private void assertShows(long id) throws Exception {
        assertEquals(id, shown());
        // The current photo file must be the exact server file, not just the right id.
        assertArrayEquals(Files.readAllBytes(serverFile(id).toPath()),
                Files.readAllBytes(WidgetRenderer.currentPhotoFile(context, widgetId).toPath()));
        assertEquals(View.GONE, visibility(R.id.widget_text));
        assertEquals(View.GONE, visibility(R.id.widget_loading));
        assertEquals(View.GONE, visibility(R.id.widget_failed));
    }

    /** Next shows a new photo (the prefetched one) and keeps it in history; previous steps back, staying at the first. */
    @Test
    public void nextAndPreviousStepThroughPhotos() throws Exception {
        // History starts empty, so the first next shows one photo and prefetches a second one.
        tapAndSettle(R.id.widget_next);
        // Checks the mark at any partial update, since by the time the works have settled it has
        // been hidden again.
        assertTrue("the loading mark shows at once", Launcher.loadingMarks.contains(View.VISIBLE));
        HistoryState history = store.loadHistory();
        assertEquals(1, history.history.size());
        long first = (Long) history.history.get(0);
        long prefetched = history.prefetch;
        assertNotEquals(first, prefetched);
        assertShows(first);
        // Only the shown photo and the prefetched one are buffered after the first step.
        assertEquals(Set.of(first, prefetched), bufferIds());

        // A stray buffer file for id 424242, which belongs neither to history nor to prefetch, so
        // cleanup must remove it.
        assertTrue(buffer(424242).createNewFile());
        // Next at the end of history shows the prefetched photo and appends it, which moves the
        // position to 1.
        tapAndSettle(R.id.widget_next);
        history = store.loadHistory();
        assertEquals(List.of(first, prefetched), history.history);
        assertEquals(1, history.position);
        assertShows(prefetched);
        Set<Long> kept = new HashSet<>(history.history);
        kept.add(history.prefetch);
        // The expected set is the two history ids plus the new prefetch; 424242 must be gone.
        assertEquals("buffer files no longer needed are deleted", kept, bufferIds());

        tapAndSettle(R.id.widget_previous);
        assertEquals(0, store.loadHistory().position);
        assertShows(first);
        // Previous at position 0 stays at 0 and still shows the first photo.
        tapAndSettle(R.id.widget_previous);
        assertEquals(0, store.loadHistory().position);
        assertShows(first);
        // Next from position 0 moves to the existing entry 1 instead of drawing a new photo, so
        // history keeps two entries.
        tapAndSettle(R.id.widget_next);
        assertEquals(List.of(first, prefetched), store.loadHistory().history);
        assertShows(prefetched);
    }

    /** A photo gone from the server is dropped and another shown; another failure keeps history and marks the widget. */
    @Test
    public void goneAndFailingPhotos() throws Exception {
        tapAndSettle(R.id.widget_next);
        long first = shown();
        // The prefetched photo is deleted on the server, and the buffer is cleared, so the next
        // step has to fetch it and fails.
        long gone = store.loadHistory().prefetch;
        assertTrue(serverFile(gone).delete());
        clearBuffer();
        tapAndSettle(R.id.widget_next);
        HistoryState history = store.loadHistory();
        assertFalse(history.history.contains(gone));
        assertFalse(tableIds().contains(gone));
        // Eight photos under /Photos, three from Host and five from setUp, minus the deleted one,
        // leave 7 rows.
        assertEquals(7, tableIds().size());
        assertEquals(first, history.history.get(0));
        // The shown photo is the history entry at the current position.
        assertEquals(shown(), history.history.get(history.position));
        assertNotEquals(gone, shown());
        assertShows(shown());

        long before = shown();
        List<?> kept = new ArrayList<>(history.history);
        login("wrong");
        // With a wrong password and an empty buffer, nothing can be downloaded, so the step fails.
        clearBuffer();
        tapAndSettle(R.id.widget_next);
        // A failed step leaves history and the shown photo as they were, shows the failed mark and
        // hides the loading one.
        assertEquals(kept, store.loadHistory().history);
        assertEquals(before, shown());
        assertEquals(View.VISIBLE, visibility(R.id.widget_failed));
        assertEquals(View.GONE, visibility(R.id.widget_loading));

        login("secret");
        tapAndSettle(R.id.widget_next);
        // A successful step clears the failed mark again.
        assertEquals(View.GONE, visibility(R.id.widget_failed));
        assertNotEquals(before, shown());
    }

    /** Info shows the shown photo's date and hides it again; a widget under 100 dp high has no date button. */
    @Test
    public void infoShowsAndHidesTheDate() {
        tapAndSettle(R.id.widget_next);
        int day;
        // The day column holds an epoch day; the line below formats it as the widget should.
        try (Cursor cursor = store.database().getReadableDatabase().rawQuery("SELECT day FROM photos WHERE id = " + shown(), null)) {
            assertTrue(cursor.moveToFirst());
            day = cursor.getInt(0);
        }
        // tap without settle: toggling the info needs no work to finish.
        tap(R.id.widget_info);
        assertEquals(View.VISIBLE, visibility(R.id.widget_info_text));
        assertEquals(LocalDate.ofEpochDay(day).format(DateTimeFormatter.ofLocalizedDate(FormatStyle.MEDIUM)),
                ((TextView) widget().findViewById(R.id.widget_info_text)).getText().toString());
        tap(R.id.widget_info);
        assertEquals(View.GONE, visibility(R.id.widget_info_text));

        tap(R.id.widget_info);
        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 200);
        // A maximum height of 90 dp is under the 100 dp limit, so both the button and the date
        // shown just before are hidden.
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 90);
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(widgetId, options);
        assertEquals(View.GONE, visibility(R.id.widget_info));
        assertEquals(View.GONE, visibility(R.id.widget_info_text));
    }

    // The open tap starts OpenPhotoActivity. Building it with that intent runs its launch logic,
    // after which it must be finishing. The activity it started in turn is returned.
    private Intent openTapped() {
        tap(R.id.widget_open);
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        assertEquals(OpenPhotoActivity.class.getName(), intent.getComponent().getClassName());
        OpenPhotoActivity activity = Robolectric.buildActivity(OpenPhotoActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
        return shadowOf(activity).getNextStartedActivity();
    }

    /** Tapping the photo opens it on the server (the server's app first, any viewer second), else the settings. */
    @Test
    public void openShowsThePhotoOrTheSettings() {
        tapAndSettle(R.id.widget_next);
        // With activity checks off, Robolectric starts any intent unresolved, so the intent aimed
        // at the server's app package is the one recorded.
        Intent view = openTapped();
        assertEquals(Intent.ACTION_VIEW, view.getAction());
        assertEquals("com.nextcloud.client", view.getPackage());
        String link = view.getData().toString();
        assertTrue(link, link.startsWith(server.baseUrl()) && link.endsWith(String.valueOf(shown())));

        // Without the server's app, any viewer of the link opens it.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);
        ResolveInfo viewer = new ResolveInfo();
        viewer.activityInfo = new ActivityInfo();
        viewer.activityInfo.packageName = "some.viewer";
        viewer.activityInfo.name = "Viewer";
        // The viewer is registered for exactly this link's VIEW intent.
        shadowOf(context.getPackageManager()).addResolveInfoForIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(link)), viewer);
        view = openTapped();
        assertNull(view.getPackage());
        assertEquals(link, view.getData().toString());
        // Turned off again, so the settings intent below is recorded without needing to resolve.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(false);

        // A widget with no folders counts as not set up, so open goes to the settings screen for
        // this widget id.
        context.getSharedPreferences("widget_" + widgetId, 0).edit().remove("folders").apply();
        Intent settings = openTapped();
        assertEquals(MainActivity.class.getName(), settings.getComponent().getClassName());
        assertEquals(widgetId, settings.getIntExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, 0));
    }

    private void broadcast(String action) {
        // Explicit to the provider, carrying the id in both extras, so each action finds it in
        // whichever form it reads.
        context.sendBroadcast(new Intent(action).setComponent(new ComponentName(context, PhotoWidgetProvider.class))
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, new int[]{widgetId})
                .putExtra(AppWidgetManager.EXTRA_APPWIDGET_ID, widgetId));
        // Delivers the broadcast, and anything it posts, before the test looks.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private WorkInfo.State state(String name) {
        List<WorkInfo> infos = Host.works(name);
        // State of the last info listed for the unique work, or null when the work was never
        // enqueued.
        return infos.isEmpty() ? null : infos.get(infos.size() - 1).getState();
    }

    /** Update and size change redraw, enable/disable reschedule, a new package version migrates, deleting cleans up. */
    @Test
    public void lifecycle() throws Exception {
        // An update with no photo yet shows the placeholder text at once, and also starts a fetch
        // that settle waits for.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
        assertEquals(context.getString(R.string.widget_no_photo_yet),
                ((TextView) widget().findViewById(R.id.widget_text)).getText().toString());
        settle();
        assertTrue("the update asked for a photo", WidgetRenderer.currentPhotoFile(context, widgetId).exists());
        assertEquals(View.GONE, visibility(R.id.widget_text));

        Bundle options = new Bundle();
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MIN_WIDTH, 250);
        options.putInt(AppWidgetManager.OPTION_APPWIDGET_MAX_HEIGHT, 120);
        // The image bitmap takes the minimum width and the maximum height, here 250×120.
        AppWidgetManager.getInstance(context).updateAppWidgetOptions(widgetId, options);
        assertEquals(250, image().getWidth());
        assertEquals(120, image().getHeight());

        // Enabling enqueues the periodic update and cycle works for the widget.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_ENABLED);
        assertEquals(WorkInfo.State.ENQUEUED, state("update-" + widgetId));
        assertEquals(WorkInfo.State.ENQUEUED, state("cycle-" + widgetId));

        // The shape is written in the shared settings, and the package update moves it into the
        // widget's own prefs and redraws.
        context.getSharedPreferences("settings", 0).edit().putString("shape", "CIRCLE").apply();
        Bitmap before = image();
        broadcast(Intent.ACTION_MY_PACKAGE_REPLACED);
        assertEquals("CIRCLE", context.getSharedPreferences("widget_" + widgetId, 0).getString("shape", null));
        assertFalse(context.getSharedPreferences("settings", 0).contains("shape"));
        // Bitmap compares by identity, so a different object shows that the image was drawn again.
        assertNotEquals("redrawn", before, image());
        RectF bounds = new RectF();
        RecordingCanvas.path.computeBounds(bounds, true);
        // A circle in 250×120 has a diameter of min(250, 120) = 120 and is centred horizontally,
        // so left = (250 − 120) / 2 = 65 and right = 65 + 120 = 185.
        assertEquals(new RectF(65, 0, 185, 120), bounds);

        // The launcher removes the widget, then tells the app; the last one gone disables the provider.
        settle();
        ((Map<?, ?>) ReflectionHelpers.getField(shadowOf(AppWidgetManager.getInstance(context)), "widgetInfos")).remove(widgetId);
        // Captured before the delete, which removes the directory.
        File files = WidgetRenderer.currentPhotoFile(context, widgetId).getParentFile();
        // Deleting cancels both works, empties the widget and state prefs, deletes the files and
        // drops the database instance.
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DELETED);
        assertEquals(WorkInfo.State.CANCELLED, state("update-" + widgetId));
        assertEquals(WorkInfo.State.CANCELLED, state("cycle-" + widgetId));
        assertTrue(context.getSharedPreferences("widget_" + widgetId, 0).getAll().isEmpty());
        assertTrue(context.getSharedPreferences("state_" + widgetId, 0).getAll().isEmpty());
        assertFalse(files.exists());
        assertNull(PhotoDatabase.instances.get(widgetId));
        // The keep-alive work is only cancelled by the disable broadcast below.
        assertEquals(WorkInfo.State.ENQUEUED, state("keep-alive"));
        broadcast(AppWidgetManager.ACTION_APPWIDGET_DISABLED);
        assertEquals(WorkInfo.State.CANCELLED, state("keep-alive"));
    }
}
