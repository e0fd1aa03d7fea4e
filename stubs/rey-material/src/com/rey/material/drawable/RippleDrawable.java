// Stand-in for com.rey.material.drawable.RippleDrawable: draws a background and a growing touch ripple over it.
package com.rey.material.drawable;

import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

public class RippleDrawable extends Drawable {
    /**
     * Fixed duration and, in the constructor, a fixed ripple color, where the library's
     * RippleDrawable takes both from its builder or style.
     */
    private static final long DURATION = 300;
    private Drawable background;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private float x, y;
    private long start = -1;

    public RippleDrawable() {
        paint.setColor(0x33000000);
    }

    public void setBackgroundDrawable(Drawable drawable) {
        background = drawable;
        if (background != null)
            background.setBounds(getBounds());
        invalidateSelf();
    }

    /** Starts the ripple at a press and ends it on release; never consumes the event. */
    public boolean onTouch(View v, MotionEvent event) {
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                x = event.getX();
                y = event.getY();
                start = SystemClock.uptimeMillis();
                invalidateSelf();
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                start = -1;
                invalidateSelf();
                break;
        }
        return false;
    }

    @Override
    protected void onBoundsChange(Rect bounds) {
        if (background != null)
            background.setBounds(bounds);
    }

    @Override
    public void draw(Canvas canvas) {
        if (background != null)
            background.draw(canvas);
        if (start < 0)
            return;
        Rect b = getBounds();
        float progress = Math.min(1f, (SystemClock.uptimeMillis() - start) / (float) DURATION);
        canvas.save();
        canvas.clipRect(b);
        canvas.drawCircle(x, y, progress * (float) Math.hypot(b.width(), b.height()), paint);
        canvas.restore();
        if (progress < 1f)
            invalidateSelf();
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
        return PixelFormat.TRANSLUCENT;
    }
}
