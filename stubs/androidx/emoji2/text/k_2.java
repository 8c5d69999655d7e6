// Stand-in for AndroidX emoji2's background metadata load; no emoji font is part of this app, so it only ends its executor.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import app.compat.CompatHolder;
import loading.LoadCallback;

public final class k_2 implements Runnable {
    private final CompatHolder loader;
    private final LoadCallback callback;
    private final ThreadPoolExecutor executor;
    private final int kind;

    public k_2(CompatHolder loader, LoadCallback callback, ThreadPoolExecutor executor, int kind) {
        this.loader = loader;
        this.callback = callback;
        this.executor = executor;
        this.kind = kind;
    }

    @Override
    public void run() {
        executor.shutdown();
    }
}
