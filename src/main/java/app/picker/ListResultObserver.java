/*
 * Handles two kinds of events for MainActivity. a() takes a returned activity result and,
 * depending on kind, replaces the activity's folder list or its tag list from the Intent extras,
 * then redraws. o() takes a list of WorkInfo entries and chooses one of three status displays: the
 * progress of a running scan, a queued-sync notice, or a summary of the last stored listing. That
 * summary covers its photo count, time, duration and error. Only the summary path reads
 * preferences and counts rows in the photos table on each call.
 */
package app.picker;

import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.database.sqlite.SQLiteOpenHelper;
import android.widget.TextView;

import io.github.sollavex.ncphotowidget.MainActivity;
import io.github.sollavex.ncphotowidget.R;

import java.text.DateFormat;
import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Set;

import androidx.work.Data;
import androidx.work.WorkInfo;

public final class ListResultObserver implements androidx.lifecycle.C_2, androidx.activity.result.b_2 {
    /**
     * kind only steers a(): 1 handles a folder selection and any other value a tag selection. o()
     * ignores kind.
     */
    public final int kind;
    public final MainActivity activity;

    public ListResultObserver(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void a(Object value) {
        MainActivity activity = this.activity;
        ArrayList list = null;
        int kind = this.kind;
        androidx.activity.result.a_2 result = (androidx.activity.result.a_2) value;
        switch (kind) {
            case 1:
                {
                    int NO_VALUE = MainActivity.NO_VALUE;
                    Intent data = result.c;
                    if (data != null) {
                        ArrayList<String> stringArrayListExtra = data.getStringArrayListExtra("selected");
                        if (stringArrayListExtra != null) {
                            // The list is used only when result.b equals -1. Any other value drops
                            // it and leaves folders unchanged.
                            if (result.b != -1) {
                                stringArrayListExtra = null;
                            }
                            if (stringArrayListExtra != null) {
                                // folders is replaced with what k1.i_2.r0 builds from the list,
                                // not merged with it, and the views redraw afterwards.
                                activity.folders = k1.i_2.r0(stringArrayListExtra);
                                activity.updateViews();
                            }
                        }
                    }
                    return;
                }
            default:
                {
                    int NO_VALUE = MainActivity.NO_VALUE;
                    Intent data = result.c;
                    if (data != null) {
                        // The same -1 gate applies here. A rejected result, or a missing "tags"
                        // extra, leaves activity.tags as it was.
                        if (result.b != -1) {
                            data = null;
                        }
                        if (data != null) {
                            String[] stringArrayExtra = data.getStringArrayExtra("tags");
                            if (stringArrayExtra != null) {
                                list = new ArrayList();
                                for (String string : stringArrayExtra) {
                                    x1.g.b(string);
                                    List list2 = D1.e_2.g0(string, new char[]{'\t'}, 3, 2);
                                    // When D1.l_2.M gives null for the first piece, no Tag is
                                    // built and the entry is skipped, so one malformed entry does
                                    // not stop the rest.
                                    Long parseLongOrNull = D1.l_2.M((String) list2.get(0));
                                    Tag tag;
                                    if (parseLongOrNull != null) {
                                        long longValue = parseLongOrNull.longValue();
                                        // A missing second piece gives the Tag an empty name
                                        // rather than failing.
                                        String str = (String) (1 < list2.size() ? list2.get(1) : "");
                                        tag = new Tag(longValue, str, !x1.g.a(k1.i_2.h0(list2, 2), "0"));
                                    } else {
                                        tag = null;
                                    }
                                    if (tag != null) {
                                        list.add(tag);
                                    }
                                }
                                // tags is replaced as a whole, so an empty but present array
                                // clears the previous tags.
                                activity.tags = list;
                                activity.updateViews();
                            }
                        }
                    }
                    return;
                }
        }
    }

    @Override
    public void o(Object value) {
        List list = (List) value;
        int NO_VALUE = MainActivity.NO_VALUE;
        x1.g.e(list, "it");
        MainActivity activity = this.activity;
        activity.getClass();
        // First running work that reports a scan start
        Iterator iterator = list.iterator();
        Object next;
        WorkInfo info;
        // The loop walks the list in order and stops at the first match. When the iterator runs
        // out, next is set to null, so scanInfo is null unless some RUNNING work has scan_start in
        // its progress.
        do {
            if (!iterator.hasNext()) {
                next = null;
                break;
            }
            next = iterator.next();
            info = (WorkInfo) next;
        } while (info.getState() != WorkInfo.State.RUNNING || !info.getProgress().getKeyValueMap().containsKey("scan_start"));
        WorkInfo scanInfo = (WorkInfo) next;
        // Whether any unfinished refresh or update work is queued
        boolean any = false;
        // Finished work is ignored even if tagged. The loop stops at the first unfinished work
        // carrying either tag.
        if (!list.isEmpty()) {
            for (Object element : list) {
                WorkInfo info2 = (WorkInfo) element;
                if (!info2.getState().isFinished()) {
                    Set tags = info2.getTags();
                    if (tags.contains("io.github.sollavex.ncphotowidget.REFRESH")
                            || tags.contains("io.github.sollavex.ncphotowidget.UPDATE")) {
                        any = true;
                        break;
                    }
                }
            }
        }
        // The branches run in priority order: a running scan beats queued work, and the stored
        // listing history is read only when neither exists.
        if (scanInfo != null) {
            TextView textView = activity.statusCount;
            // If statusCount is still null, x1.g.h gets the field name, and throw null raises a
            // NullPointerException should that call return.
            if (textView == null) {
                x1.g.h("statusCount");
                throw null;
            }
            Data outputData = scanInfo.getProgress();
            // A missing or non-Integer photos value shows as 0. A non-Long scan_start sets
            // lastSyncMillis to 0.
            Object photos = outputData.getKeyValueMap().get("photos");
            textView.setText(String.valueOf(photos instanceof Integer ? ((Integer) photos).intValue() : 0));
            Object scanStart = outputData.getKeyValueMap().get("scan_start");
            activity.lastSyncMillis = scanStart instanceof Long ? ((Long) scanStart).longValue() : 0L;
            activity.refreshStatus();
        } else if (any) {
            TextView textView2 = activity.statusSync;
            if (textView2 == null) {
                x1.g.h("statusSync");
                throw null;
            }
            textView2.setText(R.string.sync_queued);
        } else {
            WidgetStore state = activity.state;
            if (state == null) {
                x1.g.h("state");
                throw null;
            }
            SharedPreferences prefs = state.prefs;
            ListResult history;
            // No history exists until list_time or list_error has been written. Without history,
            // the count shows status_count_none and the title shows sync_never.
            if (!prefs.contains("list_time") && !prefs.contains("list_error")) {
                history = null;
            } else {
                // Absent keys read as 0. A zero time later marks a record that holds only an
                // error.
                long timeMillis = prefs.getLong("list_time", 0L);
                long durationMillis = prefs.getLong("list_duration", 0L);
                SQLiteOpenHelper dbHelper = state.database();
                TimeFilter filter = state.loadTimeWindow();
                LocalDate today = LocalDate.now();
                x1.g.d(today, "now(...)");
                // The shown count is recomputed from the photos table under the current time
                // window relative to today, not stored with the listing.
                String rawQuery = "SELECT COUNT(*) FROM photos ".concat(PhotoDatabase.buildWhereClause(filter, today));
                Cursor cursor = dbHelper.getReadableDatabase().rawQuery(rawQuery, null);
                x1.g.d(cursor, "rawQuery(...)");
                int count;
                try {
                    // An empty cursor counts as 0. The cursor goes to U1.d_2.j with the throwable
                    // on failure, before it is rethrown, and with null after success.
                    count = cursor.moveToFirst() ? cursor.getInt(0) : 0;
                } catch (Throwable throwable) {
                    try {
                        throw throwable;
                    } finally {
                        U1.d_2.j(cursor, throwable);
                    }
                }
                U1.d_2.j(cursor, null);
                String error = prefs.getString("list_error", null);
                history = new ListResult(timeMillis, durationMillis, count, error);
            }
            TextView textView3 = activity.statusCount;
            if (textView3 == null) {
                x1.g.h("statusCount");
                throw null;
            }
            String countText;
            if (history != null) {
                ListResult listed;
                // A zero time means only an error was stored, so the count text falls back to
                // status_count_none instead of the table count.
                if (history.timeMillis != 0L) {
                    listed = history;
                } else {
                    listed = null;
                }
                if (listed != null) {
                    countText = Integer.valueOf(listed.count).toString();
                    if (countText == null) {
                        countText = activity.getString(R.string.status_count_none);
                        x1.g.d(countText, "getString(...)");
                    }
                } else {
                    countText = activity.getString(R.string.status_count_none);
                    x1.g.d(countText, "getString(...)");
                }
            } else {
                countText = activity.getString(R.string.status_count_none);
                x1.g.d(countText, "getString(...)");
            }
            textView3.setText(countText);
            String title;
            if (history == null) {
                title = activity.getString(R.string.sync_never);
            } else {
                long timeMillis = history.timeMillis;
                // A record holding only an error gets an empty title, which the filter below
                // drops, so only the error line is shown.
                if (timeMillis == 0L) {
                    title = "";
                } else {
                    Integer count = history.count;
                    // getDateTimeInstance(2, 3) uses DateFormat.MEDIUM for the date and
                    // DateFormat.SHORT for the time, in the default locale.
                    String formatted = DateFormat.getDateTimeInstance(2, 3).format(new Date(timeMillis));
                    long durationMillis = history.durationMillis;
                    // Durations under one second print as whole milliseconds, for example 850
                    // gives "850 ms". Longer ones print with one decimal in the default locale,
                    // for example 2500 gives "2.5 s".
                    title = activity.getString(R.string.sync_last, count, formatted,
                            durationMillis < 1000L ? durationMillis + " ms"
                            : String.format(Locale.getDefault(), "%.1f s",
                            Arrays.copyOf(new Object[]{Double.valueOf(durationMillis / 1000.0)}, 1)));
                }
            }
            x1.g.b(title);
            String error;
            String name;
            // The error line is built only when a history exists and its error is non-null.
            if (history != null && (error = history.error) != null) {
                name = activity.getString(R.string.sync_error, error);
            } else {
                name = null;
            }
            TextView textView4 = activity.statusSync;
            if (textView4 == null) {
                x1.g.h("statusSync");
                throw null;
            }
            // Null and empty lines are removed first, so only the title and error lines that have
            // text are passed to k0 with "\n".
            Iterable lines = k1.j_2.d0(new String[]{title, name});
            ArrayList filteredRecords = new ArrayList();
            for (Object element : lines) {
                String line = (String) element;
                if (line != null && line.length() != 0) {
                    filteredRecords.add(element);
                }
            }
            textView4.setText(k1.i_2.k0(filteredRecords, "\n", null, null, null, 62));
        }
        // Without a running scan, lastSyncMillis is reset and pending refreshRunnable callbacks are
        // removed.
        if (scanInfo == null) {
            activity.lastSyncMillis = 0L;
            activity.handler.removeCallbacks(activity.refreshRunnable);
        }
    }
}
