/*
 * Function objects applied to a HistoryState. Kind 0 holds a WidgetStore and returns the ids at
 * position - 1, position and position + 1 from the history. If the entry after position is null,
 * it picks one with pickNext and keeps it as prefetch without moving position. Any other kind
 * holds a long[] of candidate ids and steps forward. It advances within the history if it can;
 * otherwise it picks a new id, pushes it and clears prefetch.
 */
package app.picker;

import java.util.ArrayList;

import kotlin.jvm.functions.Function1;

public final class HistoryEditAction implements Function1 {
    // 0: peeks previous, current and next id, prefetching a next one; otherwise: moves to the next id.
    public final int kind;
    public final Object holder;

    public HistoryEditAction(int kind, Object holder) {
        this.kind = kind;
        this.holder = holder;
    }

    @Override
    public final Object invoke(Object obj) {
        int kind = this.kind;
        HistoryState historyState = (HistoryState) obj;
        switch (kind) {
            case 0: {
                long[] loadIds = ((WidgetStore) this.holder).loadIds();
                ArrayList history = historyState.history;
                // The current id is passed to pickNext as the one to avoid. Storing the pick as
                // prefetch lets a later forward step, which also calls pickNext, land on the same
                // id this call showed.
                Long next = (Long) k1.i_2.h0(history, historyState.position + 1);
                if (next == null) {
                    Long current = (Long) k1.i_2.h0(history, historyState.position);
                    Long pickNext = historyState.pickNext(loadIds, current);
                    if (pickNext != null) {
                        historyState.prefetch = Long.valueOf(pickNext.longValue());
                        next = pickNext;
                    } else {
                        next = null;
                    }
                }
                return new j1.f_2(k1.i_2.h0(history, historyState.position - 1), (Long) k1.i_2.h0(history, historyState.position), next);
            }
            default: {
                long[] ids = (long[]) this.holder;
                int position = historyState.position;
                ArrayList history = historyState.history;
                // Example: with 4 ids and position 1, position moves to 2 and history[2] is
                // returned. At position 3, a new id is picked instead.
                if (position < history.size() - 1) {
                    historyState.position++;
                    return (Long) history.get(historyState.position);
                }
                // The last history entry, or null for an empty history, is the id not to repeat. A
                // null pick (no ids) returns null and leaves the state unchanged.
                Long pickNext = historyState.pickNext(ids, (Long) (history.isEmpty() ? null : history.get(history.size() - 1)));
                if (pickNext == null) {
                    return null;
                }
                historyState.push(pickNext.longValue());
                // The prefetched id is either the one just pushed or one pickNext rejected, so it
                // is dropped.
                historyState.prefetch = null;
                return pickNext;
            }
        }
    }
}
