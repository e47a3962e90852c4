// Stand-in for the Tencent IM SDK (which can't be had here): the answer to a request without a
// value, given on the main thread.
package com.tencent;

public interface TIMCallBack {
    void onError(int code, String desc);

    void onSuccess();
}
