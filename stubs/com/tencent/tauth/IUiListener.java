// Stand-in for the Tencent QQ open SDK's IUiListener (the SDK can't be had here): the callback a
// QQ login or profile request reports to.
package com.tencent.tauth;

public interface IUiListener {
	void onComplete(Object response);

	void onError(UiError error);

	void onCancel();
}
