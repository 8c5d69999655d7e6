/*
 * Lists the outlines a widget photo can take and builds each one as a Path that covers a w by h
 * box anchored at the origin.
 */
package app.picker;

import android.graphics.Path;

import enums.EntryList;

/**
 * The outline the widget's photo is drawn in. The label array draw_options (0x7f030003) lists the
 * shapes in this order, and the widget settings store the constant's name under "shape".
 */
public enum ShapeType {
    ROUNDED,
    SQUARE,
    CIRCLE;

    public static final EntryList ENTRIES = new EntryList(values());
    public static final EntryList entries = ENTRIES;

    /**
     * The shape in a w x h box; r is the corner size of ROUNDED, the circle is centred.
     */
    public final Path toPath(float w, float h, float r) {
        Path path = new Path();
        switch (this) {
            case SQUARE:
                path.addRect(0.0f, 0.0f, w, h, Path.Direction.CW);
                break;
            case CIRCLE:
                // The radius is half the shorter side, so a 200 x 100 box gives a circle of radius
                // 50 centred at (100, 50).
                path.addCircle(w / 2, h / 2, Math.min(w, h) / 2, Path.Direction.CW);
                break;
            default:
                // ROUNDED lands here. r serves as both the x and the y corner radius.
                path.addRoundRect(0.0f, 0.0f, w, h, r, r, Path.Direction.CW);
                break;
        }
        return path;
    }

    /**
     * Returns the same path as toPath for the same arguments.
     */
    public final Path buildPath(float w, float h, float r) {
        return toPath(w, h, r);
    }
}
