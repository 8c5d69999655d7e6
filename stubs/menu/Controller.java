// Stand-in for AppCompat's CascadingMenuPopup parts named by CompatHolder: its handler and its shown entries.
package menu;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;

public final class Controller {
    public final Handler handler = new Handler(Looper.getMainLooper());
    public final ArrayList<Item> items = new ArrayList<>();
}
