/*
 * Immutable record of one listing run, set once by the constructor; the four fields are read
 * directly, with no getters.
 */
package app.picker;

/**
 * The outcome of the last listing: when it ran, how long it took, the photos counted and the
 * error text, if any.
 */
public final class ListResult {
    public final long timeMillis;
    public final long durationMillis;
    public final int count;
    public final String error;

    public ListResult(long timeMillis, long durationMillis, int count, String error) {
        this.timeMillis = timeMillis;
        this.durationMillis = durationMillis;
        this.count = count;
        this.error = error;
    }
}
