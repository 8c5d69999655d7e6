// Stand-in for AppCompatResources.getDrawable(context, id) and Material's MaterialColors.getColor(view, attr) (the
// theme colour of an attribute), called under a short name.
package a;

import android.util.TypedValue;
import android.view.View;

public final class a_2 {
    private a_2() {
    }

    /** AppCompatResources.getDrawable(context, id). */
    public static android.graphics.drawable.Drawable w(android.content.Context context, int id) {
        return context.getDrawable(id);
    }

    public static int u(View view, int attr) {
        TypedValue value = new TypedValue();
        // An unresolved attribute gives 0 here, unlike MaterialColors.getColor, which throws
        // IllegalArgumentException.
        view.getContext().getTheme().resolveAttribute(attr, value, true);
        return value.resourceId != 0 ? view.getContext().getColor(value.resourceId) : value.data;
    }
}
