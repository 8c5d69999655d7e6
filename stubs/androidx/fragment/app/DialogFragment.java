// Stand-in for AndroidX Fragment's DialogFragment: the members CompatHolder names (shows-dialog flag Z, dialog d0, requireView D()).
package androidx.fragment.app;

import android.app.Dialog;
import android.view.View;

public class DialogFragment {
    public boolean Z;
    public Dialog d0;

    // requireView(): this stand-in creates no view to give.
    public View D() {
        throw new IllegalStateException("no view");
    }
}
