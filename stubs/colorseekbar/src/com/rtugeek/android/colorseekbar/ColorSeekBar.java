// Stand-in for com.rtugeek.android.colorseekbar.ColorSeekBar: a colour bar over colour seeds and an optional alpha bar, each with a thumb.
package com.rtugeek.android.colorseekbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

public class ColorSeekBar extends View {
    public interface OnColorChangeListener {
        void onColorChangeListener(int colorBarPosition, int alphaBarPosition, int color);
    }

    private int[] colorSeeds = {0xFF000000, 0xFF9900FF, 0xFF0000FF, 0xFF00FF00, 0xFF00FFFF, 0xFFFF0000,
            0xFFFF00FF, 0xFFFF6600, 0xFFFFFF00, 0xFFFFFFFF, 0xFF000000};
    private int maxPosition = 100, colorBarPosition, alphaBarPosition;
    private boolean showAlphaBar;
    private OnColorChangeListener listener;
    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final float unit = getResources().getDisplayMetrics().density;
    private boolean touchingAlpha;

    public ColorSeekBar(Context context) {
        this(context, null);
    }

    public ColorSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Only colorSeeds, maxPosition and showAlphaBar are read from XML; the library also reads
        // attributes such as barHeight, thumbHeight and colorBarPosition, which this stub ignores,
        // keeping its fixed sizes and a starting position of 0.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.ColorSeekBar);
        int seeds = a.getResourceId(R.styleable.ColorSeekBar_colorSeeds, 0);
        if (seeds != 0)
            colorSeeds = getResources().getIntArray(seeds);
        maxPosition = a.getInteger(R.styleable.ColorSeekBar_maxPosition, maxPosition);
        showAlphaBar = a.getBoolean(R.styleable.ColorSeekBar_showAlphaBar, false);
        a.recycle();
    }

    public void setOnColorChangeListener(OnColorChangeListener listener) {
        this.listener = listener;
    }

    public void setColorSeeds(int[] colorSeeds) {
        this.colorSeeds = colorSeeds;
        invalidate();
    }

    public void setMaxPosition(int maxPosition) {
        this.maxPosition = Math.max(1, maxPosition);
        colorBarPosition = Math.min(colorBarPosition, this.maxPosition);
        invalidate();
    }

    public void setColorBarPosition(int position) {
        colorBarPosition = Math.max(0, Math.min(maxPosition, position));
        changed();
    }

    public void setAlphaBarPosition(int position) {
        alphaBarPosition = Math.max(0, Math.min(255, position));
        changed();
    }

    public int getColorBarPosition() {
        return colorBarPosition;
    }

    public float getColorBarValue() {
        return colorBarPosition;
    }

    public int getAlphaBarPosition() {
        return alphaBarPosition;
    }

    /** The alpha bar runs from opaque at position 0 to transparent at 255. */
    public int getAlphaValue() {
        return 255 - alphaBarPosition;
    }

    public int getColor() {
        return getColor(true);
    }

    /** The seed colour at the colour bar's position, interpolated between neighbouring seeds. */
    public int getColor(boolean withAlpha) {
        float f = colorBarPosition / (float) maxPosition * (colorSeeds.length - 1);
        int i = Math.min((int) f, colorSeeds.length - 1), j = Math.min(i + 1, colorSeeds.length - 1);
        float t = f - i;
        int c1 = colorSeeds[i], c2 = colorSeeds[j];
        int rgb = Color.rgb(mix(Color.red(c1), Color.red(c2), t), mix(Color.green(c1), Color.green(c2), t),
                mix(Color.blue(c1), Color.blue(c2), t));
        return withAlpha ? (rgb & 0xFFFFFF) | (getAlphaValue() << 24) : rgb;
    }

    private static int mix(int a, int b, float t) {
        return Math.round(a + (b - a) * t);
    }

    private void changed() {
        invalidate();
        if (listener != null)
            listener.onColorChangeListener(colorBarPosition, alphaBarPosition, getColor());
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int rowHeight = (int) (32 * unit);
        setMeasuredDimension(getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
                resolveSize(showAlphaBar ? 2 * rowHeight : rowHeight, heightMeasureSpec));
    }

    private float left() {
        return getPaddingLeft() + 12 * unit;
    }

    private float barWidth() {
        return Math.max(1, getWidth() - getPaddingRight() - 12 * unit - left());
    }

    @Override
    protected void onDraw(Canvas canvas) {
        float row = showAlphaBar ? getHeight() / 2f : getHeight();
        drawBar(canvas, row / 2, colorSeeds, colorBarPosition / (float) maxPosition, getColor(false));
        if (showAlphaBar)
            drawBar(canvas, row * 1.5f, new int[]{getColor(false), getColor(false) & 0xFFFFFF},
                    alphaBarPosition / 255f, getColor());
    }

    private void drawBar(Canvas canvas, float cy, int[] colors, float fraction, int thumbColor) {
        float left = left(), right = left + barWidth(), h = 3 * unit;
        paint.setShader(new LinearGradient(left, 0, right, 0, colors, null, Shader.TileMode.CLAMP));
        canvas.drawRoundRect(left, cy - h, right, cy + h, h, h, paint);
        paint.setShader(null);
        float x = left + fraction * barWidth();
        paint.setColor(Color.WHITE);
        canvas.drawCircle(x, cy, 10 * unit, paint);
        paint.setColor(thumbColor);
        canvas.drawCircle(x, cy, 8 * unit, paint);
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if (event.getActionMasked() == MotionEvent.ACTION_DOWN)
            touchingAlpha = showAlphaBar && event.getY() > getHeight() / 2f;
        float fraction = Math.max(0, Math.min(1, (event.getX() - left()) / barWidth()));
        if (touchingAlpha)
            setAlphaBarPosition(Math.round(fraction * 255));
        else
            setColorBarPosition(Math.round(fraction * maxPosition));
        getParent().requestDisallowInterceptTouchEvent(event.getActionMasked() != MotionEvent.ACTION_UP);
        return true;
    }
}
