/*
 * Loads an address into a bitmap through Glide and records each bitmap that arrives under its
 * address, so later code can take it back with getCachedBitmap without loading again; release
 * empties that record. load never reads the record, so every call goes to Glide.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads images by address into bitmaps (glide does the loading), keeping the ones it loaded until
 * released; each load tells its callback the bitmap and the address it came from.
 */
public class ImageLoader {

	public interface LoadCallback {
		void onLoaded(Bitmap bitmap, String path);
	}

	private final Context context;
	/**
	 * Written only from Glide's ready callback; a second load of the same address replaces the
	 * earlier bitmap.
	 */
	private final Map<String, Bitmap> loaded = new HashMap<String, Bitmap>();

	public ImageLoader(Context context) {
		this.context = context;
	}

	/** Loads the image; a null callback only keeps it. */
	public void load(final String url, final LoadCallback callback) {
		// Only onResourceReady is overridden, so a failed load stores nothing and the callback is
		// never called.
		Glide.with(context).load(url).asBitmap().into(new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				loaded.put(url, bitmap);
				if (callback != null) {
					callback.onLoaded(bitmap, url);
				}
			}
		});
	}

	/** The image of that address if it was loaded, else null. */
	public Bitmap getCachedBitmap(String url) {
		return loaded.get(url);
	}

	public void release() {
		loaded.clear();
	}
}
