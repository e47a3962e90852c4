/*
 * Every callback defaults to doing nothing, except onLoadComplete, which forwards to onStart;
 * overriding onLoadComplete without calling super drops onStart.
 */
package com.galmeto.kkcommon.util.image.listener;

import com.galmeto.kkcommon.util.image.ImageLoadHandle;

/**
 * Told when an image that ImageLoader loads is ready (it shows in its view by then: onLoadComplete,
 * onStart), and when it has played its loops (onFinish).
 */
public class ImageLoadListener {
	public void onLoadComplete(ImageLoadHandle handle) {
		onStart(handle);
	}

	public void onStart(ImageLoadHandle handle) {
	}

	public void onFinish(ImageLoadHandle handle) {
	}
}
