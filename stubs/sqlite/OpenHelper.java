// Stand-in for AndroidX sqlite's SupportSQLiteOpenHelper under a short name; it is the real interface.
package sqlite;

import androidx.sqlite.db.SupportSQLiteOpenHelper;

public interface OpenHelper extends SupportSQLiteOpenHelper {
}
