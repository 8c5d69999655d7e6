/*
 * Robolectric tests that drive FolderPickerActivity against a local PhotoServer holding the test
 * user's files in a temp folder. Each test has setUp start the server and WorkManager and tearDown
 * stop the server, and the test chooses whether to write photos and stored credentials first. The
 * helpers read rows from the first child of the view with id recycler, so they see only rows that
 * are laid out. loaded() waits until the progress view hides before any assertion reads the list.
 */
package io.github.sollavex.ncphotowidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.ThreadPoolExecutor;

import server.Host;
import server.PhotoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The folder picker, opened from the settings screen and logged in to the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class FolderPickerTest {
    private Context context;
    private File root;
    private PhotoServer server;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        Host.startWorkManager();
        // The user's folder sits inside a fresh temp directory, so each test starts from an empty
        // store.
        root = new File(Files.createTempDirectory("photos").toFile(), "alice");
        // The server accepts this user and password, the same pair login() stores.
        server = new PhotoServer(root, "alice", "secret");
        server.start();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    /** Sample photos plus a folder with a space, a lower-case folder and a file beside the folders. */
    private void photos() throws Exception {
        Host.photos(root);
        // mkdirs also creates any missing parent, so these folders exist even where the sample
        // photos made none.
        new File(root, "Photos/Old Trips").mkdirs();
        new File(root, "Photos/archive").mkdirs();
        // Only the presence of this file matters, not its content.
        Files.writeString(new File(root, "Photos/cover.jpg").toPath(), "x");
    }

    private void login() {
        // apply() updates the in-memory prefs at once, so a screen opened right after reads these
        // credentials.
        context.getSharedPreferences("settings", 0).edit().putString("server", server.baseUrl())
                .putString("user", "alice").putString("password", "secret").apply();
    }

    private MainActivity settingsScreen(String folders) {
        int widgetId = Host.placeWidget();
        // The folder list goes straight into that widget's file, one path per line, before the
        // settings screen reads it.
        context.getSharedPreferences("widget_" + widgetId, 0).edit().putString("folders", folders).apply();
        return Host.settingsScreen(widgetId).get();
    }

    private FolderPickerActivity picker(String... selected) {
        // The starting selection travels as a string array list under "selected", the same extra
        // the settings screen sends.
        Intent intent = new Intent(context, FolderPickerActivity.class)
                .putStringArrayListExtra("selected", new ArrayList<>(Arrays.asList(selected)));
        // setup() takes the activity through create, start and resume before the wait for the
        // first load.
        return loaded(Robolectric.buildActivity(FolderPickerActivity.class, intent).setup().get());
    }

    /** Waits until the running load has ended. */
    private static FolderPickerActivity loaded(FolderPickerActivity picker) {
        // Host.await retries the condition until it holds. The label names what is being awaited.
        Host.await("the folder to load", () -> picker.progressIndicator.getVisibility() != View.VISIBLE);
        return picker;
    }

    private static ViewGroup rows(FolderPickerActivity picker) {
        return (ViewGroup) ((ViewGroup) picker.findViewById(R.id.recycler)).getChildAt(0);
    }

    private static List<String> names(FolderPickerActivity picker) {
        List<String> names = new ArrayList<>();
        for (int i = 0; i < rows(picker).getChildCount(); i++) {
            names.add(((TextView) rows(picker).getChildAt(i).findViewById(R.id.folder_name)).getText().toString());
        }
        return names;
    }

    private static View row(FolderPickerActivity picker, String name) {
        // A missing name gives index -1, getChildAt returns null for it, and the next findViewById
        // call then throws.
        return rows(picker).getChildAt(names(picker).indexOf(name));
    }

    private static CheckBox box(FolderPickerActivity picker, String name) {
        return row(picker, name).findViewById(R.id.folder_checkbox);
    }

    private static String subtitle(FolderPickerActivity picker) {
        // String.valueOf turns a null subtitle into "null", so the comparison does not throw.
        return String.valueOf(picker.toolbar.getSubtitle());
    }

    private static void up(FolderPickerActivity picker) {
        // The navigation icon is found as the first ImageButton child of the toolbar, and the loop
        // fails if there is none.
        for (int i = 0; i < picker.toolbar.getChildCount(); i++) {
            if (picker.toolbar.getChildAt(i) instanceof ImageButton) {
                picker.toolbar.getChildAt(i).performClick();
                return;
            }
        }
        throw new AssertionError("no up button");
    }

    private static String folderRow(Activity activity) {
        return ((TextView) activity.findViewById(R.id.row_folders).findViewById(R.id.row_value)).getText().toString();
    }

    @Test
    public void pickFoldersFromSettingsScreen() throws Exception {
        photos();
        login();
        MainActivity main = settingsScreen("/Photos/Holiday\n/Photos/Family");
        main.findViewById(R.id.row_folders).performClick();
        // The settings screen starts the picker for a result, and the returned record carries the
        // intent it sent.
        ShadowActivity.IntentForResult started = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(FolderPickerActivity.class.getName(), started.intent.getComponent().getClassName());
        // The stored folders arrive in their stored order, one path per line.
        assertEquals(Arrays.asList("/Photos/Holiday", "/Photos/Family"), started.intent.getStringArrayListExtra("selected"));

        // The picker is built from the very intent the settings screen sent.
        FolderPickerActivity picker = loaded(Robolectric.buildActivity(FolderPickerActivity.class, started.intent).setup().get());
        // the deepest shared folder, its sub-folders decoded and sorted ignoring case, the file left out
        assertEquals("/Photos", subtitle(picker));
        assertEquals(Arrays.asList("archive", "Family", "Holiday", "Old Trips"), names(picker));
        assertTrue(box(picker, "Holiday").isChecked());
        // Checking Old Trips adds it beside the two paths from the intent.
        box(picker, "Old Trips").performClick();
        picker.doneButton.performClick();

        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        // Feeds the picker's result back to the settings screen, as the system would.
        shadowOf(main).receiveResult(started.intent, Activity.RESULT_OK, shadowOf(picker).getResultIntent());
        // The row lists the three paths sorted and joined with commas, although they were stored
        // as Holiday then Family.
        assertEquals("/Photos/Family, /Photos/Holiday, /Photos/Old Trips", folderRow(main));
    }

    @Test
    public void checkingFolderCoversItsSubFoldersAndBackLeavesAtTheRoot() throws Exception {
        photos();
        login();
        FolderPickerActivity picker = picker("/Photos/Holiday", "/Photos/Family");
        // Going up from /Photos starts a load of the root.
        up(picker);
        loaded(picker);
        // The root lists exactly two folders.
        assertEquals(Arrays.asList("Documents", "Photos"), names(picker));
        box(picker, "Photos").performClick();
        // Checking Photos replaces the two child paths it covers, so only /Photos remains
        // selected.
        assertEquals(Arrays.asList("/Photos"), new ArrayList<>(picker.selectedPaths));

        row(picker, "Photos").performClick();
        loaded(picker);
        for (String name : names(picker)) {
            // Inside a checked folder every row shows as checked and cannot be changed, because
            // the parent already covers it.
            assertTrue(name, box(picker, name).isChecked() && !box(picker, name).isEnabled());
        }
        row(picker, "Holiday").performClick();
        loaded(picker);
        // Holiday has no sub-folders, so the empty view shows.
        assertEquals(View.VISIBLE, picker.emptyView.getVisibility());
        // Two back presses walk up from /Photos/Holiday to /Photos and then to the root, and each
        // step is a new load.
        picker.onBackPressed();
        loaded(picker);
        picker.onBackPressed();
        loaded(picker);
        assertEquals("/", subtitle(picker));
        box(picker, "Photos").performClick();
        // Unchecking Photos leaves nothing selected.
        assertTrue(picker.selectedPaths.isEmpty());
        picker.doneButton.performClick();
        // Done with nothing selected shows a toast and keeps the screen open.
        assertEquals(context.getString(R.string.folder_pick_nothing), ShadowToast.getTextOfLatestToast());
        assertFalse(picker.isFinishing());
        picker.onBackPressed();
        assertTrue("back at the root leaves", picker.isFinishing());
    }

    @Test
    public void overtakenLoadChangesNothing() throws Exception {
        photos();
        login();
        FolderPickerActivity picker = picker();
        // The shared pool is a ThreadPoolExecutor, so its completed task count shows when the
        // /Photos listing work has ended.
        ThreadPoolExecutor background = (ThreadPoolExecutor) tasks.Background.executor;
        long done = background.getCompletedTaskCount();
        row(picker, "Photos").performClick();
        long end = System.currentTimeMillis() + 20_000;
        // Polls for up to 20 s until one more task completes. At that point the /Photos result
        // waits on the main looper but has not been delivered yet.
        while (background.getCompletedTaskCount() == done && System.currentTimeMillis() < end) {
            Thread.sleep(20);
        }
        // the listing of /Photos waits on the main looper; the stand-in answers one request at a time under its
        // lock, so holding that lock keeps the newer load (up to the root) from ending meanwhile
        synchronized (server) {
            picker.onBackPressed();
            // Idling the main looper delivers the older /Photos result after the newer load has
            // started.
            ShadowLooper.idleMainLooper();
            // No rows and a still-visible progress view show that the older result changed
            // nothing.
            assertEquals(0, rows(picker).getChildCount());
            assertEquals(View.VISIBLE, picker.progressIndicator.getVisibility());
        }
        // Leaving the synchronized block frees the server, so the root load can end.
        loaded(picker);
        assertEquals("/", subtitle(picker));
        assertEquals(Arrays.asList("Documents", "Photos"), names(picker));
    }

    @Test
    public void goneFolderFallsBackToRootAndRootErrorOffersRetry() throws Exception {
        login();
        // no user folder yet: /Photos/Gone falls back to the root, which is missing too and shows the error
        FolderPickerActivity picker = picker("/Photos/Gone");
        assertEquals("/", subtitle(picker));
        assertEquals(View.VISIBLE, picker.errorView.getVisibility());
        // The status message of the failed listing is shown inside the folder_load_error text.
        assertEquals(context.getString(R.string.folder_load_error, "HTTP 404"), picker.errorView.getText().toString());
        assertEquals(View.VISIBLE, picker.retryView.getVisibility());

        // Writing the photos now lets the retry succeed where the first load failed.
        photos();
        picker.retryView.performClick();
        loaded(picker);
        assertEquals(View.GONE, picker.errorView.getVisibility());
        assertEquals(View.GONE, picker.retryView.getVisibility());
        assertEquals(Arrays.asList("Documents", "Photos"), names(picker));
    }

    @Test
    public void foldersRowWithoutCredentialsShowsToast() {
        // login() is not called here, so no credentials are stored.
        MainActivity main = settingsScreen("");
        main.findViewById(R.id.row_folders).performClick();
        assertEquals(context.getString(R.string.main_no_credentials), ShadowToast.getTextOfLatestToast());
        // No picker is started without credentials.
        assertNull(shadowOf(main).getNextStartedActivityForResult());
    }
}
