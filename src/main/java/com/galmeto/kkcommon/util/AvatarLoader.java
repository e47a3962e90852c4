/*
 * Two static helpers load a URL into an ImageView through Glide at a fixed pixel size. The
 * instance form holds one RankUser and hands the binding to ChatItem.AvatarBinder.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.struct.RankUser;

/**
 * Loads user avatars and pictures into image views (glide), sized as they show; an instance
 * loads one user's avatar as the chat rows show it (ChatItem.AvatarBinder).
 */
public class AvatarLoader {
    private final RankUser user;

    public AvatarLoader(RankUser user) {
        this.user = user;
    }

    public void load(ImageView view) {
        new ChatItem.AvatarBinder(user).bind(view);
    }

    /** A user's avatar, size pixels square; the default head of the user's sex (1 a man) until it loads. */
    public static void loadAvatar(Context context, int sex, int size, String url, ImageView view) {
        // Sex 0 picks the women's head, and any value other than 0 or 1 picks the neutral head.
        int placeholder = sex == 1 ? R.drawable.kk_head_avatar_men : sex == 0 ? R.drawable.kk_head_avatar_women
                : R.drawable.kk_head_avatar_nosex;
        // The same head is set as the error image, so a failed load leaves the default head
        // showing.
        Glide.with(context).load(url).override(size, size).placeholder(placeholder).error(placeholder).into(view);
    }

    /** A picture of width by height pixels. */
    public static void loadImage(Context context, int width, int height, String url, ImageView view) {
        // No placeholder or error image is set here.
        Glide.with(context).load(url).override(width, height).into(view);
    }
}
