// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper.Callback under a short name; it is the real Callback.
package B;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public abstract class d_2 extends SupportSQLiteOpenHelper.Callback {
    public d_2(int version) {
        super(version);
    }
}
