package app.picker;

import android.view.View;
import android.widget.TextView;

import com.google.android.material.checkbox.MaterialCheckBox;

import d0.Z_2;

public final class TagViewHolder extends Z_2 {
    public final TextView label;
    public final MaterialCheckBox checkBox;

    public TagViewHolder(View view) {
        super(view);
        // Both child views are looked up once here rather than on every bind.
        View labelView = view.findViewById(2131296540);
        x1.g.d(labelView, "findViewById(...)");
        this.label = (TextView) labelView;
        View checkBoxView = view.findViewById(2131296353);
        x1.g.d(checkBoxView, "findViewById(...)");
        this.checkBox = (MaterialCheckBox) checkBoxView;
    }
}
