/*
 * Custom view that draws a small scene, a backdrop, a sun and a jagged hill, clipped to the
 * selected shape; changing the shape triggers a redraw.
 */
package io.github.sollavex.ncphotowidget;

import a.a_2;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

import app.picker.ShapeType;

import kotlin.jvm.internal.Intrinsics;

public final class ShapePreviewView extends View {
    /**
     * Flag 1 is Paint.ANTI_ALIAS_FLAG, and this one Paint is reused with a new color for each
     * layer.
     */
    public final Paint paint = new Paint(1);
    public ShapeType shape = ShapeType.ROUNDED;

    public ShapePreviewView(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        Intrinsics.checkNotNullParameter(context, "context");
    }

    public final ShapeType getShape() {
        return this.shape;
    }

    public final void setShape(ShapeType shapeType) {
        Intrinsics.checkNotNullParameter(shapeType, "value");
        this.shape = shapeType;
        // invalidate() makes the new shape appear on the next draw.
        invalidate();
    }

    @Override
    public final void onDraw(Canvas canvas) {
        Intrinsics.checkNotNullParameter(canvas, "canvas");
        float width = (float) getWidth();
        float height = (float) getHeight();
        // save and restore keep the clip from affecting anything drawn later on the same canvas.
        canvas.save();
        // The corner size is 9% of the shorter side; for example, 200 by 100 gives 9.
        canvas.clipPath(this.shape.buildPath(width, height, Math.min(width, height) * 0.09f));
        Paint paint2 = this.paint;
        paint2.setColor(a_2.u(this, R.attr.statusCardNight));
        canvas.drawRect(0.0f, 0.0f, width, height, paint2);
        paint2.setColor(a_2.u(this, R.attr.previewSun));
        canvas.drawCircle(width * 0.72f, height * 0.32f, height * 0.12f, paint2);
        paint2.setColor(a_2.u(this, R.attr.statusCardDay));
        Path path = new Path();
        // The outline starts at the bottom-left corner, rises over two peaks to the right edge and
        // closes along the bottom, so the fill covers the lower part of the view.
        path.moveTo(0.0f, height);
        path.lineTo(0.0f, height * 0.75f);
        path.lineTo(width * 0.3f, height * 0.42f);
        path.lineTo(width * 0.55f, height * 0.72f);
        path.lineTo(width * 0.72f, height * 0.58f);
        path.lineTo(width, height * 0.82f);
        path.lineTo(width, height);
        path.close();
        canvas.drawPath(path, paint2);
        canvas.restore();
    }
}
