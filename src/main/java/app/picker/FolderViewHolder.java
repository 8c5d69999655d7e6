/*
 * Holds one folder row's views, found once when the row view is created: the folder_name TextView
 * and the folder_checkbox MaterialCheckBox, which PickerAdapter fills for each path. The casts
 * assume the inflated layout declares those ids with those widget types.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;

import d0.Z_2;

import io.github.sollavex.ncphotowidget.R;

import x1.g;

public final class FolderViewHolder extends Z_2 {

    public final TextView name;

    public final MaterialCheckBox checkBox;

    public FolderViewHolder(View view) {
        super(view);
        View findViewById = view.findViewById(R.id.folder_name);
        g.d(findViewById, "findViewById(...)");
        this.name = (TextView) findViewById;
        View findViewById2 = view.findViewById(R.id.folder_checkbox);
        g.d(findViewById2, "findViewById(...)");
        this.checkBox = (MaterialCheckBox) findViewById2;
    }
}
