// Stand-in for AndroidX AppCompatActivity (with the ComponentActivity parts the app uses), built on the framework
// Activity: activity results, back dispatch and the default night mode (appcompat.NightMode).
package androidx.appcompat.app;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;

import androidx.activity.OnBackPressedDispatcher;
import androidx.activity.result.ActivityResultRegistry;

import appcompat.NightMode;

import java.util.concurrent.atomic.AtomicInteger;

public class AppCompatActivity extends Activity {
    /** The activity-result registry (ComponentActivity's mActivityResultRegistry). */
    public final ActivityResultRegistry l = new ActivityResultRegistry(this);
    /** Numbers the registry keys "activity_rq#N" (ComponentActivity's mNextLocalRequestCode). */
    public final AtomicInteger k_3 = new AtomicInteger();
    private final OnBackPressedDispatcher onBackPressedDispatcher = new OnBackPressedDispatcher();
    /** The night bits applied when the base context was attached. */
    private int appliedNightBits;

    @Override
    protected void attachBaseContext(Context base) {
        super.attachBaseContext(base);
        appliedNightBits = NightMode.nightBits();
        Configuration override = new Configuration();
        // Only the night bits are overridden; fontScale 0 leaves the user's font scale alone.
        override.fontScale = 0;
        override.uiMode = appliedNightBits;
        applyOverrideConfiguration(override);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        NightMode.created.add(this);
        // A mode set after attaching (as MainActivity sets the stored theme before super.onCreate)
        // takes effect by recreating, unless the resources already have its night bits.
        int wanted = NightMode.nightBits();
        if (wanted != appliedNightBits && (wanted == Configuration.UI_MODE_NIGHT_UNDEFINED
                || (getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) != wanted)) {
            recreate();
        }
    }

    @Override
    protected void onDestroy() {
        NightMode.created.remove(this);
        super.onDestroy();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (!l.dispatchResult(requestCode, resultCode, data)) {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    public OnBackPressedDispatcher getOnBackPressedDispatcher() {
        return onBackPressedDispatcher;
    }

    @Override
    public void onBackPressed() {
        if (!onBackPressedDispatcher.onBackPressed()) {
            super.onBackPressed();
        }
    }
}
