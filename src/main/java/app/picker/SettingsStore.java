/*
 * Wraps the app-wide "settings" preferences, holding the saved server, user and password plus four
 * keys for a login still pending. saveLogin and clearLogin both remove the pending keys, and
 * loadPendingLogin rebuilds a PendingLogin only while a token is stored. Empty strings stand for
 * missing values throughout.
 */
package app.picker;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.List;

import login.PendingLogin;

public final class SettingsStore {
    /**
     * Fixed list of interval values; WidgetUpdater treats a stored interval of 0 as no cycle, and
     * every other value here is at or above its 15-minute floor.
     */
    public static final List intervals = k1.j_2.d0(new Integer[]{15, 30, 60, 180, 360, 720, 1440, 0});
    public final SharedPreferences prefs;

    public SettingsStore(Context context) {
        x1.g.e(context, "context");
        // The application context keeps the store from holding an activity; mode 0 is
        // MODE_PRIVATE.
        this.prefs = context.getApplicationContext().getSharedPreferences("settings", 0);
    }

    /**
     * The server is taken from the pending login, while user and password come from the
     * credentials.
     */
    public final void saveLogin(PendingLogin scheduledExecutor, Credentials credentials) {
        // Saving a login also removes every pending-login key, so loadPendingLogin returns null
        // afterwards.
        this.prefs.edit().putString("server", (String) scheduledExecutor.server).putString("user", credentials.user).putString("password", credentials.password).remove("login_token").remove("login_poll_url").remove("login_server").remove("login_deadline").apply();
    }

    /**
     * Returns null when no token is stored; a missing poll URL or server falls back to the empty
     * string and a missing deadline to 0.
     */
    public final PendingLogin loadPendingLogin() {
        SharedPreferences sharedPreferences = this.prefs;
        String token = sharedPreferences.getString("login_token", null);
        if (token == null) {
            return null;
        }
        String server = "";
        String pollUrl = sharedPreferences.getString("login_poll_url", "");
        if (pollUrl == null) {
            pollUrl = "";
        }
        String storedServer = sharedPreferences.getString("login_server", "");
        if (storedServer != null) {
            server = storedServer;
        }
        return new PendingLogin(pollUrl, token, server, sharedPreferences.getLong("login_deadline", 0L));
    }

    public final String getServer() {
        String string = this.prefs.getString("server", "");
        return string == null ? "" : string;
    }

    public final String getUser() {
        String string = this.prefs.getString("user", "");
        return string == null ? "" : string;
    }

    /**
     * True only when server, user and password are all non-empty; a missing key counts as empty.
     */
    public final boolean hasCredentials() {
        if (getServer().length() <= 0 || getUser().length() <= 0) {
            return false;
        }
        String string = this.prefs.getString("password", "");
        return (string == null ? "" : string).length() > 0;
    }

    /**
     * Only the pending-login keys go; the saved server, user and password stay, so hasCredentials
     * gives the same answer afterwards.
     */
    public final void clearLogin() {
        SharedPreferences.Editor edit = this.prefs.edit();
        edit.remove("login_token").remove("login_poll_url").remove("login_server").remove("login_deadline");
        edit.apply();
    }
}
