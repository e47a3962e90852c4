// Stand-in for the Weibo SDK's obfuscated init class (the SDK can't be had here): a(Context,
// AuthInfo) registers the app's key with the SDK, which here means keeping it.
package com.sina.weibo.sdk;

import android.content.Context;

import com.sina.weibo.sdk.auth.AuthInfo;

public class b_2 {
	private static AuthInfo authInfo;
	private static String appKey;

	public static void a(Context context, AuthInfo info) {
		authInfo = info;
		appKey = info.getAppKey();
	}
}
