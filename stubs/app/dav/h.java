// Stand-in for a shared statement of WorkManager's database, kept by kind.
package app.dav;

import androidx.room.RoomDatabase;

public final class h {
    public final RoomDatabase a;
    public final int b;

    public h(RoomDatabase database, int kind) {
        this.a = database;
        this.b = kind;
    }
}
