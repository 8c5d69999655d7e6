// Stand-in for Material's MaterialCardView: a framework FrameLayout on a rounded card background.
package com.google.android.material.card;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.widget.FrameLayout;

public class MaterialCardView extends FrameLayout {
    public MaterialCardView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Fills the card, with Material's 12 dp corners, in the colour. */
    public void setCardBackgroundColor(int color) {
        GradientDrawable card = new GradientDrawable();
        // Material changes only the fill and keeps the card's own corner radius.
        card.setCornerRadius(12 * getResources().getDisplayMetrics().density);
        card.setColor(color);
        setBackground(card);
    }
}
