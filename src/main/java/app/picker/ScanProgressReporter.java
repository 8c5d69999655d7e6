/*
 * Publishes scan progress to WorkManager. Each call receives a photo count, but Data with
 * scan_start and photos goes to the worker's setProgressAsync at most every 500 ms. The clock
 * object's b field holds the time of the last publish.
 */
package app.picker;

import android.os.SystemClock;

import androidx.work.Data;
import androidx.work.WorkerParameters;

import io.github.sollavex.ncphotowidget.PhotoWorker;

import java.util.UUID;

import kotlin.Unit;
import kotlin.jvm.functions.Function2;

public final class ScanProgressReporter implements Function2 {
    public final x1.k_2 clock;
    public final PhotoWorker worker;
    public final long scanStart;

    public ScanProgressReporter(x1.k_2 clock, PhotoWorker worker, long scanStart) {
        this.clock = clock;
        this.worker = worker;
        this.scanStart = scanStart;
    }

    @Override
    public final Object invoke(Object value, Object photos) {
        // The first argument is ignored; only the photo count is reported.
        Integer photoCount = (Integer) photos;
        // elapsedRealtime is monotonic, so changes to the wall clock cannot stall or flood the
        // updates.
        long elapsedRealtime = SystemClock.elapsedRealtime();
        x1.k_2 longRef = this.clock;
        // Reports progress to WorkManager at most every half second.
        if (elapsedRealtime - longRef.b >= 500) {
            // Recording the time before publishing makes the next publish wait a full 500 ms.
            // Example: after a publish at 1000, a call at 1200 is skipped and one at 1500
            // publishes.
            longRef.b = elapsedRealtime;
            PhotoWorker photoWorker = this.worker;
            Data.Builder builder = new Data.Builder();
            j1.b_2 pair = new j1.b_2("scan_start", Long.valueOf(this.scanStart));
            builder.put((String) pair.b, pair.c);
            j1.b_2 pair2 = new j1.b_2("photos", photoCount);
            builder.put((String) pair2.b, pair2.c);
            Data data = builder.build();
            photoWorker.setProgressAsync(data);
        }
        return Unit.INSTANCE;
    }
}
