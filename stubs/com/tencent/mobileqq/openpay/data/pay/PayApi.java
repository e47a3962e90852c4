// Stand-in for the QQ wallet SDK's PayApi (the SDK can't be had here): the order fields a QQ
// wallet pay request is sent with.
package com.tencent.mobileqq.openpay.data.pay;

public class PayApi {
	public String appId;
	public String serialNumber;
	public String callbackScheme;
	public String tokenId;
	public String pubAcc;
	public String pubAccHint;
	public String nonce;
	public long timeStamp;
	public String bargainorId;
}
