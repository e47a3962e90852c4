package com.galmeto.kkcommon.net.task;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * A kkcommon.task.Callback2 whose method is named onResponse: CallbackManager's onResult hands
 * the result on to it.
 */
public interface Callback2<T extends BaseParser> extends com.galmeto.kkcommon.task.Callback2<T> {

    void onResponse(T object) throws Exception;

    @Override
    default void onResult(T object) throws Exception {
        onResponse(object);
    }
}
