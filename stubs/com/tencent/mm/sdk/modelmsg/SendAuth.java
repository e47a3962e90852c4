// Stand-in for the WeChat SDK's SendAuth (the SDK can't be had here): the answer WeChat gives to an
// authorization request, an error code (0 when the user agreed) and the code to exchange for a
// token.
package com.tencent.mm.sdk.modelmsg;

public final class SendAuth {

	private SendAuth() {
	}

	public static class Resp {
		public int errCode;
		public String code;
	}
}
