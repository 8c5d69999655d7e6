/*
 * Holds one widget's browsing history of photo ids, the current position in it and an optional
 * prefetched next id. push appends an id, keeps at most the 30 newest entries and moves position
 * to the end. pickNext chooses the next id from a candidate array. The constructor copies the
 * given list, so later changes to the caller's list do not reach this state.
 */
package app.picker;

import java.util.ArrayList;
import java.util.NoSuchElementException;

public final class HistoryState {
    public final y1.d_2 random;
    public int position;
    public Long prefetch;
    public final ArrayList history;

    public HistoryState(ArrayList list, int position, Long prefetch) {
        y1.c_2 defaultRandom = y1.d_2.b;
        this.random = defaultRandom;
        this.position = position;
        this.prefetch = prefetch;
        this.history = new ArrayList(list);
    }

    public final void push(long id) {
        ArrayList arrayList = this.history;
        arrayList.add(Long.valueOf(id));
        // Oldest entries are dropped from the front. Example: a push onto 30 entries removes index
        // 0, leaving 30 entries with position 29.
        while (arrayList.size() > 30) {
            arrayList.remove(0);
        }
        this.position = arrayList.size() - 1;
    }

    // Prefers the prefetched id while it is still available; otherwise picks a random one,
    // retrying a few times to avoid repeating the previous id.
    public final Long pickNext(long[] ids, Long previous) {
        Long candidate = this.prefetch;
        if (candidate != null) {
            long longValue = candidate.longValue();
            int length = ids.length;
            int i = 0;
            // Linear search for the prefetched id. Afterwards i no longer counts; it serves as a
            // flag, 1 if found and 0 if not.
            while (true) {
                if (i < length) {
                    if (longValue == ids[i]) {
                        i = 1;
                        break;
                    }
                    i++;
                } else {
                    i = 0;
                    break;
                }
            }
            // The prefetch is used only while it is still among ids and differs from previous.
            // Otherwise the code falls through to a random choice.
            if (i != 0 && (previous == null || longValue != previous.longValue())) {
                candidate = Long.valueOf(longValue);
            } else {
                candidate = null;
            }
            if (candidate != null) {
                return Long.valueOf(candidate.longValue());
            }
        }
        // No candidates yields null rather than an exception.
        if (ids.length == 0) {
            return null;
        }
        y1.d_2 random = this.random;
        if (!(ids.length == 0)) {
            long nextLong = ids[random.a(ids.length)];
            // Retries at most five times while the chosen id equals previous. With one id or no
            // previous, the first choice is kept. After five repeats, the repeated id is returned
            // anyway.
            for (int attempt = 0; attempt < 5; attempt++) {
                if (ids.length <= 1 || previous == null || nextLong != previous.longValue()) {
                    break;
                }
                if (!(ids.length == 0)) {
                    nextLong = ids[random.a(ids.length)];
                } else {
                    throw new NoSuchElementException("Array is empty.");
                }
            }
            return Long.valueOf(nextLong);
        }
        throw new NoSuchElementException("Array is empty.");
    }
}
