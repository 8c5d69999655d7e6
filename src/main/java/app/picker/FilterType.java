/*
 * Lists the colour looks a widget can use and turns each one into the ColorFilter its photo is
 * painted with.
 */
package app.picker;

import android.graphics.ColorFilter;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;

import enums.EntryList;

/**
 * The colour look the photo is painted with. The label array tag_options (0x7f030000) lists the
 * filters in this order, and the widget settings store the constant's name under "filter".
 */
public enum FilterType {
    NONE,
    GRAYSCALE,
    SEPIA;

    public static final EntryList ENTRIES = new EntryList(values());
    public static final EntryList entries = ENTRIES;

    /**
     * Null for NONE, so the photo is painted unchanged.
     */
    public final ColorFilter colorFilter() {
        if (this == NONE) {
            return null;
        }
        ColorMatrix matrix = new ColorMatrix();
        // Saturation 0 turns the photo grey. SEPIA then scales red, green and blue by 1, 0.95 and
        // 0.82, so a grey of 200 becomes about 200, 190 and 164.
        matrix.setSaturation(0.0f);
        if (this == SEPIA) {
            ColorMatrix tint = new ColorMatrix();
            tint.setScale(1.0f, 0.95f, 0.82f, 1.0f);
            matrix.postConcat(tint);
        }
        return new ColorMatrixColorFilter(matrix);
    }
}
