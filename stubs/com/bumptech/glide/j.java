// Stand-in for glide's GlideBuilder as a shrunk build names it (com.bumptech.glide.j): each a(...)
// hands on to the served glide 3.7.0 builder.
package com.bumptech.glide;

import com.bumptech.glide.load.a_2;
import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.engine.cache.MemoryCache;

public class j {
    private final GlideBuilder builder;

    public j(GlideBuilder builder) {
        this.builder = builder;
    }

    /** setMemoryCache(cache). */
    public j a(MemoryCache cache) {
        builder.setMemoryCache(cache);
        return this;
    }

    /** setBitmapPool(pool). */
    public j a(BitmapPool pool) {
        builder.setBitmapPool(pool);
        return this;
    }

    /** setDecodeFormat(format). */
    public j a(a_2 format) {
        builder.setDecodeFormat(format.format);
        return this;
    }
}
