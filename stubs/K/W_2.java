// Stand-in for AndroidX core's ViewPropertyAnimatorCompat, on the view's framework ViewPropertyAnimator.
package K;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.view.View;

import java.lang.ref.WeakReference;

public final class W_2 {
    public WeakReference<View> a;

    // cancel()
    public void b() {
        View view = a.get();
        if (view != null) {
            view.animate().cancel();
        }
    }

    // setDuration()
    public void c(long duration) {
        // Returns nothing, unlike ViewPropertyAnimatorCompat.setDuration, which returns the
        // animator for chaining.
        View view = a.get();
        if (view != null) {
            view.animate().setDuration(duration);
        }
    }

    // setListener(): start, end and cancel go to c(), a() and b().
    public void d(X_2 listener) {
        View view = a.get();
        if (view == null) {
            return;
        }
        view.animate().setListener(listener == null ? null : new AnimatorListenerAdapter() {
            @Override
            public void onAnimationStart(Animator animation) {
                listener.c();
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                listener.a();
            }

            @Override
            public void onAnimationCancel(Animator animation) {
                listener.b();
            }
        });
    }
}
