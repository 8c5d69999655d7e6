/*
 * SQLite helper for a single photos table with id, day and plain columns, indexed on day.
 * insertPhotos writes a list of SyncStatus rows. buildWhereClause turns a TimeFilter and a
 * reference date into a WHERE clause over day values. queryIds runs that clause and returns the
 * matching ids as an array. WidgetStore keeps one helper per widget id in the static instances
 * map.
 */
package app.picker;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.database.sqlite.SQLiteStatement;

import java.time.LocalDate;
import java.time.MonthDay;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ConcurrentHashMap;

public final class PhotoDatabase extends SQLiteOpenHelper {
    public static final ConcurrentHashMap instances = new ConcurrentHashMap();

    public PhotoDatabase(Context context, String name, SQLiteDatabase.CursorFactory cursorFactory, int version) {
        super(context, name, cursorFactory, version);
    }

    public static void insertPhotos(SQLiteDatabase database, List list) {
        // Column id gets timeMillis, day gets count, and plain gets active as 1 or 0. INSERT OR
        // IGNORE skips a row whose id already exists, so repeated ids do not fail the batch.
        SQLiteStatement statement = database.compileStatement("INSERT OR IGNORE INTO photos (id, day, plain) VALUES (?, ?, ?)");
        try {
            Iterator it = list.iterator();
            while (it.hasNext()) {
                SyncStatus syncStatus = (SyncStatus) it.next();
                statement.bindLong(1, syncStatus.timeMillis);
                statement.bindLong(2, syncStatus.count);
                statement.bindLong(3, syncStatus.active ? 1L : 0L);
                statement.executeInsert();
            }
        } finally {
            // The compiled statement is closed even if an insert throws.
            statement.close();
        }
    }

    public static String buildWhereClause(TimeFilter timeFilter, LocalDate localDate) {
        List ranges;
        // A days value of 0 or less means no time filter, which leads to an empty clause that
        // selects every row.
        int i = timeFilter.days;
        if (i > 0) {
            // Repeating years applies only for 1 to 365 days. Otherwise one range is used, running
            // from days before localDate up to localDate, as epoch days. Example: 7 days on epoch
            // day 19000 gives bounds 18993 and 19000.
            if (!timeFilter.repeatYears || 1 > i || i >= 366) {
                ranges = U1.d_2.I(new A1.c_2((int) localDate.minusDays(i).toEpochDay(), (int) localDate.toEpochDay(), 1));
            } else {
                // The same window before this day of the year, in every year since 1970.
                MonthDay from = MonthDay.from(localDate);
                A1.a_2 years = new A1.c_2(1970, localDate.getYear(), 1);
                ArrayList arrayList = new ArrayList(k1.k_2.e0(years));
                A1.b_2 it = (A1.b_2) years.iterator();
                while (it.c) {
                    // MonthDay.atYear turns 29 February into 28 February in non-leap years, so a
                    // leap-day reference still yields one date per year.
                    arrayList.add(from.atYear(it.a()));
                }
                ArrayList arrayList2 = new ArrayList();
                for (Object obj : arrayList) {
                    LocalDate localDate2 = (LocalDate) obj;
                    if (!localDate2.isAfter(localDate)) {
                        arrayList2.add(obj);
                    }
                }
                ArrayList arrayList3 = new ArrayList(k1.k_2.e0(arrayList2));
                Iterator it2 = arrayList2.iterator();
                while (it2.hasNext()) {
                    LocalDate localDate3 = (LocalDate) it2.next();
                    // Each yearly date gets the same window length. Example: 3 days before the
                    // date gives bounds of epoch day minus 3 and the epoch day.
                    arrayList3.add(new A1.c_2((int) localDate3.minusDays(i).toEpochDay(), (int) localDate3.toEpochDay(), 1));
                }
                ranges = arrayList3;
            }
        } else {
            ranges = null;
        }
        // No filter gives an empty clause. A filter that leaves no ranges gives WHERE 0, which
        // matches no rows.
        if (ranges == null) {
            return "";
        }
        if (ranges.isEmpty()) {
            return "WHERE 0";
        }
        return k1.i_2.k0(ranges, " OR ", "WHERE ", null, new ResponseMapper(6), 28);
    }

    public final long[] queryIds(TimeFilter timeFilter, LocalDate localDate) {
        Cursor rawQuery = getReadableDatabase().rawQuery("SELECT id FROM photos ".concat(buildWhereClause(timeFilter, localDate)), null);
        long[] ids;
        try {
            int count = rawQuery.getCount();
            // The array is sized from getCount. A slot that moveToNext fails to reach stays 0.
            ids = new long[count];
            for (int i = 0; i < count; i++) {
                if (rawQuery.moveToNext()) {
                    ids[i] = rawQuery.getLong(0);
                }
            }
        } catch (Throwable th) {
            try {
                throw th;
            } finally {
                U1.d_2.j(rawQuery, th);
            }
        }
        U1.d_2.j(rawQuery, null);
        return ids;
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onCreate(SQLiteDatabase db) {
        // id is the primary key, which INSERT OR IGNORE relies on. The day index serves the
        // day-range clauses.
        db.execSQL("CREATE TABLE photos (id INTEGER PRIMARY KEY, day INTEGER NOT NULL, plain INTEGER NOT NULL)");
        db.execSQL("CREATE INDEX photos_day ON photos (day)");
    }

    @Override // android.database.sqlite.SQLiteOpenHelper
    public final void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }
}
