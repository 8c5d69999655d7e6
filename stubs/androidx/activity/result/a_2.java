// Stand-in for AndroidX's ActivityResult, called under a short name: b is the result code, c the returned Intent.
package androidx.activity.result;

import android.content.Intent;

public final class a_2 {
    public final int b;
    public final Intent c;

    public a_2(int resultCode, Intent data) {
        this.b = resultCode;
        this.c = data;
    }
}
