package com.galmeto.kkcommon.util.image;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.drawable.Animatable;
import android.graphics.drawable.BitmapDrawable;

/**
 * An image that ImageLoader loaded, as a view shows it; start and stop play it from its start and
 * halt it (a still image shows the same either way).
 */
public class ImageLoadHandle extends BitmapDrawable implements Animatable {
	private boolean running;

	public ImageLoadHandle(Resources resources, Bitmap bitmap) {
		super(resources, bitmap);
	}

	@Override
	public void start() {
		running = true;
		invalidateSelf();
	}

	@Override
	public void stop() {
		running = false;
	}

	@Override
	public boolean isRunning() {
		return running;
	}
}
