/*
 * Glide bitmap transformation that cuts the largest centred square from an image and paints it as
 * an anti-aliased circle on an ARGB_8888 bitmap, reusing a pooled bitmap of that size when Glide
 * has one.
 */
package com.galmeto.kkcommon;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Shader;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public class CircleCrop extends BitmapTransformation
{
    public CircleCrop(Context context)
    {
        super(context);
    }

    /**
     * 将位图裁剪为居中的圆形
     */
    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight)
    {
        // The requested outWidth and outHeight are ignored; the output is always the square of the
        // source's shorter side.
        return createCircleBitmap(pool, toTransform);
    }

    private static Bitmap createCircleBitmap(BitmapPool pool, Bitmap source)
    {
        if (source == null)
        {
            return null;
        }
        // Example: a 300x200 source gives size 200 and offsets 50 and 0, keeping the middle
        // 200x200 region.
        final int size = Math.min(source.getWidth(), source.getHeight());

        final int width = (source.getWidth() - size) / 2;
        final int height = (source.getHeight() - size) / 2;

        final Bitmap squared = Bitmap.createBitmap(source, width, height, size, size);

        Bitmap result = null;
        result = pool.get(size, size, Bitmap.Config.ARGB_8888);
        if (result == null)
        {
            result = Bitmap.createBitmap(size, size, Bitmap.Config.ARGB_8888);
        }
        Canvas canvas = new Canvas(result);
        Paint paint = new Paint();
        paint.setShader(new BitmapShader(squared, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP));
        paint.setAntiAlias(true);
        float r = size / 2f;
        // The circle's radius is half the square and is centred in it, so it touches all four
        // edges.
        canvas.drawCircle(r, r, r, paint);
        return result;
    }

    @Override
    public String getId()
    {
        // Glide uses this id as part of the cache key, so every instance counts as the same
        // transformation.
        return getClass().getName();
    }

}
