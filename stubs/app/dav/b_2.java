// Stand-in for the WorkTag insertion adapter of WorkManager's database: v() stores one tag row.
package app.dav;

import androidx.room.RoomDatabase;

public final class b_2 {
    public final RoomDatabase a;

    public b_2(RoomDatabase database, int kind) {
        this.a = database;
    }

    public final void v(t_2 workTag) {
        this.a.getOpenHelper().getWritableDatabase().execSQL(
                "INSERT OR IGNORE INTO `WorkTag` (`tag`,`work_spec_id`) VALUES (?,?)", new Object[]{workTag.a, workTag.b});
    }
}
