/*
 * Glide transformation that cuts the largest centred square out of a bitmap, paints it as a filled
 * circle and strokes a border ring of one colour on top. The border width is given in dp and
 * converted to pixels once, in the constructor. That pixel width and the colour also feed the disk
 * cache key, so results with different border styles are cached apart.
 */
package com.dorvarex.callme.framework.glide;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import androidx.annotation.ColorInt;
import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.security.MessageDigest;

/**
 * 带有边框的圆形
 */
public class CircleBorderTransformation extends BitmapTransformation {

    /**
     * Width in pixels: the dp argument times the system display density, so 2 dp at density 3
     * gives 6 px.
     */
    private float borderWidth;//图片描边

    private Paint borderPaint;

    private static final String cacheKeyPrefix = "a";

    public CircleBorderTransformation(float borderWidth, @ColorInt int borderColor) {
        super();
        this.borderWidth = borderWidth * Resources.getSystem().getDisplayMetrics().density;
        borderPaint = new Paint();
        borderPaint.setDither(true);
        borderPaint.setAntiAlias(true);
        borderPaint.setColor(borderColor);
        borderPaint.setStyle(Paint.Style.STROKE);
        borderPaint.setStrokeWidth(this.borderWidth);
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return cropCircle(pool, toTransform);
    }

    private Bitmap cropCircle(BitmapPool pool, Bitmap source) {
        if (source == null) return null;

        // The square's side is the shorter edge minus half the border, truncated. For example,
        // 200x300 with a 6 px border gives 197, and then x = 1 and y = 51 centre the square.
        int size = (int) (Math.min(source.getWidth(), source.getHeight()) - (borderWidth / 2));
        int x = (source.getWidth() - size) / 2;
        int y = (source.getHeight() - size) / 2;

        Bitmap squared = Bitmap.createBitmap(source, x, y, size, size);

        // Reuses a pooled bitmap of this size when Glide has one and falls back to a fresh one if
        // the pool gives none.
        Bitmap result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null) {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }

        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);

        float r = size / 2f;
        // The ring's path sits half a stroke inside the edge so that the whole stroke, which
        // straddles its path, stays within the bitmap. With size 197 and a 6 px border, r is 98.5
        // and the stroke is centred at 95.5.
        canvas.drawCircle(r, r, r, paint);
        if (borderPaint != null){
            canvas.drawCircle(r,r,r - (borderWidth / 2),borderPaint);
        }
        return result;
    }

    @Override
    public void updateDiskCacheKey(@NonNull MessageDigest messageDigest) {
        // The key comes from the prefix, ten times the pixel width and the border color. Example:
        // 6 px in opaque black gives "a60.0_-16777216".
        messageDigest.update((cacheKeyPrefix + 10.0f * borderWidth + "_" + borderPaint.getColor()).getBytes(CHARSET));
    }
}
