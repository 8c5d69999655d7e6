// Stand-in for AndroidX emoji2's background metadata load; no emoji font is part of this app, so it only ends its executor.
package androidx.emoji2.text;

import java.util.concurrent.ThreadPoolExecutor;

import app.compat.CompatHolder;
import loading.LoadCallback;

public final class k_2 implements Runnable {
    private final ThreadPoolExecutor executor;

    public k_2(CompatHolder loader, LoadCallback callback, ThreadPoolExecutor executor, int kind) {
        this.executor = executor;
    }

    @Override
    public void run() {
        // Never reports to the callback, unlike emoji2's loader, which calls onLoaded or onFailed.
        executor.shutdown();
    }
}
