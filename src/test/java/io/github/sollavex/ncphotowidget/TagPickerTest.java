/*
 * Robolectric tests that run the tag picker against a local PhotoServer serving a tags file inside
 * a fresh temporary photo tree. A test signs in by writing the server address and credentials into
 * the shared "settings" preferences, clicks the tags row of MainActivity, takes the intent it
 * started for a result, and builds TagPickerActivity from it. Loading is awaited by polling until
 * the progress view is gone; rows are then read from the recycler, and the picker's result is
 * handed back to MainActivity to check that row's summary.
 */
package io.github.sollavex.ncphotowidget;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.StandardOpenOption;
import java.util.ArrayList;
import java.util.List;

import server.Host;
import server.PhotoServer;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The tag picker, opened from the tags row of the settings screen, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class TagPickerTest {
    @Rule
    public TemporaryFolder folder = new TemporaryFolder();
    private final Context context = RuntimeEnvironment.getApplication();
    private File tagsFile;
    private PhotoServer server;
    private int widgetId;

    @Before
    public void setUp() throws Exception {
        // Host.photos fills the new temporary folder and returns the root the server serves; the
        // tags file sits there so a test can rewrite it between loads.
        File root = Host.photos(folder.newFolder());
        tagsFile = new File(root, PhotoServer.TAGS_FILE);
        // signIn writes these same user and password values into the app's settings.
        server = new PhotoServer(root, "alice", "secret");
        server.start();
        Host.startWorkManager();
        widgetId = Host.placeWidget();
    }

    /**
     * Stopping here pairs with the start in setUp, so no server is left running once a test ends.
     */
    @After
    public void tearDown() {
        server.stop();
    }

    private void signIn() {
        context.getSharedPreferences("settings", 0).edit().putString("server", server.baseUrl())
                .putString("user", "alice").putString("password", "secret").apply();
    }

    private static String tagsRow(MainActivity main) {
        return ((TextView) main.findViewById(R.id.row_tags).findViewById(R.id.row_value)).getText().toString();
    }

    private static TagPickerActivity openPicker(Intent intent) {
        TagPickerActivity picker = Robolectric.buildActivity(TagPickerActivity.class, intent).setup().get();
        waitLoaded(picker);
        return picker;
    }

    /**
     * The progress view is hidden once a load ends with either rows or an error, so this wait
     * serves both after opening and after a retry.
     */
    private static void waitLoaded(TagPickerActivity picker) {
        Host.await("the tags to load", () -> picker.progress.getVisibility() == View.GONE);
    }

    /**
     * The recycler's first child is a container whose children are the tag rows; only rows it has
     * laid out are returned, in screen order.
     */
    private static List<View> rows(Activity picker) {
        ViewGroup list = (ViewGroup) ((ViewGroup) picker.findViewById(R.id.recycler)).getChildAt(0);
        List<View> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(list.getChildAt(i));
        }
        return rows;
    }

    /** Each row as "name=box", box 0 unchecked, 1 checked, 2 indeterminate. */
    private static List<String> shown(Activity picker) {
        List<String> out = new ArrayList<>();
        for (View row : rows(picker)) {
            // checkedState is a private field of the check view, so it is read by reflection.
            int box = ReflectionHelpers.getField(row.findViewById(R.id.tag_check), "checkedState");
            out.add(((TextView) row.findViewById(R.id.tag_label)).getText() + "=" + box);
        }
        return out;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void chooseTagsForTheWidget() throws Exception {
        // Beside Host's tags (Beach, Hidden hidden, sunset): one that sorts first only without case, one with a bad id.
        Files.writeString(tagsFile.toPath(), "4\tautumn\ttrue\nx\tBad id\ttrue\n", StandardOpenOption.APPEND);
        signIn();
        // A stored tag is tab-separated id, name and a flag; 1 here makes Beach required, as the
        // summary below shows, and 0 marks an optional tag, as in the result further down.
        context.getSharedPreferences("widget_" + widgetId, 0).edit().putString("tags", "1\tBeach\t1").apply();
        MainActivity main = Host.settingsScreen(widgetId).get();
        assertEquals("Required: Beach", tagsRow(main));

        main.findViewById(R.id.row_tags).performClick();
        // This takes the intent MainActivity started for a result, so the picker is built from
        // exactly what the app sent.
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        assertEquals(TagPickerActivity.class.getName(), open.getComponent().getClassName());
        TagPickerActivity picker = openPicker(open);
        // Names sort without case, so autumn comes before Beach; the hidden tag and the line whose
        // id is not a number are not listed.
        assertEquals(List.of("autumn=0", "Beach=1", "sunset=0"), shown(picker));
        assertEquals("Required: Beach", text(picker, R.id.summary));

        List<View> rows = rows(picker);
        rows.get(2).performClick(); // sunset: unselected -> optional
        rows.get(0).performClick(); // autumn: unselected -> optional
        rows.get(0).performClick(); // autumn: optional -> required
        rows.get(1).performClick(); // Beach: required -> unselected
        // A click steps a tag through unselected, optional, required and back to unselected;
        // optional shows box 2 and required box 1.
        assertEquals(List.of("autumn=1", "Beach=0", "sunset=2"), shown(picker));
        assertEquals("Required: autumn\nAny of: sunset", text(picker, R.id.summary));

        picker.findViewById(R.id.done).performClick();
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(picker).getResultCode());
        Intent result = shadowOf(picker).getResultIntent();
        // Only selected tags are returned, each as id, name and 1 for required or 0 for optional;
        // Beach, now unselected, is dropped.
        assertArrayEquals(new String[]{"3\tsunset\t0", "4\tautumn\t1"}, result.getStringArrayExtra("tags"));
        shadowOf(main).receiveResult(open, Activity.RESULT_OK, result);
        // MainActivity joins the groups with "; " on one line, where the picker summary puts them
        // on separate lines.
        assertEquals("Required: autumn; Any of: sunset", tagsRow(main));
    }

    @Test
    public void noCredentialsLoadErrorRetryAndClose() throws Exception {
        Files.writeString(tagsFile.toPath(), "5\n"); // a line the server cannot serve: it answers 500
        MainActivity main = Host.settingsScreen(widgetId).get();
        // The row text before any change, to compare once the picker has been cancelled.
        String none = tagsRow(main);
        // Without signIn, clicking the row only shows the no-credentials toast and starts no
        // activity.
        main.findViewById(R.id.row_tags).performClick();
        assertEquals(context.getString(R.string.main_no_credentials), ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(main).getNextStartedActivityForResult());

        signIn();
        main.findViewById(R.id.row_tags).performClick();
        Intent open = shadowOf(main).getNextStartedActivityForResult().intent;
        TagPickerActivity picker = openPicker(open);
        assertEquals("Could not load the tags: HTTP 500", text(picker, R.id.error));
        assertEquals(View.VISIBLE, picker.error.getVisibility());
        assertEquals(View.VISIBLE, picker.retry.getVisibility());

        // Writing without APPEND replaces the file, so the retry loads one tag, unselected because
        // this widget stores none.
        Files.writeString(tagsFile.toPath(), "1\tBeach\ttrue\n");
        picker.retry.performClick();
        waitLoaded(picker);
        assertEquals(View.GONE, picker.error.getVisibility());
        assertEquals(List.of("Beach=0"), shown(picker));

        // A selection is made before closing, so the check below shows that cancelling discards
        // it.
        rows(picker).get(0).performClick();
        ViewGroup toolbar = picker.findViewById(R.id.toolbar);
        // Clicking every ImageButton in the toolbar closes the picker, which must then report
        // RESULT_CANCELED.
        for (int i = 0; i < toolbar.getChildCount(); i++) {
            if (toolbar.getChildAt(i) instanceof ImageButton) {
                toolbar.getChildAt(i).performClick();
            }
        }
        assertTrue(picker.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(picker).getResultCode());
        // The result intent is passed on as the picker left it, and the row must keep its earlier
        // text.
        shadowOf(main).receiveResult(open, shadowOf(picker).getResultCode(), shadowOf(picker).getResultIntent());
        assertEquals(none, tagsRow(main));
    }
}
