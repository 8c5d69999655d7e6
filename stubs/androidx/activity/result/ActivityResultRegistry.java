// Stand-in for AndroidX's ActivityResultRegistry of an activity: each registration gets the next request code,
// launching starts the contract's Intent for a result, and the result goes to the registration's callback.
package androidx.activity.result;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.B_2;

import java.util.ArrayList;

public final class ActivityResultRegistry {
    private final Activity activity;
    // Indexed by request code. Registrations happen in the same order in every instance of an
    // activity, so a result delivered to a recreated activity reaches the same callback.
    private final ArrayList<B_2> contracts = new ArrayList<>();
    private final ArrayList<b_2> callbacks = new ArrayList<>();

    public ActivityResultRegistry(Activity activity) {
        this.activity = activity;
    }

    /** register(key, owner, contract, callback): the launcher of a new registration. */
    public c_2 c(String key, Object owner, B_2 contract, b_2 callback) {
        // Ignores key and owner: codes count up from 0 and results go out at once, unlike the real
        // registry's random per-key codes held until the owner starts.
        contracts.add(contract);
        callbacks.add(callback);
        return new c_2(this, contracts.size() - 1);
    }

    void launch(int requestCode, Object input) {
        activity.startActivityForResult(contracts.get(requestCode).createIntent(activity, input), requestCode);
    }

    /** Hands a result to its callback; false when the request code is not one of this registry's. */
    public boolean dispatchResult(int requestCode, int resultCode, Intent data) {
        if (requestCode < 0 || requestCode >= callbacks.size()) {
            return false;
        }
        callbacks.get(requestCode).a(contracts.get(requestCode).parseResult(resultCode, data));
        return true;
    }
}
