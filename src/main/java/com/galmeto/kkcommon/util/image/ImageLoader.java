package com.galmeto.kkcommon.util.image;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.image.listener.ImageLoadListener;

import java.util.HashMap;
import java.util.Map;

/**
 * Loads local images ("file://" addresses) into views, off the main thread, and keeps what it
 * loaded in memory until cleared; the listener is told once the image shows.
 */
public class ImageLoader {
	private static ImageLoader instance;

	private final Handler main = new Handler(Looper.getMainLooper());
	private final Map<String, ImageLoadHandle> loaded = new HashMap<String, ImageLoadHandle>();

	/** How an image is shown: how many times it plays, whether it starts at once, whether it is kept. */
	public static class ImageLoadOptions {
		public final int loopCount;
		public final boolean autoPlay;
		public final boolean keep;

		public ImageLoadOptions(int loopCount, boolean autoPlay, boolean keep) {
			this.loopCount = loopCount;
			this.autoPlay = autoPlay;
			this.keep = keep;
		}
	}

	public static synchronized ImageLoader getInstance() {
		if (instance == null) {
			instance = new ImageLoader();
		}
		return instance;
	}

	public void displayImage(final String uri, final ImageView view, final ImageLoadOptions options,
			final ImageLoadListener listener) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				final Bitmap bitmap = BitmapFactory.decodeFile(uri.replaceFirst("^file://", ""));
				if (bitmap == null) {
					return;
				}
				main.post(new Runnable() {
					@Override
					public void run() {
						ImageLoadHandle handle = new ImageLoadHandle(view.getResources(), bitmap);
						synchronized (loaded) {
							loaded.put(uri, handle);
						}
						view.setImageDrawable(handle);
						if (options.autoPlay) {
							handle.start();
						}
						if (listener != null) {
							listener.onLoadComplete(handle);
						}
					}
				});
			}
		}).start();
	}

	/** Lets go of the images loaded so far. */
	public void clearMemory() {
		synchronized (loaded) {
			for (ImageLoadHandle handle : loaded.values()) {
				handle.stop();
			}
			loaded.clear();
		}
	}
}
