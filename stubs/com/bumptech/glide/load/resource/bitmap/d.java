// Stand-in for glide's BitmapTransformation as a shrunk build names it
// (com.bumptech.glide.load.resource.bitmap.d): glide 3.7.0 runs it as a transformation, and its
// transform and getId hand on to the shrunk a(pool, bitmap, width, height) and a().
package com.bumptech.glide.load.resource.bitmap;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.load.b.a.c;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public abstract class d extends BitmapTransformation {
    public d(Context context) {
        super(context);
    }

    protected abstract Bitmap a(c pool, Bitmap toTransform, int outWidth, int outHeight);

    /** getId(): the key of the transformation in glide's caches. */
    public abstract String a();

    @Override
    protected Bitmap transform(BitmapPool pool, Bitmap toTransform, int outWidth, int outHeight) {
        return a(new c(pool), toTransform, outWidth, outHeight);
    }

    @Override
    public String getId() {
        return a();
    }
}
