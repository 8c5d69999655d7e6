/*
 * Draws a fixed sample scene so the selected filter's color filter can be previewed on it.
 * setFilter stores the filter and invalidates the view, so the next onDraw repaints every shape
 * through that filter. onDraw clips to a rounded rectangle and paints the shapes back to front,
 * with createWavePath building the two banded hills.
 */
package io.github.sollavex.ncphotowidget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.picker.FilterType;
import app.picker.ShapeType;

public final class FilterPreviewView extends View {
    /**
     * One anti-aliased Paint is reused for every shape, so its color filter and color carry over
     * from one draw call to the next.
     */
    public final Paint paint = new Paint(1);

    public FilterType filter;

    public FilterPreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Starting at NONE keeps onDraw from dereferencing a null filter before setFilter is first
        // called.
        this.filter = FilterType.NONE;
    }

    public final FilterType getFilter() {
        return this.filter;
    }

    /**
     * The value must not be null, because onDraw calls colorFilter() on it.
     */
    public final void setFilter(FilterType value) {
        this.filter = value;
        this.invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        float w = (float)this.getWidth(), h = (float)this.getHeight();
        // Corner radius of 16dp in pixels, for example 32px at density 2.0.
        float r = 16.0F * this.getResources().getDisplayMetrics().density;
        // save and restore limit the rounded clip to this draw pass.
        canvas.save();
        canvas.clipPath(ShapeType.ROUNDED.toPath(w, h, r));
        Paint p = this.paint;
        // The filter is set once before any drawing, so all shapes below are tinted the same way.
        p.setColorFilter(this.filter.colorFilter());
        p.setColor(Color.parseColor(""));
        canvas.drawRect(0.0F, 0.0F, w, h, p);
        p.setColor(Color.parseColor(""));
        // Circle centred at 78% of the width and 28% of the height, with a radius from the height:
        // at h=200 the radius is 26.
        canvas.drawCircle(w * 0.78F, h * 0.28F, h * 0.13F, p);
        p.setColor(Color.parseColor(""));
        canvas.drawPath(FilterPreviewView.createWavePath(w, h, 0.62F, 0.5F), p);
        p.setColor(Color.parseColor(""));
        // The second band has its peak lower on screen (0.78 of the height), and it is painted
        // after the first, so it covers the first band's lower part.
        canvas.drawPath(FilterPreviewView.createWavePath(w, h, 0.78F, 0.3F), p);
        p.setColor(Color.parseColor(""));
        // The rectangle's top at 55% of the height matches the base of the triangle drawn next,
        // which peaks at (0.29w, 0.38h).
        canvas.drawRect(w * 0.18F, h * 0.55F, w * 0.4F, h * 0.82F, p);
        p.setColor(Color.parseColor(""));
        Path mountain = new Path();
        mountain.moveTo(w * 0.15F, h * 0.55F);
        mountain.lineTo(w * 0.29F, h * 0.38F);
        mountain.lineTo(w * 0.43F, h * 0.55F);
        mountain.close();
        canvas.drawPath(mountain, p);
        p.setColor(Color.parseColor(""));
        // Bottom strip covering the last 14% of the height, drawn last so it lies over everything
        // else.
        canvas.drawRect(0.0F, h * 0.86F, w, h, p);
        canvas.restore();
    }

    /**
     * Builds a closed polygon with its y values as fractions of h: up the left edge to peakY, to
     * troughY at 35% of the width, back to peakY at 70%, then 0.05 higher at the right edge, and
     * along the bottom. For w=100, h=200, peakY 0.62 and troughY 0.5 the points are (0,200),
     * (0,124), (35,100), (70,124), (100,114), (100,200).
     */
    public static Path createWavePath(float w, float h, float peakY, float troughY) {
        Path p = new Path();
        p.moveTo(0.0F, h);
        p.lineTo(0.0F, h * peakY);
        p.lineTo(w * 0.35F, h * troughY);
        p.lineTo(w * 0.7F, h * peakY);
        p.lineTo(w, h * (peakY - 0.05F));
        p.lineTo(w, h);
        p.close();
        return p;
    }
}
