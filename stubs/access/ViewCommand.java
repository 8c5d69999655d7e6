// Stand-in for AndroidX core's AccessibilityViewCommand (acts on a view, says whether it did).
package access;

import android.view.View;

public interface ViewCommand {
    boolean dismissView(View view);
}
