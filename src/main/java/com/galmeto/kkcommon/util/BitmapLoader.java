/*
 * Builds one Glide bitmap request per call: with, then an optional size, then load, which delivers
 * the result once through the Callback's onLoaded. Glide delivers the result on the main thread,
 * and load has to be called there too.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.graphics.Bitmap;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;

/**
 * Loads an image by address into a bitmap (glide does the loading), at its own size or the one
 * asked for, and tells the callback the bitmap and the address.
 */
public class BitmapLoader {

	/** Told the bitmap and the address (onLoaded), which hands the bitmap on to onResult. */
	public interface Callback<T> {
		/**
		 * The bitmap is cast to T unchecked, so T must be Bitmap or a supertype of it.
		 */
		@SuppressWarnings("unchecked")
		default void onLoaded(Bitmap bitmap, String tag) {
			onResult((T) bitmap);
		}

		default void onResult(T result) {
		}
	}

	private final Context context;
	private int width;
	private int height;

	public BitmapLoader(Context context) {
		this.context = context;
	}

	public static BitmapLoader with(Context context) {
		return new BitmapLoader(context);
	}

	/** The size the bitmap is loaded at. */
	public BitmapLoader size(int width, int height) {
		this.width = width;
		this.height = height;
		return this;
	}

	public void load(final String url, final Callback callback) {
		SimpleTarget<Bitmap> target = new SimpleTarget<Bitmap>() {
			@Override
			public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
				callback.onLoaded(bitmap, url);
			}
		};
		// The size is used only when both sides are positive; otherwise the bare target loads the
		// image at its original size.
		if (width > 0 && height > 0) {
			target = new SimpleTarget<Bitmap>(width, height) {
				@Override
				public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> animation) {
					callback.onLoaded(bitmap, url);
				}
			};
		}
		// A failed load calls nothing, so a callback waiting on it never hears back.
		Glide.with(context).load(url).asBitmap().into(target);
	}
}
