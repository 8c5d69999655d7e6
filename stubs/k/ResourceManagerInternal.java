// Stand-in for AppCompat's ResourceManagerInternal: d() loads a drawable.
package k;

import android.content.Context;
import android.graphics.drawable.Drawable;

public final class ResourceManagerInternal {
    public final Drawable d(Context context, int id, boolean failIfNotKnown) {
        // failIfNotKnown is ignored and the drawable comes back untinted, unlike AppCompat's
        // version, which passes that flag on to its tinting step.
        return context.getDrawable(id);
    }
}
