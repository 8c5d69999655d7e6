// Stand-in for Material's MaterialButton, built on the framework Button: setStrokeColor outlines it.
package com.google.android.material.button;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.Button;

public class MaterialButton extends Button {
    public MaterialButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Draws a 1 dp outline in the colour, on the button's shape drawable or a new one. */
    public void setStrokeColor(ColorStateList strokeColor) {
        GradientDrawable outline = getBackground() instanceof GradientDrawable
                ? (GradientDrawable) getBackground().mutate() : new GradientDrawable();
        // The width is fixed at 1 dp, while Material uses the stroke width set on the button.
        outline.setStroke(Math.round(getResources().getDisplayMetrics().density), strokeColor);
        setBackground(outline);
    }
}
