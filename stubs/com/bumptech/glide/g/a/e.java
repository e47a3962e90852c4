// Stand-in for glide's GlideAnimation as a shrunk build names it (com.bumptech.glide.g.a.e): the
// served glide 3.7.0 interface under that name.
package com.bumptech.glide.g.a;

import com.bumptech.glide.request.animation.GlideAnimation;

public interface e<R> extends GlideAnimation<R> {
}
