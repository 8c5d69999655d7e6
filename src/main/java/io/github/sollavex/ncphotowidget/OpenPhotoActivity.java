/*
 * Launched for a widget: it opens the photo at the widget's current history position, or falls
 * back to MainActivity. It opens the photo only when credentials exist, the widget has at least
 * one non-blank folder saved and a file id was found. It then tries a view intent restricted to
 * one package first and an unrestricted one second. The activity finishes straight away on every
 * path.
 */
package io.github.sollavex.ncphotowidget;

import app.text.StringUtils;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;

import app.picker.HistoryState;
import app.picker.WidgetStore;
import app.picker.SettingsStore;

import java.util.ArrayList;
import java.util.List;

import app.collections.ArrayUtils;
import app.collections.ListUtils;

import app.core.PrefsNames;

import kotlin.collections.EmptyList;

public final class OpenPhotoActivity extends Activity {
    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 0 is used when the intent has no widget id.
        int appWidgetId = this.getIntent().getIntExtra("appWidgetId", 0);
        HistoryState state = (new WidgetStore(this, appWidgetId)).loadHistory();
        // A null id leads to the MainActivity fallback below.
        Long fileId = (Long) ListUtils.elementAt(state.history, state.position);
        SettingsStore con = new SettingsStore(this);
        if (con.hasCredentials()) {
            String v = this.getApplicationContext().getSharedPreferences(PrefsNames.forWidget(appWidgetId), 0).getString("folders", "");
            List folders;
            if (v != null) {
                // Blank entries are dropped, so a "folders" value that holds only whitespace
                // counts as no folders.
                Iterable parts = StringUtils.split(v, new char[]{}, 0, 6);
                ArrayList filtered = new ArrayList();
                folders = filtered;
                for (Object part : parts) {
                    if (!StringUtils.isBlank((String) part)) {
                        filtered.add(part);
                    }
                }
            } else {
                folders = null;
            }

            if (!(folders == null ? EmptyList.INSTANCE : folders).isEmpty() && fileId != null) {
                Intent[] intents = new Intent[2];
                Intent viewIntent = new Intent("android.intent.action.VIEW", Uri.parse(con.getServer() + "" + fileId));
                // Prefer the Nextcloud app, fall back to any viewer.
                intents[0] = new Intent(viewIntent).setPackage("com.nextcloud.client");
                intents[1] = viewIntent;

                // Intents are tried in order and the first one that starts ends the loop. If
                // neither resolves, the activity just finishes.
                for (Object candidate : ArrayUtils.asList(intents)) {
                    Intent it = (Intent) candidate;
                    try {
                        this.startActivity(it);
                        break;
                    } catch (ActivityNotFoundException ignored) {
                    }
                }

                this.finish();
                return;
            }
        }

        // 268435456 is FLAG_ACTIVITY_NEW_TASK, which is needed to start an activity into a new
        // task.
        this.startActivity(((new Intent(this, MainActivity.class)).putExtra("appWidgetId", appWidgetId)).addFlags(268435456));
        this.finish();
    }
}
