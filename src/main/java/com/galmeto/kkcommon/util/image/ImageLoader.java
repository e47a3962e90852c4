/*
 * Each displayImage call reads the file or asset bytes on a new thread and decodes them into a
 * Bitmap. It then moves to the main thread through the main Handler. There it wraps the bitmap in
 * an ImageLoadHandle, records it by uri, sets it on the view and starts it when autoPlay asks. The
 * listener hears onLoadComplete at once and onFinish after the handle's loop length times the loop
 * count. The loaded map is the only shared state: it is locked on every access, and clearMemory
 * stops and forgets everything recorded so far. A read or decode failure ends the call with no
 * listener call.
 */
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
 * Loads local images ("file://" addresses, or "assets://" ones of the app's assets) into views,
 * off the main thread, and keeps what it loaded in memory until cleared; the listener is told once
 * the image shows, and once it has played its loops (an animated PNG's frames, loopCount times).
 */
public class ImageLoader {
	/**
	 * Created lazily by getInstance, whose lock keeps two threads from each building one.
	 */
	private static ImageLoader instance;

	/**
	 * Bound to the main looper, so posted work runs on the UI thread, where views may be touched.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Keyed by uri, so a later load of the same uri replaces the earlier entry. It is guarded by
	 * its own monitor because clearMemory may run on another thread.
	 */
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
				// Runs off the main thread; null means the stream could not be opened or read.
				final byte[] data = read(view, uri);
				// decodeByteArray returns null for bytes it cannot decode, which ends the call
				// below just as a read failure does.
				final Bitmap bitmap = data == null ? null : BitmapFactory.decodeByteArray(data, 0, data.length);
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
							// The delay is in milliseconds: a loop length of 800 with loopCount 3
							// posts onFinish 2400 ms later, and a loopCount of 0 or less still
							// counts as one loop. The timer starts when the image is set, whether
							// or not autoPlay started it.
							main.postDelayed(new Runnable() {
								@Override
								public void run() {
									listener.onFinish(handle);
								}
							}, ImageLoadHandle.loopMillis(data) * Math.max(options.loopCount, 1));
						}
					}
				});
			}
		}).start();
	}

	/** Same as displayImage. */
	public void display(String uri, ImageView view, ImageLoadOptions options, ImageLoadListener listener) {
		displayImage(uri, view, options, listener);
	}

	private static byte[] read(ImageView view, String uri) {
		try (java.io.InputStream in = uri.startsWith("assets://")
				? view.getContext().getAssets().open(uri.substring("assets://".length()))
				: new java.io.FileInputStream(uri.replaceFirst("^file://", ""))) {
			java.io.ByteArrayOutputStream out = new java.io.ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			// Copies in 8 KB chunks until read reports the end of the stream; try-with-resources
			// closes the stream on every path.
			for (int n; (n = in.read(buffer)) > 0; ) {
				out.write(buffer, 0, n);
			}
			return out.toByteArray();
		} catch (java.io.IOException e) {
			return null;
		}
	}

	/** Lets go of the images loaded so far. */
	public void clearMemory() {
		synchronized (loaded) {
			// Each handle is told to stop before the map forgets it.
			for (ImageLoadHandle handle : loaded.values()) {
				handle.stop();
			}
			loaded.clear();
		}
	}
}
