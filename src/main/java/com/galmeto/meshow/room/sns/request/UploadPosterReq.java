/*
 * Sends a request naming one poster by its id as a non-blocking task; a TagCodeParser reads the
 * reply code, which reaches the callback on the main thread.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Removes one of the user's posters (PostersListActivity sends it to delete one; FuncTag not known from the code).
 */
public class UploadPosterReq extends NonBlockingTask<TagCodeParser> {

    private final long posterId;

    public UploadPosterReq(Context context, long posterId, Callback2<TagCodeParser> callback) {
        super(context, callback);
        this.posterId = posterId;
    }

    @Override
    public String getUrl() {
        // 10005076 is both the entrance here and the value getId returns; posterId is the only
        // argument sent.
        return UrlBuilder.entrance(10005076, "posterId", posterId);
    }

    @Override
    public int getId() {
        return 10005076;
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
