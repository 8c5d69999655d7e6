// Stand-in for AppCompat's ToolbarWidgetWrapper part named here: the view a (its toolbar) whose visibility is animated.
package k;

import android.view.View;

public final class Z0_2 {
    public View a;
}
