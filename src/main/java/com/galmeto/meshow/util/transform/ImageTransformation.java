/*
 * Draws the source into a new bitmap of the requested size as a centre crop with rounded corners,
 * by painting a rounded rectangle with a bitmap shader.
 */
package com.galmeto.meshow.util.transform;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

/**
 * Crops an image to the load's size and rounds its corners by radiusDp.
 */
public class ImageTransformation extends BitmapTransformation {
    private final float radius;
    private final int radiusDp;

    public ImageTransformation(Context context, int radiusDp) {
        super(context);
        this.radiusDp = radiusDp;
        // Converted to pixels once, with the screen density; for example, 4dp is 12px at density
        // 3.
        this.radius = radiusDp * context.getResources().getDisplayMetrics().density;
    }

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap source, int outWidth, int outHeight) {
        Bitmap result = Bitmap.createBitmap(outWidth, outHeight, Bitmap.Config.ARGB_8888);
        Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        BitmapShader shader = new BitmapShader(source, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
        // Taking the larger ratio makes the image cover both sides. For a 200x100 source into
        // 100x100, scale is 1 and x shifts by (100 - 200) / 2 = -50, which cuts 50px from each
        // side.
        float scale = Math.max(outWidth / (float) source.getWidth(), outHeight / (float) source.getHeight());
        android.graphics.Matrix matrix = new android.graphics.Matrix();
        matrix.setScale(scale, scale);
        matrix.postTranslate((outWidth - source.getWidth() * scale) / 2f, (outHeight - source.getHeight() * scale) / 2f);
        shader.setLocalMatrix(matrix);
        paint.setShader(shader);
        new Canvas(result).drawRoundRect(new RectF(0, 0, outWidth, outHeight), radius, radius, paint);
        return result;
    }

    @Override
    public String getId() {
        // Glide uses this id in its cache key, so transforms with different radii are cached
        // apart.
        return "ImageTransformation" + radiusDp;
    }
}
