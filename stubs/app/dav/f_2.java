// Stand-in for AndroidX core's ViewPropertyAnimatorListenerAdapter: a listener that ignores every event until overridden.
package app.dav;

import K.X_2;

public class f_2 implements X_2 {
    @Override
    public void a() {
    }

    @Override
    public void b() {
    }

    @Override
    public void c() {
    }
}
