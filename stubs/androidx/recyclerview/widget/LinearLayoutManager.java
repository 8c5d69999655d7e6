// Stand-in for androidx LinearLayoutManager: the direction (0 horizontal, 1 vertical) a RecyclerView lays its rows in.
package androidx.recyclerview.widget;

import android.content.Context;

public class LinearLayoutManager {
    public final int orientation;

    public LinearLayoutManager(Context context, int orientation, boolean reverseLayout) {
        // reverseLayout is ignored, unlike LinearLayoutManager, which can lay items from the end.
        this.orientation = orientation;
    }
}
