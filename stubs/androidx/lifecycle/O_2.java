// Stand-in for AndroidX lifecycle's ServiceLifecycleDispatcher.DispatchRunnable: hands one event to the registry, once.
package androidx.lifecycle;

public final class O_2 implements Runnable {
    private final t_2 registry;
    private final l_2 event;
    private boolean ran;

    public O_2(t_2 registry, l_2 event) {
        this.registry = registry;
        this.event = event;
    }

    @Override
    public void run() {
        if (!this.ran) {
            this.registry.handleLifecycleEvent(this.event.a);
            this.ran = true;
        }
    }
}
