// Stand-in for the Alipay SDK's AuthTask (the SDK can't be had here): authV2 asks the Alipay
// client to authorize the app and blocks until it answers. No Alipay client is installed here, so
// the answer is always resultStatus 6001, the SDK's code for "the user cancelled".
package com.alipay.sdk.app;

import android.app.Activity;

import java.util.HashMap;
import java.util.Map;

public class AuthTask {

	public AuthTask(Activity activity) {
	}

	public Map<String, String> authV2(String authInfo, boolean showLoading) {
		Map<String, String> result = new HashMap<String, String>();
		result.put("resultStatus", "6001");
		result.put("result", "");
		result.put("memo", "user cancelled");
		// Unlike the SDK, this returns at once and ignores authInfo and showLoading.
		return result;
	}
}
