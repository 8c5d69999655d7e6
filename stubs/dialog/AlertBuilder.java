// Stand-in for AppCompat's AlertDialog.Builder: its params (appcompat.DialogParams) made into a framework AlertDialog.
package dialog;

import android.app.AlertDialog;
import android.content.Context;

import appcompat.DialogParams;

public final class AlertBuilder {
    public final DialogParams params;

    public AlertBuilder(Context context) {
        this.params = new DialogParams(context);
    }

    public AlertDialog create() {
        DialogParams p = params;
        AlertDialog.Builder builder = new AlertDialog.Builder(p.context)
                .setTitle(p.title)
                .setCustomTitle(p.customTitleView)
                .setMessage(p.message)
                .setView(p.view)
                .setPositiveButton(p.positiveButtonText, p.positiveButtonListener)
                .setNegativeButton(p.negativeButtonText, null);
        if (p.items != null) {
            // The lists are single-choice: the checked item is marked and its listener dismisses.
            builder.setSingleChoiceItems(p.items, p.checkedItem, p.onClickListener);
        }
        return builder.create();
    }
}
