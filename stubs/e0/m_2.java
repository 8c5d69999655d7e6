// Stand-in for Room's RoomSQLiteQuery, called under a short name: a query with bound arguments.
package e0;

import androidx.room.RoomSQLiteQuery;

public final class m_2 {
    public final RoomSQLiteQuery a;

    private m_2(RoomSQLiteQuery query) {
        this.a = query;
    }

    public static m_2 a(String sql, int argumentCount) {
        return new m_2(RoomSQLiteQuery.acquire(sql, argumentCount));
    }

    public final void f(int index) {
        this.a.bindNull(index);
    }

    public final void g(String value, int index) {
        this.a.bindString(index, value);
    }

    public final void m() {
        this.a.release();
    }
}
