// Stand-in for AppCompat's default night mode (AppCompatDelegate.setDefaultNightMode): -1 follows the system, 1 is
// light, 2 is dark. Activities (AppCompatActivity) take it as their configuration's night bits.
package appcompat;

import android.app.Activity;
import android.content.res.Configuration;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Set;
import java.util.WeakHashMap;

public final class NightMode {
    private static int mode = -1;
    /** The created activities; a change of mode recreates them. */
    public static final Set<Activity> created = Collections.newSetFromMap(new WeakHashMap<>());

    private NightMode() {
    }

    public static void setDefault(int mode) {
        if (NightMode.mode == mode) {
            return;
        }
        NightMode.mode = mode;
        for (Activity activity : new ArrayList<>(created)) {
            activity.recreate();
        }
    }

    /** The uiMode night bits of the mode, or UI_MODE_NIGHT_UNDEFINED to keep the system's. */
    public static int nightBits() {
        switch (mode) {
            case 1:
                return Configuration.UI_MODE_NIGHT_NO;
            case 2:
                return Configuration.UI_MODE_NIGHT_YES;
            // Modes 0 and 3 also land here and follow the system, whereas AppCompat goes by time
            // of day or by battery saver.
            default:
                return Configuration.UI_MODE_NIGHT_UNDEFINED;
        }
    }
}
