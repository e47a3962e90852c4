// Stand-in for glide's LruBitmapPool as a shrunk build names it (com.bumptech.glide.load.b.a.f).
package com.bumptech.glide.load.b.a;

import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;

public class f extends LruBitmapPool {
    public f(int maxSize) {
        super(maxSize);
    }
}
