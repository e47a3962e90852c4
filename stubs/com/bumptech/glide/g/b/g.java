// Stand-in for glide's SimpleTarget as a shrunk build names it (com.bumptech.glide.g.b.g): a
// SimpleTarget of the served glide 3.7.0 whose onResourceReady is called a(resource, animation).
package com.bumptech.glide.g.b;

import com.bumptech.glide.g.a.e;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

public abstract class g<Z> extends SimpleTarget<Z> {

    /** onResourceReady(resource, animation); animation is null unless it is one of e. */
    public abstract void a(Z resource, e<? super Z> animation);

    @Override
    @SuppressWarnings("unchecked")
    public void onResourceReady(Z resource, GlideAnimation<? super Z> animation) {
        a(resource, animation instanceof e ? (e<? super Z>) animation : null);
    }
}
