// Stand-in for the WeChat SDK's PayReq (the SDK can't be had here): the order fields a WeChat
// pay request is sent with.
package com.tencent.mm.sdk.modelpay;

public class PayReq {
	public String appId;
	public String partnerId;
	public String prepayId;
	public String packageValue;
	public String timeStamp;
	public String sign;
	public String nonceStr;
}
