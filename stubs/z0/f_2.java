// Stand-in for Room's DBUtil.query, called under a short name: runs the query on the database.
package z0;

import android.database.Cursor;

import androidx.room.RoomDatabase;

public final class f_2 {
    private f_2() {
    }

    public static Cursor O(RoomDatabase database, e0.m_2 query, boolean maybeCopy) {
        // Ignores maybeCopy, unlike Room's DBUtil.query, which may copy the cursor into memory
        // when it is true.
        return database.query(query.a, null);
    }
}
