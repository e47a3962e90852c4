package com.galmeto.kkcommon.util.image.listener;

import com.galmeto.kkcommon.util.image.ImageLoadHandle;

/** Told when an image that ImageLoader loads is ready (it shows in its view by then). */
public class ImageLoadListener {
	public void onLoadComplete(ImageLoadHandle handle) {
	}
}
