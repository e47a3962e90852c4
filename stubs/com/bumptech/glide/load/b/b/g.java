// Stand-in for glide's LruResourceCache as a shrunk build names it (com.bumptech.glide.load.b.b.g).
package com.bumptech.glide.load.b.b;

import com.bumptech.glide.load.engine.cache.LruResourceCache;

public class g extends LruResourceCache {
    public g(int size) {
        super(size);
    }
}
