/*
 * Builds its URL from the FuncTag and key-value pairs through UrlBuilder.entrance, and uses that
 * URL for equality and hashing. Two tasks therefore match only when they are the same class and
 * build the same URL text.
 */
package com.galmeto.kkcommon.task;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;

/**
 * A request to the api entrance: its FuncTag (also its id) with the request's own keys and
 * values in pairs; the reply reaches the callback on the main thread. Two such requests are the
 * same task (which TaskManager queues once) only when they ask the same, keys and values included:
 * the rooms of two channels are two tasks.
 */
public abstract class EntranceTask<T extends BaseParser> extends NonBlockingTask<T> {
    private final int funcTag;
    private final Object[] keyValues;

    protected EntranceTask(Context context, Callback2<T> callback, int funcTag, Object... keyValues) {
        super(context, callback);
        this.funcTag = funcTag;
        // The varargs array is kept as passed, so changing it later changes the URL, equals and
        // hashCode.
        this.keyValues = keyValues;
    }

    @Override
    public String getUrl() {
        return UrlBuilder.entrance(funcTag, keyValues);
    }

    @Override
    public int getId() {
        return funcTag;
    }

    @Override
    public boolean equals(Object obj) {
        return obj != null && obj.getClass() == getClass() && getUrl().equals(((EntranceTask<?>) obj).getUrl());
    }

    @Override
    public int hashCode() {
        // Rebuilds the URL on every call, and that URL carries the session values read at the time
        // of the call.
        return getUrl().hashCode();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
