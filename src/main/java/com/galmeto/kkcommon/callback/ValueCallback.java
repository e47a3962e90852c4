/*
 * A one-argument callback with no result, which CollectionUtils and ObjectUtils call once for each
 * value they accept.
 */
package com.galmeto.kkcommon.callback;

/**
 * 有参数没有返回值的回调
 */

public interface ValueCallback<T> {
    void accept(T t);
}
