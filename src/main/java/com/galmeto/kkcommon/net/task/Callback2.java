/*
 * Lets a callback implement onResponse instead of onResult: the default onResult forwards to
 * onResponse, and onResponse by default does nothing.
 */
package com.galmeto.kkcommon.net.task;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * A kkcommon.task.Callback2 whose method may be named onResponse: CallbackManager's onResult hands
 * the result on to it, unless the callback gives onResult itself.
 */
public interface Callback2<T extends BaseParser> extends com.galmeto.kkcommon.task.Callback2<T> {

    /** A callback gives this or onResult. */
    default void onResponse(T object) throws Exception {
    }

    @Override
    default void onResult(T object) throws Exception {
        // An exception from onResponse passes unchanged to onResult's caller.
        onResponse(object);
    }
}
