/*
 * Runs a group of view animations as one unit. start applies the shared duration, interpolator and
 * completion listener to every item, then starts each item's view animator. cancel stops every
 * item. The started flag makes a repeated start or cancel do nothing. The shared itemListener
 * clears the flag again once every item has reported back, but it is attached only when a listener
 * is set.
 */
package animation;

import K.W_2;

import android.view.View;
import android.view.animation.BaseInterpolator;

import java.util.ArrayList;
import java.util.Iterator;

import app.dav.f_2;

public final class AnimationSet {
    public BaseInterpolator interpolator;
    public f_2 listener;
    public boolean started;
    /**
     * A negative value, including the default -1, leaves each item's own duration untouched.
     */
    public long duration = -1;
    public final AnimationSetListener itemListener = new AnimationSetListener(this);
    public final ArrayList items = new ArrayList();

    public final void cancel() {
        if (!this.started) {
            return;
        }
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            ((W_2) it.next()).b();
        }
        this.started = false;
    }

    public final void start() {
        if (this.started) {
            return;
        }
        Iterator it = this.items.iterator();
        while (it.hasNext()) {
            W_2 animationItem = (W_2) it.next();
            long duration = this.duration;
            if (duration >= 0) {
                animationItem.c(duration);
            }
            BaseInterpolator baseInterpolator = this.interpolator;
            if (baseInterpolator != null) {
                // The item's view can be null here; a null view skips the interpolator but does
                // not stop the item.
                View view = (View) animationItem.a.get();
                if (view != null) {
                    view.animate().setInterpolator(baseInterpolator);
                }
            }
            if (this.listener != null) {
                // The one itemListener instance goes to every item, so it can count calls from the
                // whole set.
                animationItem.d(this.itemListener);
            }
            View view2 = (View) animationItem.a.get();
            if (view2 != null) {
                view2.animate().start();
            }
        }
        // Set only after the loop, so an exception part way through leaves started false.
        this.started = true;
    }
}
