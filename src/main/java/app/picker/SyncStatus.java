/*
 * Immutable holder for a millisecond time, a count and an active flag, with no logic of its own.
 */
package app.picker;

public final class SyncStatus {
    public final long timeMillis;
    public final int count;
    public final boolean active;

    public SyncStatus(long timeMillis, int count, boolean active) {
        this.timeMillis = timeMillis;
        this.count = count;
        this.active = active;
    }
}
