// Stand-in for Room's Migration under a readable name; it is the real androidx.room.migration.Migration.
package migration;

import androidx.room.migration.Migration;

public abstract class SchemaMigration extends Migration {
    public SchemaMigration(int startVersion, int endVersion) {
        super(startVersion, endVersion);
    }
}
