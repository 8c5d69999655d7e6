/*
 * Wraps a PhotoWorker as a Function0 that WidgetStore polls during scans and searches. The Boolean
 * result is cast back by WidgetStore and used to decide whether to record a list_error; kind is
 * stored but changes nothing.
 */
package app.picker;

import io.github.sollavex.ncphotowidget.PhotoWorker;

import kotlin.jvm.functions.Function0;

/**
 * Every kind returns worker.isStopped(). Callers treat true as stopped and record no list_error.
 */
public final class WorkerSupplier implements Function0 {
    public final int kind;
    public final PhotoWorker worker;

    public WorkerSupplier(PhotoWorker worker, int kind) {
        this.kind = kind;
        this.worker = worker;
    }

    @Override
    public final Object invoke() {
        switch (this.kind) {
            case 0:
                return Boolean.valueOf(this.worker.isStopped());
            default:
                return Boolean.valueOf(this.worker.isStopped());
        }
    }
}
