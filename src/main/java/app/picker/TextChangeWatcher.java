/*
 * Reruns MainActivity.updateDaysState with the stored input, checkbox and status view after every
 * edit of the watched text. The three views are fixed at construction, and the before and during
 * hooks do nothing.
 */
package app.picker;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import io.github.sollavex.ncphotowidget.MainActivity;

public final class TextChangeWatcher implements TextWatcher {
    public final TextInputEditText input;
    public final MaterialCheckBox checkBox;
    public final TextView statusView;

    public TextChangeWatcher(TextInputEditText input, MaterialCheckBox checkBox, TextView statusView) {
        this.input = input;
        this.checkBox = checkBox;
        this.statusView = statusView;
    }

    @Override
    public final void afterTextChanged(Editable editable) {
        // Called after the edit is applied, so updateDaysState sees the final text.
        MainActivity.updateDaysState(this.input, this.checkBox, this.statusView);
    }

    /**
     * Required by TextWatcher. It is left empty because only the completed edit is acted upon.
     */
    @Override
    public final void beforeTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }

    @Override
    public final void onTextChanged(CharSequence charSequence, int i2, int i3, int i4) {
    }
}
