/*
 * Runs a work on a shared thread pool and delivers its outcome to the callback through the
 * activity's UI thread.
 */
package tasks;

import android.app.Activity;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.functions.Function1;

/**
 * Runs a work off the main thread and hands its result to the callback on the main thread: a
 * j1.d_2 holding the work's value, or a j1.c_2 failure holding what it threw.
 */
public final class Background {
    /**
     * The cached pool starts threads as needed, so concurrent loads do not queue behind each
     * other. Tests read its completed task count.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();

    public static void run(Activity activity, Function0 work, Function1 callback) {
        executor.execute(() -> {
            j1.d_2 result;
            try {
                result = new j1.d_2(work.invoke());
            } catch (Throwable throwable) {
                // Any Throwable is caught, errors included, so every run that reaches this point
                // ends in exactly one callback.
                result = new j1.d_2(new j1.c_2(throwable));
            }
            j1.d_2 done = result;
            activity.runOnUiThread(() -> callback.invoke(done));
        });
    }
}
