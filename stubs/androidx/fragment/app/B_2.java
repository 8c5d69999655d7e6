// Stand-in for AndroidX's activity-result contracts, called under a short name and chosen by kind. The app builds only
// kind 2, StartActivityForResult: the input is the Intent to start, the output its ActivityResult (a_2).
package androidx.fragment.app;

import android.content.Context;
import android.content.Intent;

import androidx.activity.result.a_2;

public final class B_2 {
    /**
     * The kind is ignored: every instance acts as StartActivityForResult.
     */
    public B_2(int kind) {
    }

    public Intent createIntent(Context context, Object input) {
        return (Intent) input;
    }

    public Object parseResult(int resultCode, Intent data) {
        return new a_2(resultCode, data);
    }
}
