package app.picker;

import android.os.SystemClock;

import androidx.work.WorkerParameters;

import io.github.sollavex.ncphotowidget.PhotoWorker;

import java.util.UUID;

/**
 * Scan progress callback: sends scan_start and the photo count to WorkManager as progress data.
 */
public final class ScanProgressReporter implements w1.p_2 {
    public final x1.k_2 clock;
    public final PhotoWorker worker;
    public final long scanStart;

    public ScanProgressReporter(x1.k_2 clock, PhotoWorker worker, long scanStart) {
        this.clock = clock;
        this.worker = worker;
        this.scanStart = scanStart;
    }

    @Override // w1.p_2
    public final Object d(Object value, Object photos) {
        // The first argument is ignored; only the count is sent.
        Integer photoCount = (Integer) photos;
        long elapsedRealtime = SystemClock.elapsedRealtime();
        x1.k_2 longRef = this.clock;
        // Reports progress to WorkManager at most every half second.
        if (elapsedRealtime - longRef.b >= 500) {
            longRef.b = elapsedRealtime;
            PhotoWorker photoWorker = this.worker;
            j.n_2 builder = new j.n_2(5);
            j1.b_2 pair = new j1.b_2("scan_start", Long.valueOf(this.scanStart));
            builder.m(pair.c, (String) pair.b);
            j1.b_2 pair2 = new j1.b_2("photos", photoCount);
            builder.m(pair2.c, (String) pair2.b);
            q0.g data = builder.j();
            WorkerParameters workerParameters = photoWorker.c;
            A0.C_2 progressUpdater = workerParameters.f;
            UUID uuid = workerParameters.a;
            B0.k_2 future = new B0.k_2();
            progressUpdater.b.c(new A0.B_2(progressUpdater, uuid, data, future, 0));
        }
        return j1.h.a;
    }
}
