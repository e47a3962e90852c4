/*
 * Sends posterId under FuncTag 10005079 and reads the reply with TagCodeParser, so the callback
 * gets only a code. The request carries nothing but the tag and posterId, so the tag alone decides
 * what the server does.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Makes one of the user's posters the cover poster (PostersListActivity sends it to set a poster; FuncTag not known from the code).
 */
public class DeletePosterReq extends NonBlockingTask<TagCodeParser> {

    private final long posterId;

    public DeletePosterReq(Context context, long posterId, Callback2<TagCodeParser> callback) {
        super(context, callback);
        this.posterId = posterId;
    }

    @Override
    public String getUrl() {
        // The URL and getId both use 10005079; change them together.
        return UrlBuilder.entrance(10005079, "posterId", posterId);
    }

    @Override
    public int getId() {
        return 10005079;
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
