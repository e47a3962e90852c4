// Stand-in for glide's BitmapTransformation as a shrunk build names it (com.bumptech.glide.load.g):
// the served glide 3.7.0 class under that name, for transformations the app writes itself.
package com.bumptech.glide.load;

import android.content.Context;

import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

public abstract class g extends BitmapTransformation {
    protected g(Context context) {
        super(context);
    }
}
