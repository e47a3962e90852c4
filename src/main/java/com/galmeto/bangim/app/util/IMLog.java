package com.galmeto.bangim.app.util;

import com.galmeto.bangim.common.log.LogUtil;

/**
 * The app's log under the name the mic room uses: the same as LogUtil; print is log.
 */
public class IMLog extends LogUtil {

	public static void print(String tag, String msg) {
		log(tag, msg);
	}
}
