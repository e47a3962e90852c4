// Stand-in for glide's BitmapPool as a shrunk build names it (com.bumptech.glide.load.b.a.c): the
// pool that glide 3.7.0 hands a transformation, with its get under the shrunk name.
package com.bumptech.glide.load.b.a;

import android.graphics.Bitmap;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;

public class c {
    private final BitmapPool pool;

    public c(BitmapPool pool) {
        this.pool = pool;
    }

    /** get(width, height, config): a pooled bitmap of that size, cleared, or null. */
    public Bitmap a(int width, int height, Bitmap.Config config) {
        return pool.get(width, height, config);
    }
}
