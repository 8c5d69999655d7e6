// Stand-in for a shared statement of WorkManager's database.
package app.dav;

import androidx.room.RoomDatabase;

public final class h {
    public h(RoomDatabase database, int kind) {
    }
}
