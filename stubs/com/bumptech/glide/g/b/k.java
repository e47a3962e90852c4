// Stand-in for glide's ViewTarget as a shrunk build names it (com.bumptech.glide.g.b.k).
package com.bumptech.glide.g.b;

import com.bumptech.glide.request.target.ViewTarget;

public class k {
    private k() {
    }

    /** ViewTarget.setTagId(id): the view tag id under which glide keeps a view's request. */
    public static void a(int id) {
        ViewTarget.setTagId(id);
    }
}
