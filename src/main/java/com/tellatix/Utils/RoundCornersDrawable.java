/*
 * Paints a bitmap into a rounded rectangle through a shader paint. onBoundsChange shrinks the
 * bounds by the margin into rect, and draw fills that rect with the paint, so nothing is painted
 * until bounds have been set. Alpha and color filter changes go straight to the paint, and the
 * drawable is reported as translucent.
 */
package com.tellatix.Utils;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.drawable.Drawable;

/**
 * Draws a bitmap clipped to a rounded rectangle, inset by margin on every side. Used below API 21,
 * where CardView does not clip its content.
 */
public class RoundCornersDrawable extends Drawable {

    private final float cornerRadius;
    private final int margin;
    private final RectF rect = new RectF();
    private final Paint paint;

    public RoundCornersDrawable(Bitmap bitmap, float cornerRadius, int margin) {
        this.cornerRadius = cornerRadius;
        this.margin = margin;
        paint = new Paint();
        paint.setAntiAlias(true);
        // CLAMP repeats the edge pixels past the bitmap's size; the shader has no matrix, so the
        // bitmap keeps its own size and starts at the canvas origin rather than at the rect's
        // corner.
        paint.setShader(new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        super.onBoundsChange(bounds);
        // Example: bounds 0,0,200,100 with margin 8 give the rect 8,8,192,92.
        rect.set(bounds.left + margin, bounds.top + margin, bounds.right - margin, bounds.bottom - margin);
    }

    @Override
    public void draw(Canvas canvas) {
        canvas.drawRoundRect(rect, cornerRadius, cornerRadius, paint);
    }

    @Override
    public void setAlpha(int alpha) {
        paint.setAlpha(alpha);
    }

    @Override
    public void setColorFilter(ColorFilter colorFilter) {
        paint.setColorFilter(colorFilter);
    }

    @Override
    public int getOpacity() {
        // Translucent because the cut corners and the margin leave pixels unpainted.
        return PixelFormat.TRANSLUCENT;
    }
}
