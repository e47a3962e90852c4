/*
 * Wraps a WaveCircleView with null-guarded start, stop and status calls. Once release has stopped
 * the view and dropped it, every call does nothing and isRunning returns false.
 */
package com.galmeto.meshow.main.playtogether.wave;

import com.galmeto.kkcommon.widget.WaveCircleView;

public class WaveCircleHelper {

	private WaveCircleView view;

	public WaveCircleHelper(WaveCircleView view) {
		this.view = view;
	}

	public void start() {
		if (view != null) {
			view.start();
		}
	}

	public void stop() {
		if (view != null) {
			view.stop();
		}
	}

	public boolean isRunning() {
		return view != null ? view.getRunning() : false;
	}

	public void release() {
		if (view != null) {
			view.stop();
			view = null;
		}
	}
}
