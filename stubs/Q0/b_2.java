// Stand-in for Material's dialog builder (MaterialAlertDialogBuilder), called under a short name: c holds its params.
package Q0;

import android.app.AlertDialog;
import android.content.Context;

import appcompat.DialogParams;
import dialog.AlertBuilder;

public final class b_2 {
    public final f.b_2 c;

    public b_2(Context context) {
        this.c = new f.b_2(context);
    }

    /** The dialog of the params, made by dialog.AlertBuilder. */
    public AlertDialog a() {
        f.b_2 p = this.c;
        // Copies only title, message, view, positive button and negative text, unlike the real
        // builder.
        AlertBuilder builder = new AlertBuilder(p.a);
        DialogParams params = builder.params;
        params.title = p.d;
        params.message = p.f;
        params.view = p.n;
        params.positiveButtonText = p.g;
        params.positiveButtonListener = p.h;
        params.negativeButtonText = p.i;
        return builder.create();
    }
}
