/*
 * Immutable bundle of settings for opening a database: context, file name, callback, and the
 * allowDataLoss and multiInstance flags. It is passed to SupportOpenHelperFactory.create.
 */
package sqlite;

import B.d_2;

import android.content.Context;

public final class DatabaseConfiguration {
    public final Context context;
    public final String name;
    public final d_2 callback;
    public final boolean allowDataLoss;
    public final boolean multiInstance;

    public DatabaseConfiguration(Context context, String name, d_2 callback, boolean allowDataLoss, boolean multiInstance) {
        this.context = context;
        this.name = name;
        this.callback = callback;
        this.allowDataLoss = allowDataLoss;
        this.multiInstance = multiInstance;
    }
}
