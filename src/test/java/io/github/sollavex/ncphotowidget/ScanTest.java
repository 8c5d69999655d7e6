/*
 * Runs the widget's photo scan end to end under Robolectric and checks what it leaves behind. Each
 * test places a widget and points the login at an HTTPS Front that relays to a PhotoServer over a
 * temporary photo tree. It triggers a scan through WidgetUpdater, waits for the "scan-<id>" work
 * to finish, then checks the widget's photos table, its "state_<id>" prefs and the requests the
 * Front recorded. Front can rewrite XML answers and hold matching requests, so a test can watch
 * interim progress or cancel a scan mid-call. seenScans lets awaitScan tell a newly finished scan
 * from one already awaited, so a test that scans twice calls awaitScan once per scan.
 */
package io.github.sollavex.ncphotowidget;

import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.view.View;
import android.widget.TextView;

import androidx.work.Data;
import androidx.work.WorkInfo;
import androidx.work.WorkManager;
import androidx.work.impl.WorkManagerImpl;

import app.picker.HttpRequests;
import app.picker.MainActivityCallback;
import app.picker.PhotoDatabase;
import app.picker.SyncStatus;
import app.picker.Tag;
import app.picker.TimeFilter;
import app.picker.WidgetStore;
import app.picker.WidgetUpdater;

import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowSystemClock;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.http.HttpClient;
import java.net.http.HttpRequest;
import java.net.http.HttpResponse;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneOffset;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;
import java.util.function.Predicate;
import java.util.function.UnaryOperator;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import okhttp3.Dispatcher;

