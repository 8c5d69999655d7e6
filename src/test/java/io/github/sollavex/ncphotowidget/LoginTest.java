/*
 * Robolectric tests for the browser login started from the settings screen, run against a local
 * PhotoServer with one placed widget. startLogin enters a server address, waits until the login
 * page is opened and returns its URL. visit then plays the browser by fetching that page over
 * HTTPS. The tests check that the login completes when the screen resumes and when only the
 * background poll runs, that a plain http address is refused, and that an expired pending login is
 * cleared. assertLoggedIn checks the stored credentials and that exactly one update work is queued
 * for the widget.
 */
package io.github.sollavex.ncphotowidget;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.widget.EditText;
import android.widget.TextView;

import androidx.work.WorkInfo;
import androidx.work.WorkManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.net.URL;
import java.nio.file.Files;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;

import server.Host;
import server.PhotoServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

/** Logging in to the server from the settings screen (Login Flow v2), and the rules it rests on. */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    private Context context;
    private PhotoServer server;
    private int widgetId;
    private ActivityController<MainActivity> controller;
    private MainActivity activity;

    @Before
    public void setUp() throws Exception {
        context = RuntimeEnvironment.getApplication();
        File root = Host.photos(Files.createTempDirectory("photos").toFile());
        server = new PhotoServer(root, "alice", "secret");
        server.start();
        // WorkManager is started before the widget is placed and any screen opens, so works queued
        // by the login can be looked up by name.
        Host.startWorkManager();
        widgetId = Host.placeWidget();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private void openScreen() {
        controller = Host.settingsScreen(widgetId);
        activity = controller.get();
    }

    private SharedPreferences settings() {
        return context.getSharedPreferences("settings", 0);
    }

    private String serverRow() {
        return ((TextView) activity.findViewById(R.id.row_server).findViewById(R.id.row_value)).getText().toString();
    }

    /** Taps the server row, types the address into its dialog and confirms. */
    private void enterServer(String address) {
        activity.findViewById(R.id.row_server).performClick();
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) dialog.findViewById(R.id.server_url_text)).setText(address);
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        ShadowLooper.idleMainLooper();
    }

    /** Starts the login from the screen and waits for the login page to be opened; returns its URL. */
    private String startLogin() {
        openScreen();
        enterServer("localhost:" + server.port());
        assertEquals(context.getString(R.string.login_waiting), serverRow());
        Intent[] view = new Intent[1];
        // The login page is opened only after a background step, so the test waits for the started
        // activity instead of reading it at once.
        Host.await("login page opened", () -> (view[0] = shadowOf(activity).getNextStartedActivity()) != null);
        assertEquals(Intent.ACTION_VIEW, view[0].getAction());
        assertEquals("https://localhost:" + server.port(), settings().getString("login_server", null));
        return view[0].getDataString();
    }

    /** What a browser does when the user opens the login page and grants the access. */
    private static void visit(String url) throws Exception {
        HttpsURLConnection connection = (HttpsURLConnection) new URL(url).openConnection();
        // A 200 answer shows the page was served, and the body is read in full before
        // disconnecting.
        assertEquals(200, connection.getResponseCode());
        connection.getInputStream().readAllBytes();
        connection.disconnect();
    }

    private void assertLoggedIn() {
        SharedPreferences prefs = settings();
        assertEquals("https://localhost:" + server.port(), prefs.getString("server", null));
        assertEquals("alice", prefs.getString("user", null));
        // The test checks only that some password was stored, because the server grants its own
        // app password.
        assertFalse(prefs.getString("password", "").isEmpty());
        // login_token is gone once the login completes, so no pending poll remains.
        assertNull(prefs.getString("login_token", null));
        List<WorkInfo> updates = Host.works("update-" + widgetId);
        // Exactly one unfinished update work for this widget shows the login queued one refresh,
        // not several.
        assertEquals(1, updates.size());
        assertFalse(updates.get(0).getState().isFinished());
    }

    @Test
    public void loginCompletesWhenTheScreenResumes() throws Exception {
        String loginPage = startLogin();
        // The screen is stopped before the grant, so the login can complete only on resume or
        // through the worker.
        controller.pause().stop();
        visit(loginPage);
        controller.restart().resume();
        Host.await("signed in", () -> serverRow().equals(context.getString(R.string.login_signed_in, "alice")));
        assertLoggedIn();
    }

    @Test
    public void loginCompletesInTheBackground() throws Exception {
        String loginPage = startLogin();
        controller.pause().stop();
        visit(loginPage);
        // With the screen stopped, exactly one login-poll work is queued.
        assertEquals(1, Host.works("login-poll").size());
        // The poll worker waits 10 s before it asks the server: WorkManager's delay runs on the main looper and
        // checks the wall clock, so both go on.
        Host.await("signed in", 100, () -> settings().getString("user", null) != null);
        assertLoggedIn();
    }

    @Test
    public void httpAddressIsRefused() {
        openScreen();
        String before = serverRow();
        enterServer("http://localhost:" + server.port());
        assertEquals(context.getString(R.string.error_server_https), ShadowToast.getTextOfLatestToast());
        // A refused address leaves both the row text and the activity's server field unchanged,
        // and the field stays empty.
        assertEquals(before, serverRow());
        assertEquals("", activity.server);
    }

    @Test
    public void expiredPendingLoginIsClearedOnResume() {
        // The deadline is 1 ms in the past, so this pending login is already expired when the
        // screen opens.
        settings().edit().putString("login_token", "t").putString("login_poll_url", server.baseUrl() + "/index.php/login/v2/poll")
                .putString("login_server", server.baseUrl()).putLong("login_deadline", System.currentTimeMillis() - 1).apply();
        openScreen();
        // Opening the screen takes it through resume, which drops the expired token and shows the
        // signed-out text.
        assertNull(settings().getString("login_token", null));
        assertEquals(context.getString(R.string.login_signed_out), serverRow());
    }
}
