package com.galmeto.kkcommon.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.R;

/**
 * Loads user avatars and pictures into image views (glide), sized as they show.
 */
public class AvatarLoader {

    /** A user's avatar, size pixels square; the default head of the user's sex (1 a man) until it loads. */
    public static void loadAvatar(Context context, int sex, int size, String url, ImageView view) {
        int placeholder = sex == 1 ? R.drawable.kk_head_avatar_men : sex == 0 ? R.drawable.kk_head_avatar_women
                : R.drawable.kk_head_avatar_nosex;
        Glide.with(context).load(url).override(size, size).placeholder(placeholder).error(placeholder).into(view);
    }

    /** A picture of width by height pixels. */
    public static void loadImage(Context context, int width, int height, String url, ImageView view) {
        Glide.with(context).load(url).override(width, height).into(view);
    }
}