import server.Host;
import server.PhotoServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Full and incremental scans, the time window, scheduling and stopping, through PhotoWorker as WorkManager runs it. */
@RunWith(RobolectricTestRunner.class)
public class ScanTest {
    /**
     * Prefix of the action strings given to handleAction, and of the action tags on the enqueued
     * work.
     */
    private static final String PKG = "io.github.sollavex.ncphotowidget.";
    private Context context;
    private File root;
    private PhotoServer server;
    private Front front;
    private int widgetId;
    /**
     * Ids of scan work that awaitScan has already returned for; it only grows during a test.
     */
    private final Set<UUID> seenScans = new HashSet<>();

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.startWorkManager();
        // The fixed tree Host.photos writes is what gives the file ids listed in the comment above
        // the tests.
        root = Host.photos(Files.createTempDirectory("photos").toFile());
        server = new PhotoServer(root, "alice", "secret");
        server.start();
        // The app is pointed at the Front below, never at the server itself, so every request
        // passes through the Front's recording, holds and rewrites.
        front = new Front(server.baseUrl());
        // Placed before the login, so that its first update queues no work: each test starts its scans itself.
        widgetId = Host.placeWidget();
        context.getSharedPreferences("settings", 0).edit().putString("server", front.baseUrl())
                .putString("user", "alice").putString("password", "secret").apply();
        // Robolectric's clock starts near 0; the scan's progress throttles compare against it.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(10));
    }

    @After
    public void tearDown() throws Exception {
        // Lets any held request go first, so a call blocked on the gate can end before the work is
        // cancelled.
        front.release();
        // Blocks until WorkManager has applied the cancel, failing after 20 seconds.
        WorkManager.getInstance(context).cancelAllWork().getResult().get(20, TimeUnit.SECONDS);
        WorkManagerImpl workManager = WorkManagerImpl.getInstance(context);
        Semaphore drained = new Semaphore(0);
        // The serial executor runs its tasks in order, so once this task releases the semaphore
        // every WorkManager task queued earlier has run; only then is it sound to close the work
        // database.
        workManager.getWorkTaskExecutor().getSerialTaskExecutor().execute(drained::release);
        assertTrue(drained.tryAcquire(20, TimeUnit.SECONDS));
        workManager.getWorkDatabase().close();
        // Closes each PhotoDatabase held in instances, after WorkManager has stopped touching
        // them.
        for (Object db : PhotoDatabase.instances.values()) {
            ((PhotoDatabase) db).close();
        }
        // The Front goes down before the server it forwards to.
        front.stop();
        server.stop();
    }

    /**
     * The per-widget settings the scan reads, such as folders, tags and the time window.
     */
    private SharedPreferences widgetSettings() {
        return context.getSharedPreferences("widget_" + widgetId, 0);
    }

    /**
     * The per-widget scan state: list_time, list_duration, list_error, last_id and shown.
     */
    private SharedPreferences state() {
        return context.getSharedPreferences("state_" + widgetId, 0);
    }

    /** Rows of the widget's photos.db as "id day plain", by id. */
    private List<String> rows() {
        // Each row becomes one string such as "6 <day> 0", so a whole table is checked with a
        // single List equality.
        List<String> out = new ArrayList<>();
        try (Cursor c = new WidgetStore(context, widgetId).database().getReadableDatabase()
                .rawQuery("SELECT id, day, plain FROM photos ORDER BY id", null)) {
            while (c.moveToNext()) {
                out.add(c.getLong(0) + " " + c.getInt(1) + " " + c.getInt(2));
            }
        }
        return out;
    }

    /** Waits until a scan work not seen before has run to its end. */
    private void awaitScan() {
        // A scan counts as done only when the list is non-empty, every work in it is finished and
        // at least one id is new; after a first scan A was awaited, a second call keeps polling
        // until a new work B appears and finishes instead of returning at once on A.
        Host.await("the scan", () -> {
            List<WorkInfo> list = Host.works("scan-" + widgetId);
            boolean done = !list.isEmpty() && list.stream().allMatch(i -> i.getState().isFinished())
                    && list.stream().anyMatch(i -> !seenScans.contains(i.getId()));
            if (done) {
                // Marks every current work as seen, so the next call needs a newer one.
                list.forEach(i -> seenScans.add(i.getId()));
            }
            return done;
        });
    }

    /** Sets a file's last-modified time to noon UTC of the given day. */
    private void date(String rel, LocalDate day) {
        // Asserting the result makes a failed setLastModified fail the test instead of leaving the
        // file's old date in place.
        assertTrue(new File(root, rel).setLastModified(day.atTime(12, 0).toInstant(ZoneOffset.UTC).toEpochMilli()));
    }

    private static int day(LocalDate date) {
        // Epoch day, the unit of the photos table's day column as the row strings compare it.
        return (int) date.toEpochDay();
    }

    private String widgetText() {
        // Reads the RemoteViews last applied to the widget; null means the text view is hidden,
        // which the tests take as a photo being shown.
        TextView text = shadowOf(AppWidgetManager.getInstance(context)).getViewFor(widgetId).findViewById(R.id.widget_text);
        return text.getVisibility() == View.VISIBLE ? text.getText().toString() : null;
    }

    private long[] offered() {
        // Sorted so array comparisons do not depend on the order the query returns.
        long[] ids = new WidgetStore(context, widgetId).loadIds();
        Arrays.sort(ids);
        return ids;
    }

    // The stand-in numbers files in walk order by name: Documents 1, notes.txt 2, scan.png 3, Photos 4, Family 5,
    // garden.png 6, Holiday 7, "Sunset Pier.jpg" 8, beach.jpg 9; files added later get the next numbers.

    /**
     * A full scan follows sub-folders and stores each image with its day (the photo's own date when the server
     * gives one) and plain flag; it publishes progress and interim ids, then shows a photo at once.
     */
    @Test
    public void fullScanStoresEveryImageBelowTheFolders() throws Exception {
        // The copy sorts after beach.jpg, so it gets id 10; the expected rows show it stored with
        // plain flag 1.
        Files.copy(new File(root, "Photos/Holiday/beach.jpg").toPath(), new File(root, "Photos/Holiday/beach_snapseed.jpg").toPath());
        LocalDate taken = LocalDate.of(2020, 5, 1);
        // The stand-in sends no photo dates: give garden.png one, as a server that read it from the photo would.
        front.rewrite = xml -> xml.replace("garden.png</d:href><d:propstat><d:prop>", "garden.png</d:href><d:propstat><d:prop>"
                + "<nc:metadata-photos-original_date_time>" + taken.atTime(12, 0).toEpochSecond(ZoneOffset.UTC)
                + "</nc:metadata-photos-original_date_time>");
        // Row 9 is expected to carry this modification day, since beach.jpg has no photo date;
        // files not re-dated here, such as 8 and 10, carry today.
        date("Photos/Holiday/beach.jpg", LocalDate.of(2021, 7, 9));
        widgetSettings().edit().putString("folders", "/Photos").apply();
        // Holds the sub-folder listings only; the top-level /Photos listing does not match, so the
        // first held request is Family.
        front.hold(r -> r.startsWith("PROPFIND") && r.contains("/Photos/"));
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        front.awaitHeld(); // Family
        // Moves the clock past the scan's progress throttle, so the progress and interim ids get
        // published while Holiday is still held.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(3));
        // Lets the Family listing through; garden.png (id 6) is the only image it yields.
        front.pass();
        front.awaitHeld(); // Holiday: garden.png is found so far
        // While Holiday is held, the offered ids are just garden.png's, so the scan stores ids
        // before it finishes.
        Host.await("interim ids", () -> Arrays.equals(new long[]{6}, offered()));
        Host.await("progress", () -> {
            Data progress = Host.works("scan-" + widgetId).get(0).getProgress();
            // Progress carries the scan's start time and the number of photos found so far, here
            // one.
            return progress.getLong("scan_start", 0) > 0 && progress.getInt("photos", -1) == 1;
        });
        // Clears the hold rule and frees the held Holiday listing so the scan can finish.
        front.release();
        awaitScan();

        int today = day(LocalDate.now());
        // Expected rows: 6 with the injected photo day, 8 with today, 9 with its modification day,
        // 10 with today and plain 1.
        assertEquals(List.of("6 " + day(taken) + " 0", "8 " + today + " 0", "9 " + day(LocalDate.of(2021, 7, 9)) + " 0",
                "10 " + today + " 1"), rows());
        // One PROPFIND per folder: /Photos, Family and Holiday.
        assertEquals(3, front.count("PROPFIND"));
        // Apart from preview downloads for the shown photo, the scan sent nothing besides those
        // three listings.
        assertEquals(3, front.requests.size() - front.count("GET /index.php/core/preview"));
        assertTrue(state().getLong("list_time", 0) > 0 && state().getLong("list_duration", -1) >= 0);
        // last_id is the highest stored id, 10 here.
        assertEquals(10, state().getLong("last_id", -1));
        assertFalse(state().contains("list_error"));
        // The test does not fix which photo is shown, only that it is one of the stored ids.
        assertTrue(List.of(6L, 8L, 9L, 10L).contains(state().getLong("shown", -1)));
        assertTrue(new File(context.getFilesDir(), "widgets/" + widgetId + "/current.jpg").isFile());
        assertEquals(null, widgetText());
    }

    /** With tags: one REPORT per optional tag with all required ones, kept to the folders; UPDATE with tags scans in full. */
    @Test
    public void tagScanAsksOneReportPerOptionalTag() throws Exception {
        // Each line holds a tag id, a name, a flag and then the paths carrying that tag.
        Files.writeString(new File(root, PhotoServer.TAGS_FILE).toPath(),
                "1\tBeach\ttrue\tPhotos/Holiday/beach.jpg\tDocuments/scan.png\n"
                        + "2\tGreen\ttrue\tPhotos/Holiday/Sunset Pier.jpg\tPhotos/Family/garden.png\n"
                        + "3\tsunset\ttrue\tPhotos/Holiday/beach.jpg\tPhotos/Holiday/Sunset Pier.jpg\tDocuments/scan.png\n");
        // sunset is required and Beach and Green are optional, so two REPORTs are expected: Beach
        // with sunset and Green with sunset.
        widgetSettings().edit().putString("folders", "/Photos")
                .putString("tags", new Tag(3, "sunset", true).serialize() + "\n" + new Tag(1, "Beach", false).serialize()
                        + "\n" + new Tag(2, "Green", false).serialize()).apply();
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        awaitScan();
        assertEquals(List.of("REPORT /remote.php/dav/files/alice", "REPORT /remote.php/dav/files/alice"), front.davRequests());
        assertEquals(List.of("[1, 3]", "[2, 3]"), front.reportedTags());
        // [1, 3] matches beach.jpg (9) and scan.png, which is dropped as lying outside /Photos;
        // [2, 3] matches Sunset Pier.jpg (8).
        assertEquals(List.of(8L, 9L), ids(rows()));

        // Only a required tag: one REPORT; and UPDATE with tags is a full scan, not a search.
        widgetSettings().edit().putString("tags", new Tag(1, "Beach", true).serialize()).apply();
        front.requests.clear();
        front.bodies.clear();
        // The same call the incremental test uses for UPDATE; with tags set it still sends a
        // REPORT rather than a SEARCH.
        WidgetUpdater.scan(context, widgetId, false, true);
        awaitScan();
        assertEquals(List.of("REPORT /remote.php/dav/files/alice"), front.davRequests());
        assertEquals(List.of("[1]"), front.reportedTags());
        // Beach alone matches beach.jpg and scan.png; only beach.jpg (9) lies below /Photos.
        assertEquals(List.of(9L), ids(rows()));
    }

    /** Incremental: with a stored list and no tags, UPDATE searches only above last_id and adds what it finds. */
    @Test
    public void updateSearchesOnlyNewerFiles() throws Exception {
        // Only Holiday, so the first scan stores 8 and 9 and sets last_id to 9.
        widgetSettings().edit().putString("folders", "/Photos/Holiday").apply();
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        awaitScan();
        assertEquals(List.of(8L, 9L), ids(rows()));
        Files.copy(new File(root, "Photos/Holiday/beach.jpg").toPath(), new File(root, "Photos/Holiday/new.jpg").toPath());
        // Family sorts before Holiday, so other.jpg gets id 10 and new.jpg gets 11.
        Files.copy(new File(root, "Photos/Holiday/beach.jpg").toPath(), new File(root, "Photos/Family/other.jpg").toPath());
        front.requests.clear();
        front.bodies.clear();
        WidgetUpdater.scan(context, widgetId, false, true);
        awaitScan();

        // A single SEARCH and no PROPFIND: the stored list is extended rather than rebuilt.
        assertEquals(List.of("SEARCH /remote.php/dav"), front.davRequests());
        String body = front.bodies.get(front.requests.indexOf("SEARCH /remote.php/dav"));
        // The SEARCH asks for ids above last_id (9) and only below the chosen folder.
        assertTrue(body, body.contains("<d:literal>9</d:literal>") && body.contains("<d:href>/files/alice/Photos/Holiday</d:href>"));
        // other.jpg lies outside the folder and is not stored, although its id is below new.jpg's.
        assertEquals(List.of(8L, 9L, 11L), ids(rows())); // other.jpg (Family) is 10, new.jpg 11
        assertEquals(11, state().getLong("last_id", -1));
    }

    /** Paging: SEARCH asks 1000 at a time and goes on after a full page from its highest id; a short page ends it. */
    @Test
    public void searchPagesByAThousand() throws Exception {
        widgetSettings().edit().putString("folders", "/Photos").apply();
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        awaitScan();
        // With /Photos listed, last_id is 9, so the new folder takes id 10 and its 1001 files take
        // 11 to 1011.
        File many = new File(root, "Photos/Many");
        assertTrue(many.mkdirs());
        for (int i = 0; i < 1001; i++) {
            // Zero-padded names keep walk order, and so id order, the same as the numbering.
            assertTrue(new File(many, String.format("p%04d.jpg", i)).createNewFile());
        }
        front.requests.clear();
        front.bodies.clear();
        WidgetUpdater.scan(context, widgetId, false, true);
        awaitScan();

        // Many is 10, its files 11 to 1011.
        assertEquals(List.of("SEARCH /remote.php/dav", "SEARCH /remote.php/dav"), front.davRequests());
        // The first page asks for up to 1000 results above 9; the 1000 images it returns are 11 to
        // 1010.
        assertTrue(front.bodies.get(0).contains("<d:literal>9</d:literal>") && front.bodies.get(0).contains("<d:nresults>1000</d:nresults>"));
        // A full page leads to a second SEARCH from its highest id, 1010; it returns only 1011, a
        // short page, which ends the paging.
        assertTrue(front.bodies.get(1).contains("<d:literal>1010</d:literal>"));
        // The three rows from the first scan plus the 1001 new files.
        assertEquals(3 + 1001, rows().size());
        assertEquals(1011, state().getLong("last_id", -1));
    }

    /** The widget is offered the photos of the last N days, or of that window in every year; 0 days offers all. */
    @Test
    public void timeWindowChoosesTheOfferedPhotos() throws Exception {
        LocalDate today = LocalDate.now();
        // Relative to today: garden.png 3 days back, Sunset Pier.jpg 40 days back, beach.jpg a
        // year and 2 days back.
        date("Photos/Family/garden.png", today.minusDays(3));
        date("Photos/Holiday/Sunset Pier.jpg", today.minusDays(40));
        date("Photos/Holiday/beach.jpg", today.minusYears(1).minusDays(2));
        widgetSettings().edit().putString("folders", "/Photos").putInt("time_days", 1).apply();
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        awaitScan();
        // Nothing in the window: the first scan shows the no-photos message.
        Host.await("the message", () -> context.getString(R.string.widget_no_photos).equals(widgetText()));
        // The scan stores all three photos; the window only narrows what is offered.
        assertEquals(3, rows().size());
        assertArrayEquals(new long[0], offered());

        widgetSettings().edit().putInt("time_days", 7).apply();
        // offered() reads the stored rows under the current settings, so no new scan is needed; 7
        // days keeps only garden.png.
        assertArrayEquals(new long[]{6}, offered());
        widgetSettings().edit().putBoolean("time_repeat", true).apply();
        // Every year: beach.jpg, 2 days back a year ago, falls in last year's 7-day window; Sunset
        // Pier.jpg at 40 days does not.
        assertArrayEquals(new long[]{6, 9}, offered());
        widgetSettings().edit().putInt("time_days", 0).apply();
        // 0 days lifts the window, offering all three.
        assertArrayEquals(new long[]{6, 8, 9}, offered());
    }

    /** The window rules: the where-clause and the scan's own filter, plain and every year, over a year end. */
    @Test
    public void timeWindowRules() {
        LocalDate jan3 = LocalDate.of(2023, 1, 3);
        // Ids 0 to 7 by index: the reference day minus 8 and minus 7, the reference day, the day
        // after, and earlier years' days near and far from the same month and day.
        LocalDate[] days = {LocalDate.of(2022, 12, 26), LocalDate.of(2022, 12, 27), jan3, LocalDate.of(2023, 1, 4),
                LocalDate.of(2021, 12, 30), LocalDate.of(2020, 1, 2), LocalDate.of(2021, 12, 26), LocalDate.of(2021, 6, 1)};
        SQLiteDatabase db = new WidgetStore(context, widgetId).database().getWritableDatabase();
        List<SyncStatus> photos = new ArrayList<>();
        for (int i = 0; i < days.length; i++) {
            photos.add(new SyncStatus(i, day(days[i]), false));
        }
        // Rows are written directly, so the two filters are checked without any scan.
        PhotoDatabase.insertPhotos(db, photos);
        // Per the expected ids, a plain window of N days takes the reference day and the N days
        // before it; the day after is never taken, and with 366 days the yearly flag adds nothing
        // beyond the plain window.
        Object[][] cases = {
                {new TimeFilter(7, false), new long[]{1, 2}},
                {new TimeFilter(7, true), new long[]{1, 2, 4, 5}},
                {new TimeFilter(366, true), new long[]{0, 1, 2}},
        };
        for (Object[] c : cases) {
            TimeFilter filter = (TimeFilter) c[0];
            long[] ids = new WidgetStore(context, widgetId).database().queryIds(filter, jan3);
            Arrays.sort(ids);
            assertArrayEquals(filter.toString(), (long[]) c[1], ids);
            // The scan's own filter must agree with the database query on every day, so both are
            // checked against the same expected ids.
            MainActivityCallback scanFilter = new MainActivityCallback(filter, 2, jan3);
            for (int i = 0; i < days.length; i++) {
                boolean expected = Arrays.binarySearch((long[]) c[1], i) >= 0;
                assertEquals(filter + " " + days[i], expected, scanFilter.invoke(day(days[i])));
            }
        }
    }

    /** One tick per widget at the next midnight or noon and a cycle every interval; without a login all go. */
    @Test
    public void scheduleAllKeepsATickAndACyclePerWidget() throws Exception {
        // A second widget whose interval 0 should give it a tick but no cycle.
        int second = Host.placeWidget();
        widgetSettings().edit().putString("folders", "/Photos").putInt("interval", 5).apply();
        context.getSharedPreferences("widget_" + second, 0).edit().putInt("interval", 0).apply();
        WidgetUpdater.scheduleAll(context);
        WorkInfo tick = single("update-" + widgetId);
        // The tick repeats every 12 hours.
        assertEquals(12 * 3600_000L, tick.getPeriodicityInfo().getRepeatIntervalMillis());
        // The due time is now plus the initial delay; off is its distance in seconds to noon or to
        // either midnight, e.g. due 11:59:30 gives 30.
        LocalTime due = LocalTime.now().plus(Duration.ofMillis(tick.getInitialDelayMillis()));
        long off = Math.min(Math.abs(Duration.between(LocalTime.NOON, due).toSeconds()),
                Math.min(due.toSecondOfDay(), 86400 - due.toSecondOfDay()));
        // Two minutes of slack covers the time between scheduling and this check.
        assertTrue("due " + due, off < 120 && tick.getInitialDelayMillis() <= 12 * 3600_000L);
        WorkInfo cycle = single("cycle-" + widgetId);
        // A 5-minute interval comes out as 15 minutes, WorkManager's minimum period.
        assertEquals(15 * 60_000L, cycle.getPeriodicityInfo().getRepeatIntervalMillis());
        // The first cycle waits a full period instead of running at once.
        assertEquals(15 * 60_000L, cycle.getInitialDelayMillis());
        assertEquals(WorkInfo.State.ENQUEUED, single("update-" + second).getState());
        assertTrue(Host.works("cycle-" + second).isEmpty());

        // Again, with a longer interval: the same tick is kept and the cycle takes the new interval.
        widgetSettings().edit().putInt("interval", 30).apply();
        WidgetUpdater.scheduleAll(context);
        // The same work id shows the existing tick was kept, not replaced.
        assertEquals(tick.getId(), single("update-" + widgetId).getId());
        assertEquals(30 * 60_000L, single("cycle-" + widgetId).getPeriodicityInfo().getRepeatIntervalMillis());

        // The tick's run queues an UPDATE scan.
        WidgetUpdater.handleAction(context, widgetId, PKG + "UPDATE_TICK");
        awaitScan();
        assertTrue(Host.works("scan-" + widgetId).get(0).getTags().contains(PKG + "UPDATE"));

        // Without a password there is no login, and scheduleAll then cancels every widget's tick
        // and cycle as well as keep-alive.
        context.getSharedPreferences("settings", 0).edit().remove("password").apply();
        WidgetUpdater.scheduleAll(context);
        assertEquals(WorkInfo.State.CANCELLED, single("update-" + widgetId).getState());
        assertEquals(WorkInfo.State.CANCELLED, single("cycle-" + widgetId).getState());
        assertEquals(WorkInfo.State.CANCELLED, single("update-" + second).getState());
        assertEquals(WorkInfo.State.CANCELLED, single("keep-alive").getState());
    }

    private WorkInfo single(String name) {
        List<WorkInfo> list = Host.works(name);
        // Exactly one work must exist under the unique name; the message lists what was found.
        assertEquals(name + " " + list, 1, list.size());
        return list.get(0);
    }

    /** Stopping the work cancels its HTTP call at once, and a stopped scan records no error. */
    @Test
    public void stopCancelsTheScansHttpCall() throws Exception {
        widgetSettings().edit().putString("folders", "/Photos").apply();
        // Holds the Family listing, which the scan reaches after the top-level one.
        front.hold(r -> r.contains("/Photos/Family/"));
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        front.awaitHeld();
        Dispatcher dispatcher = HttpRequests.defaultClient.dispatcher();
        // The app's shared OkHttp dispatcher has exactly one call in flight: the held listing.
        assertEquals(1, dispatcher.runningCallsCount());
        // The widget's idCache entry exists while the scan runs; its removal is the sign the scan
        // has ended.
        assertTrue(WidgetStore.idCache.containsKey(widgetId));
        WorkManager.getInstance(context).cancelUniqueWork("scan-" + widgetId);
        // The front still holds the request: only the app can end the call.
        Host.await("the call to end", () -> dispatcher.runningCallsCount() == 0);
        Host.await("the scan to end", () -> !WidgetStore.idCache.containsKey(widgetId));
        // A stopped scan records neither an error nor a listing time.
        assertFalse(state().contains("list_error"));
        assertFalse(state().contains("list_time"));
    }

    /** A failed scan, full or incremental, records list_error; the next good one clears it. */
    @Test
    public void failedScanRecordsTheError() throws Exception {
        // The folder does not exist on the server, so the PROPFIND gets a 404.
        widgetSettings().edit().putString("folders", "/Photos/Gone").apply();
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        awaitScan();
        // The error is stored as "HTTP " and the status code.
        assertEquals("HTTP 404", state().getString("list_error", null));
        // A failed scan never sets list_time.
        assertFalse(state().contains("list_time"));

        widgetSettings().edit().putString("folders", "/Photos").apply();
        WidgetUpdater.handleAction(context, widgetId, PKG + "REFRESH");
        awaitScan();
        assertFalse(state().contains("list_error"));
        long listTime = state().getLong("list_time", 0);
        // The server rejects a wrong password with 401.
        context.getSharedPreferences("settings", 0).edit().putString("password", "wrong").apply();
        WidgetUpdater.scan(context, widgetId, false, true);
        awaitScan();
        // The first two scans sent four WebDAV requests: /Photos/Gone, then /Photos, Family and
        // Holiday; the failed incremental scan added only its SEARCH.
        assertEquals(List.of("SEARCH /remote.php/dav"), front.davRequests().subList(4, front.davRequests().size()));
        assertEquals("HTTP 401", state().getString("list_error", null));
        // A failure keeps the time of the last good listing.
        assertEquals(listTime, state().getLong("list_time", 0));
    }

    private static List<Long> ids(List<String> rows) {
        // Takes the id, the first field of each "id day plain" row.
        List<Long> out = new ArrayList<>();
        for (String row : rows) {
            out.add(Long.parseLong(row.split(" ")[0]));
        }
        return out;
    }

    /**
     * An HTTPS front for the stand-in server that records each request ("METHOD path" and, for REPORT and SEARCH, the
     * body) and can hold requests that match a rule until released.
     */
    static final class Front {
        /**
         * One "METHOD rawPath" line per request, in arrival order; bodies gets an entry for each
         * request as well, so an index into requests finds its body.
         */
        final List<String> requests = new CopyOnWriteArrayList<>();
        final List<String> bodies = new CopyOnWriteArrayList<>();
        private final HttpsServer https;
        private final HttpClient client = HttpClient.newHttpClient();
        /**
         * Set from the test thread and read on the server's threads, hence volatile.
         */
        private volatile Predicate<String> holdRule = r -> false;
        /** Applied to each response body from the stand-in. */
        volatile UnaryOperator<String> rewrite = xml -> xml;
        /**
         * arrived gets one permit each time a held request comes in; gate gives out the permits
         * that let held requests go on.
         */
        private final Semaphore arrived = new Semaphore(0);
        private final Semaphore gate = new Semaphore(0);

        Front(String target) throws Exception {
            // Port 0 lets the system pick a free port; baseUrl reads it back.
            https = HttpsServer.create(new InetSocketAddress("localhost", 0), 0);
            https.setHttpsConfigurator(new HttpsConfigurator(PhotoServer.ssl()));
            // A held request blocks its thread, so a cached pool keeps other requests, such as the
            // one following a pass, served meanwhile.
            https.setExecutor(Executors.newCachedThreadPool());
            https.createContext("/", ex -> {
                try {
                    // The raw path keeps escapes such as %20 as the client sent them, which is
                    // what the tests' path matches see.
                    String line = ex.getRequestMethod() + " " + ex.getRequestURI().getRawPath();
                    // The body can be read only once, so these bytes are both recorded and
                    // forwarded.
                    byte[] body = ex.getRequestBody().readAllBytes();
                    requests.add(line);
                    bodies.add(new String(body, StandardCharsets.UTF_8));
                    if (holdRule.test(line)) {
                        // Signals the arrival before blocking, so awaitHeld can return while the
                        // request waits on the gate.
                        arrived.release();
                        // Longer than any wait of the test: only the test or the client ends a held request.
                        gate.tryAcquire(120, TimeUnit.SECONDS);
                    }
                    // Forwards to the same path and query on the target, with the same method and
                    // body.
                    HttpRequest.Builder forward = HttpRequest.newBuilder(URI.create(target + ex.getRequestURI()))
                            .method(ex.getRequestMethod(), HttpRequest.BodyPublishers.ofByteArray(body));
                    // Only login, WebDAV depth and content type are copied; other headers are not
                    // forwarded.
                    for (String header : new String[]{"Authorization", "Depth", "Content-Type"}) {
                        String value = ex.getRequestHeaders().getFirst(header);
                        if (value != null) {
                            forward.header(header, value);
                        }
                    }
                    HttpResponse<byte[]> response = client.send(forward.build(), HttpResponse.BodyHandlers.ofByteArray());
                    response.headers().firstValue("Content-Type").ifPresent(v -> ex.getResponseHeaders().set("Content-Type", v));
                    byte[] out = response.body();
                    // Only XML answers are rewritten, so preview images pass through byte for
                    // byte.
                    if (response.headers().firstValue("Content-Type").orElse("").contains("xml")) {
                        out = rewrite.apply(new String(out, StandardCharsets.UTF_8)).getBytes(StandardCharsets.UTF_8);
                    }
                    // For HttpExchange, -1 means no body; 0 would mean a chunked body of unknown
                    // length.
                    ex.sendResponseHeaders(response.statusCode(), out.length == 0 ? -1 : out.length);
                    if (out.length > 0) {
                        try (OutputStream o = ex.getResponseBody()) {
                            o.write(out);
                        }
                    }
                } catch (Exception e) {
                    // The client went away (a cancelled call) or the test ended.
                } finally {
                    // Closing in finally ends the exchange even after a failed forward.
                    ex.close();
                }
            });
            https.start();
        }

        String baseUrl() {
            return "https://localhost:" + https.getAddress().getPort();
        }

        /** Holds each request whose "METHOD path" matches until {@link #pass()} or {@link #release()}. */
        void hold(Predicate<String> rule) {
            holdRule = rule;
        }

        void awaitHeld() {
            // Each call takes exactly one arrival, so two holds need two calls.
            Host.await("a held request", () -> arrived.tryAcquire());
        }

        /** Lets one held request through. */
        void pass() {
            gate.release();
        }

        void release() {
            // Clearing the rule first keeps new requests from being held after the gate opens.
            holdRule = r -> false;
            // Frees up to 100 waiting requests; permits left unused stay on the gate, so requests
            // held after a release pass at once until those permits run out.
            gate.release(100);
        }

        long count(String prefix) {
            // Counts recorded requests whose line starts with the prefix, e.g. "PROPFIND".
            return requests.stream().filter(r -> r.startsWith(prefix)).count();
        }

        /** The WebDAV requests, in order. */
        List<String> davRequests() {
            return requests.stream().filter(r -> r.contains("/remote.php/dav")).collect(Collectors.toList());
        }

        /** The system tags each REPORT asked for, sorted. */
        List<String> reportedTags() {
            // For each REPORT, the tag ids in its body, sorted, as a string such as "[1, 3]", in
            // request order.
            List<String> out = new ArrayList<>();
            for (int i = 0; i < requests.size(); i++) {
                if (requests.get(i).startsWith("REPORT")) {
                    // requests and bodies share indexes, so bodies.get(i) is this REPORT's body.
                    Matcher m = Pattern.compile("<oc:systemtag>(\\d+)</oc:systemtag>").matcher(bodies.get(i));
                    List<Integer> tags = new ArrayList<>();
                    while (m.find()) {
                        tags.add(Integer.parseInt(m.group(1)));
                    }
                    Collections.sort(tags);
                    out.add(tags.toString());
                }
            }
            return out;
        }

        void stop() {
            // Stops the server with no delay for open exchanges.
            https.stop(0);
        }
    }
}
