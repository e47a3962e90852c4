/*
 * Lets a caller pass a no-argument action as an object; its single method, call, is what the
 * holder runs.
 */
package com.galmeto.kkcommon.callback;

/**
 * 没有返回值也没有参数的回调
 */

public interface VoidCallback {
    void call();
}
