// Stand-in for glide's GlideUrl as a shrunk build names it (com.bumptech.glide.load.c.d): the model
// class that network loads are registered for.
package com.bumptech.glide.load.c;

import com.bumptech.glide.load.model.GlideUrl;

public class d extends GlideUrl {
    public d(String url) {
        super(url);
    }
}
