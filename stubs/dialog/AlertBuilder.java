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
            // A single-choice list marks the checked item and leaves dismissing to its listener.
            if (p.singleChoice) {
                builder.setSingleChoiceItems(p.items, p.checkedItem, p.onClickListener);
            } else {
                builder.setItems(p.items, p.onClickListener);
            }
        }
        return builder.create();
    }
}
