// Stand-in for AndroidX core's ViewCompat, whose view-tag map is named here.
package core;

import java.util.WeakHashMap;

public final class ViewRegistry {
    public static final WeakHashMap viewTags = new WeakHashMap();

    private ViewRegistry() {
    }
}
