// Stand-in for AndroidX Activity's OnBackPressedDispatcher: the activity's back press goes to the last added enabled callback.
package androidx.activity;

import android.app.Activity;

import java.util.ArrayDeque;
import java.util.Iterator;

public final class OnBackPressedDispatcher {
    private final ArrayDeque<OnBackPressedCallback> callbacks = new ArrayDeque<>();

    /** The callback lives as long as the owner, the activity this dispatcher belongs to. */
    public void addCallback(Activity owner, OnBackPressedCallback callback) {
        // Ignores the owner, so nothing removes the callback, unlike the real dispatcher, which
        // drops it when the owner is destroyed.
        callbacks.add(callback);
    }

    /** Runs the last added enabled callback; false when there is none, so the activity finishes as usual. */
    public boolean onBackPressed() {
        Iterator<OnBackPressedCallback> iterator = callbacks.descendingIterator();
        while (iterator.hasNext()) {
            OnBackPressedCallback callback = iterator.next();
            if (callback.enabled) {
                callback.handleOnBackPressed();
                return true;
            }
        }
        return false;
    }
}
