// Stand-in for Material's SwipeDismissBehavior: swipe direction d, canSwipeDismissView r() and the dismiss listener.
package com.google.android.material.behavior;

import android.view.View;

public class SwipeDismissBehavior {
    // SWIPE_DIRECTION_ANY, the library's default.
    public int d = 2;
    public OnDismissListener listener;

    // As in the library, every view may be swiped away unless a subclass says otherwise.
    public boolean r(View view) {
        return true;
    }

    public interface OnDismissListener {
        void onDismiss(View view);
    }
}
