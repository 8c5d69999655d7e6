/*
 * Holds one tag row's label text view and check box, found once by id in the row view so binding
 * can reuse them instead of searching again.
 */
package app.picker;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;

import d0.Z_2;

import io.github.sollavex.ncphotowidget.R;

public final class TagViewHolder extends Z_2 {
    public final TextView label;
    public final MaterialCheckBox checkBox;

    public TagViewHolder(View view) {
        super(view);
        View labelView = view.findViewById(R.id.tag_label);
        x1.g.d(labelView, "findViewById(...)");
        this.label = (TextView) labelView;
        View checkBoxView = view.findViewById(R.id.tag_check);
        x1.g.d(checkBoxView, "findViewById(...)");
        this.checkBox = (MaterialCheckBox) checkBoxView;
    }
}
