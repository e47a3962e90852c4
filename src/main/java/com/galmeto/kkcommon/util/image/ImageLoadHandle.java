/*
 * A BitmapDrawable that also answers Animatable: start and stop only flip a running flag, and a
 * static helper sums the frame delays of an APNG byte array.
 */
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
		// Asks the host to redraw; the drawing itself is BitmapDrawable's.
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

	/** One loop's length (ms): the sum of the frames' delays (fcTL: delay_num / delay_den s). */
	public static long loopMillis(byte[] png) {
		long millis = 0;
		// Starts at 8 to skip the PNG signature; each chunk is a 4-byte length, a 4-byte type, its
		// data and a 4-byte CRC, hence the step of 12 plus the length.
		for (int at = 8; at + 8 <= png.length; ) {
			int length = readInt(png, at);
			// A length with its top bit set reads as negative and stops the scan.
			if (length < 0) {
				break;
			}
			String type = new String(png, at + 4, 4, java.nio.charset.StandardCharsets.US_ASCII);
			// fcTL data is 26 bytes long, with delay_num at data offset 20 and delay_den at 22,
			// that is at+28 and at+30.
			if (type.equals("fcTL") && at + 8 + 26 <= png.length) {
				int num = ((png[at + 28] & 0xff) << 8) | (png[at + 29] & 0xff);
				int den = ((png[at + 30] & 0xff) << 8) | (png[at + 31] & 0xff);
				// A zero denominator counts as 100; num 10 over den 100 adds 100 ms.
				millis += num * 1000L / (den == 0 ? 100 : den);
			}
			at += 12 + length;
		}
		return millis;
	}

	private static int readInt(byte[] b, int at) {
		return ((b[at] & 0xff) << 24) | ((b[at + 1] & 0xff) << 16) | ((b[at + 2] & 0xff) << 8) | (b[at + 3] & 0xff);
	}
}
