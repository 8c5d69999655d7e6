// Stand-in for Material's MaterialCheckBox, built on the framework CheckBox, with its third state.
package com.google.android.material.checkbox;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.CheckBox;

public class MaterialCheckBox extends CheckBox {
    /** Material's checked states: 0 unchecked, 1 checked, 2 indeterminate. */
    private int checkedState;
    private final Paint dash = new Paint(Paint.ANTI_ALIAS_FLAG);

    public MaterialCheckBox(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** 0 unchecked, 1 checked, 2 indeterminate: an unchecked box with a dash in it. */
    public void setCheckedState(int state) {
        // Only this method sets checkedState, so a tap or a plain setChecked leaves it as it was,
        // while Material's setChecked moves it to checked or unchecked.
        checkedState = state;
        setChecked(state == 1);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        Drawable box = getButtonDrawable();
        if (checkedState == 2 && box != null) {
            // A bar across the middle of the box.
            Rect bounds = box.getBounds();
            dash.setColor(getCurrentTextColor());
            float half = bounds.height() / 12f;
            canvas.drawRect(bounds.left + bounds.width() / 4f, bounds.exactCenterY() - half,
                    bounds.right - bounds.width() / 4f, bounds.exactCenterY() + half, dash);
        }
    }
}
