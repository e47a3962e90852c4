// Stand-in for the WeChat SDK's IWXAPI (the SDK can't be had here): the app's handle on the
// WeChat client.
package com.tencent.mm.sdk.openapi;

public interface IWXAPI {
	/** The API level of the installed WeChat client; 0 when none is installed. */
	int getWXAppSupportAPI();
}
