/*
 * Writes the index chosen in a MainActivity choice dialog into the setting selected by action.
 * Action 0 stores it as intervalIndex, 1 as the theme, 2 as a ShapeType and any other value as a
 * FilterType; the last two look the value up by position in their entries lists.
 */
package app.picker;

import io.github.sollavex.ncphotowidget.MainActivity;

import x1.g;

import kotlin.Unit;
import kotlin.jvm.functions.Function1;

public final class SettingSelectListener implements Function1 {
    public final int action;
    public final MainActivity activity;

    public SettingSelectListener(MainActivity mainActivity, int action) {
        this.action = action;
        this.activity = mainActivity;
    }

    @Override
    public final Object invoke(Object obj) {
        int selected = (Integer) obj;
        Unit unit = Unit.INSTANCE;
        MainActivity activity = this.activity;
        int action = this.action;
        switch (action) {
            case 0:
                // intervalIndex keeps the raw row index from widget_shapes.
                activity.intervalIndex = selected;
                return unit;
            case 1:
                SettingsStore settingsStore = activity.settings;
                if (settingsStore == null) {
                    g.h("settings");
                    throw null;
                } else if (selected != settingsStore.prefs.getInt("theme", 0)) {
                    SettingsStore settingsStore2 = activity.settings;
                    if (settingsStore2 == null) {
                        g.h("settings");
                        throw null;
                    } else {
                        // The preference is saved with apply, which writes in the background,
                        // before updateViews and the night-mode switch run.
                        settingsStore2.prefs.edit().putInt("theme", selected).apply();
                        activity.updateViews();
                        // night mode: 1 light, 2 dark, -1 follow the system
                        int mode = switch (selected) {
                            case 1 -> 1;
                            case 2 -> 2;
                            default -> -1;
                        };
                        f.m_2.l(mode);
                        return unit;
                    }
                } else {
                    return unit;
                }
            case 2:
                int indexToSet = MainActivity.NO_VALUE;
                // selected must be a valid index into ShapeType.entries; an index past its end
                // throws IndexOutOfBoundsException.
                ShapeType res = (ShapeType) ShapeType.entries.get(selected);
                activity.shape = res;
                return unit;
            default:
                int i = MainActivity.NO_VALUE;
                FilterType tagType = (FilterType) FilterType.entries.get(selected);
                activity.filter = tagType;
                return unit;
        }
    }
}
