/*
 * Maps a widget id to the name of its own preferences file and copies widget keys still held in
 * the shared "settings" file into each placed widget's file. migrate first reads the ids of placed
 * PhotoWidgetProvider widgets. A call made before any widget exists leaves "settings" untouched,
 * so the keys can still move on a later call.
 */
package app.core;

import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Context;
import android.content.SharedPreferences;

import io.github.sollavex.ncphotowidget.PhotoWidgetProvider;

/**
 * Names of the per-widget settings files. Run by the settings screen, the widget provider and the
 * worker, migrate moves the widget settings an older single-widget install kept in "settings" into
 * each placed widget's own file.
 */
public final class PrefsNames {
    /** The keys the widget settings file holds; login and theme stay in "settings". */
    public static final String[] WIDGET_KEYS = {"folders", "tags", "interval", "time_days", "time_repeat", "shape", "filter"};

    /**
     * Example: widget id 7 gives "widget_7". The tests build the same name by hand, so both must
     * change together.
     */
    public static String forWidget(int widgetId) {
        return "widget_" + widgetId;
    }

    /**
     * Copies each old key into every placed widget's file that does not hold it yet, then removes
     * it from "settings". Without a placed widget nothing moves.
     */
    public static void migrate(Context context) {
        Context app = context.getApplicationContext();
        SharedPreferences old = app.getSharedPreferences("settings", Context.MODE_PRIVATE);
        int[] appWidgetIds = AppWidgetManager.getInstance(app).getAppWidgetIds(new ComponentName(app, PhotoWidgetProvider.class));
        if (appWidgetIds.length == 0) {
            return;
        }
        SharedPreferences.Editor moved = old.edit();
        for (String key : WIDGET_KEYS) {
            // A key absent from "settings" is skipped, leaving nothing to remove for it.
            Object value = old.getAll().get(key);
            if (value == null) {
                continue;
            }
            for (int widgetId : appWidgetIds) {
                SharedPreferences prefs = app.getSharedPreferences(forWidget(widgetId), Context.MODE_PRIVATE);
                // A widget that already holds the key keeps its own value, so running migrate
                // again never overwrites a per-widget choice.
                if (prefs.contains(key)) {
                    continue;
                }
                SharedPreferences.Editor edit = prefs.edit();
                // Only String, Integer and Boolean values are written to a widget file; other
                // value types are not written here.
                if (value instanceof String) {
                    edit.putString(key, (String) value);
                } else if (value instanceof Integer) {
                    edit.putInt(key, (Integer) value);
                } else if (value instanceof Boolean) {
                    edit.putBoolean(key, (Boolean) value);
                }
                edit.apply();
            }
            // The key is removed from "settings" only after it has been offered to every placed
            // widget. All the removals are applied together once the loop ends.
            moved.remove(key);
        }
        moved.apply();
    }
}
