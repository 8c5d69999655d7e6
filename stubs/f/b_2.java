// Stand-in for AppCompat's AlertController.AlertParams, called under a short name (see appcompat.DialogParams).
package f;

import android.content.Context;
import android.content.DialogInterface;
import android.view.View;

public final class b_2 {
    /** The context; d the title, f the message, g and h the positive button, i the negative one, n the view. */
    public final Context a;
    public CharSequence d;
    public CharSequence f;
    public CharSequence g;
    public DialogInterface.OnClickListener h;
    public CharSequence i;
    public View n;

    public b_2(Context context) {
        this.a = context;
    }
}
