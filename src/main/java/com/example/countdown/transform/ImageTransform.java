/*
 * Picasso transformation that redraws the loaded bitmap into a same-sized ARGB_8888 bitmap through
 * a clamped bitmap shader, so only a rounded rectangle of the picture is painted and the corners
 * stay transparent.
 */
package com.example.countdown.transform;

import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.squareup.picasso.Transformation;

/**
 * The notification's image: the picture with rounded corners.
 */
public class ImageTransform implements Transformation {

    @Override
    public Bitmap transform(Bitmap source) {
        Bitmap result = Bitmap.createBitmap(source.getWidth(), source.getHeight(), Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setShader(new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        // The corner radius is an eighth of the shorter side: a 400 x 200 source gets 25 px.
        float radius = Math.min(source.getWidth(), source.getHeight()) / 8f;
        new Canvas(result).drawRoundRect(new RectF(0, 0, source.getWidth(), source.getHeight()), radius, radius, paint);
        source.recycle();
        return result;
    }

    @Override
    public String key() {
        return "notification-image";
    }
}
