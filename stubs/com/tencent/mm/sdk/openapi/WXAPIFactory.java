// Stand-in for the WeChat SDK's WXAPIFactory (the SDK can't be had here). The handle it makes
// can't reach a WeChat client (none is installed on this machine, and the stand-in has no way to
// talk to one), so it reports API level 0, as the SDK does when WeChat is missing.
package com.tencent.mm.sdk.openapi;

import android.content.Context;

public class WXAPIFactory {

	private WXAPIFactory() {
	}

	public static IWXAPI createWXAPI(Context context, String appId) {
		return new IWXAPI() {
			@Override
			public int getWXAppSupportAPI() {
				return 0;
			}
		};
	}
}
