// Stand-in for AndroidX core's RequestExecutor.ReplyRunnable: runs the task, hands its result to the callback on the handler.
package support;

import android.os.Handler;

import androidx.core.util.Consumer;

import java.util.concurrent.Callable;

public final class RequestRunnable implements Runnable {
    public Callable task;
    public Consumer callback;
    public Handler handler;

    @Override
    public void run() {
        Object result;
        try {
            result = task.call();
        } catch (Exception e) {
            result = null;
        }
        Object reply = result;
        handler.post(() -> callback.accept(reply));
    }
}
