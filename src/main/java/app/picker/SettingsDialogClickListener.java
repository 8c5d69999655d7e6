/*
 * Applies the time-window settings when the dialog calls onClick, whichever button triggered it.
 * It builds a new TimeFilter from the typed day count and the repeat-years checkbox, stores it on
 * MainActivity and redraws.
 */
package app.picker;

import android.content.DialogInterface;

import com.google.android.material.checkbox.MaterialCheckBox;
import com.google.android.material.textfield.TextInputEditText;

import io.github.sollavex.ncphotowidget.MainActivity;

public final class SettingsDialogClickListener implements DialogInterface.OnClickListener {
    public final MainActivity activity;
    public final TextInputEditText input;
    public final MaterialCheckBox checkBox;

    public SettingsDialogClickListener(MainActivity activity, TextInputEditText input, MaterialCheckBox checkBox) {
        this.activity = activity;
        this.input = input;
        this.checkBox = checkBox;
    }

    @Override
    public final void onClick(DialogInterface di, int which) {
        int NO_VALUE = MainActivity.NO_VALUE;
        // When D1.l_2.L gives null for the text, days becomes 0. The window check in
        // MainActivityCallback treats that as no filtering.
        Integer integer = D1.l_2.L(String.valueOf(this.input.getText()));
        int days = integer != null ? integer.intValue() : 0;
        MaterialCheckBox materialCheckBox = this.checkBox;
        // A disabled checkbox keeps the previous repeatYears, ignoring whatever checked state it
        // shows. For example, input "30" with the box disabled gives TimeFilter(30, the old
        // repeatYears).
        boolean enabled = materialCheckBox.isEnabled();
        MainActivity activity = this.activity;
        boolean repeatYears = enabled ? materialCheckBox.isChecked() : activity.timeFilter.repeatYears;
        activity.timeFilter = new TimeFilter(days, repeatYears);
        activity.updateViews();
    }
}
