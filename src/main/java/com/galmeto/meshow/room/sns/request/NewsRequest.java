/*
 * Base class of the news requests. Each subclass passes its FuncTag to a constructor and supplies
 * the URL and a default parser. It inherits getId, the exempt codes and the main-thread setting
 * from here.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;

/**
 * A request of the news (新鲜事) api; its id is the FuncTag, which its result carries as flag.
 * Without a callback the result goes to every callback registered with CallbackManager. Callers
 * give their own parser under any of the names getParser, createParser or buildParams, and the
 * codes they handle themselves under getAcceptedCodes, for which no error is shown.
 */
public abstract class NewsRequest<T extends BaseParser> extends NonBlockingTask<T> {

    /**
     * Set once at construction and returned by getId, so the constructor call is the only place a
     * subclass sets its request id.
     */
    private final int funcTag;

    protected NewsRequest(Context context, int funcTag) {
        super(context);
        this.funcTag = funcTag;
    }

    protected NewsRequest(Context context, int funcTag, Callback2<T> callback) {
        super(context, callback);
        this.funcTag = funcTag;
    }

    /**
     * This form gives the task no Context.
     */
    protected NewsRequest(int funcTag, Callback2<T> callback) {
        super(callback);
        this.funcTag = funcTag;
    }

    /** The parser when no caller gives one. */
    protected abstract T newParser();

    @Override
    public int getId() {
        return funcTag;
    }

    @Override
    public T createResult() {
        // createResult goes through getParser, createParser and buildParams before it reaches
        // newParser, so overriding any link replaces every link below it.
        return getParser();
    }

    public T getParser() {
        return createParser();
    }

    public T createParser() {
        return buildParams();
    }

    public T buildParams() {
        return newParser();
    }

    public long[] getAcceptedCodes() {
        return new long[]{0};
    }

    @Override
    public long[] getExemptCodes() {
        // Subclasses widen this by overriding getAcceptedCodes, as AddCommentRequest does. By
        // default only code 0 is accepted.
        return getAcceptedCodes();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
