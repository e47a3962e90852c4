// Stand-in for glide's GlideModule as a shrunk build names it (com.bumptech.glide.e.a_2): a module
// names its options and components with the shrunk types, and glide 3.7.0, which finds the module
// in the manifest's meta-data, hands them over through the two default methods below.
package com.bumptech.glide.e;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.i_2;
import com.bumptech.glide.j;
import com.bumptech.glide.module.GlideModule;

public interface a_2 extends GlideModule {

    void applyOptions(Context context, j builder);

    void registerComponents(Context context, i_2 glide);

    @Override
    default void applyOptions(Context context, GlideBuilder builder) {
        applyOptions(context, new j(builder));
    }

    @Override
    default void registerComponents(Context context, Glide glide) {
        registerComponents(context, new i_2(glide));
    }
}
