/*
 * Draws a filled, anti-aliased rounded rectangle into a new bitmap, sized in dp for either a
 * compact or a wide shape. Setters change the colour, the corner radius and the size. Each
 * createBitmap call uses the current values and allocates a fresh bitmap.
 */
package com.example.countdown.ui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.RectF;

import com.example.countdown.util.DimensionUtils;

public class RoundedBitmapMaker {

	private Bitmap bitmap;
	private Canvas canvas;
	private int color = Color.WHITE;
	/**
	 * These are replaced in the constructor by setCompact, which converts the dp sizes to pixels.
	 */
	private int height = 72;
	private int width = 294;
	private boolean compact = false;

	private Context context;
	private int radius = 0;

	public RoundedBitmapMaker(Context context, boolean compact) {
		this.context = context;
		setCompact(compact);
	}

	public Bitmap createBitmap() {
		bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		canvas = new Canvas(bitmap);

		Paint paint = new Paint();
		paint.setColor(color);
		paint.setAntiAlias(true);

		RectF rectf = new RectF(0, 0, width, height);
		canvas.drawRoundRect(rectf, radius, radius, paint);
		return bitmap;
	}

	public void setColor(int color) {
		this.color = color;
	}

	public void setCompact(boolean compact) {
		this.compact = compact;
		if (this.compact) {
			height = DimensionUtils.dpToPx(context, 72f);
			width = DimensionUtils.dpToPx(context, 56f);
		} else {
			height = DimensionUtils.dpToPx(context, 72f);
			width = DimensionUtils.dpToPx(context, 272f);
		}
	}

	/**
	 * For the wide shape, setRadius(getHalfHeight()) makes the left and right ends semicircles.
	 */
	public int getHalfHeight() {
		return height / 2;
	}

	public void setRadius(int radius) {
		this.radius = radius;
	}
}
