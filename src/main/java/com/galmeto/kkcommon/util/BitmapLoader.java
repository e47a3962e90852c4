package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads an image by address into a bitmap (glide does the loading) and tells the callback the
 * bitmap and the address.
 */
public class BitmapLoader {

	public interface Callback {
		void onLoaded(Bitmap bitmap, String tag);
	}

	private final Context context;

	public BitmapLoader(Context context) {
		this.context = context;
	}

	public void load(final String url, final Callback callback) {
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				callback.onLoaded(bitmap, url);
			}
		});
	}
}
