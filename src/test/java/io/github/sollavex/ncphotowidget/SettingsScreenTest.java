/*
 * Robolectric tests that the settings activity, opened for a placed widget, fills its rows from
 * that widget's own preferences file, and that a configure start with no widget id closes at once.
 * A test places a widget through Host, writes values under "widget_" plus its id, builds
 * MainActivity for that id, and reads the value text inside each row.
 */
package io.github.sollavex.ncphotowidget;

import android.app.Activity;
import android.appwidget.AppWidgetManager;
import android.content.Context;
import android.content.Intent;
import android.widget.TextView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import server.Host;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** The settings screen of a placed widget opens as the launcher opens it and shows the stored settings. */
@RunWith(RobolectricTestRunner.class)
public class SettingsScreenTest {
    private Context context;

    @Before
    public void setUp() {
        context = RuntimeEnvironment.getApplication();
        Host.startWorkManager();
    }

    /**
     * Each row is a layout with its own row_value text view, so the lookup goes through the row; a
     * missing id makes findViewById return null and the test fail.
     */
    private static String row(Activity activity, int rowId) {
        return ((TextView) activity.findViewById(rowId).findViewById(R.id.row_value)).getText().toString();
    }

    @Test
    public void configureOpensWithStoredSettings() {
        int widgetId = Host.placeWidget();
        context.getSharedPreferences("widget_" + widgetId, 0).edit()
                .putString("folders", "/Photos/Holiday\n/Photos/Family")
                .putString("shape", "CIRCLE")
                .putInt("interval", 30)
                .apply();
        MainActivity activity = Host.settingsScreen(widgetId).get();

        // Shape "CIRCLE" must show index 2 of draw_options and interval 30 index 1 of
        // widget_shapes, so reordering either array resource changes these expectations.
        String[] shapes = context.getResources().getStringArray(R.array.draw_options);
        String[] intervals = context.getResources().getStringArray(R.array.widget_shapes);
        assertEquals(shapes[2], row(activity, R.id.row_shape));
        assertEquals(intervals[1], row(activity, R.id.row_interval));
        String folders = row(activity, R.id.row_folders);
        assertTrue(folders, folders.contains("Holiday") && folders.contains("Family"));
        assertTrue(activity.isConfigure);
    }

    @Test
    public void startWithoutWidgetIdFinishes() {
        // The configure action is sent with no widget id extra, and the test only checks that the
        // activity is finishing once setup ends.
        Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_CONFIGURE).setClass(context, MainActivity.class);
        MainActivity activity = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
        assertTrue(activity.isFinishing());
    }
}
