/*
 * Fetches one page of a user's playback items as a non-blocking task, parsing the reply into a
 * CommentListResponse that reaches the callback on the main thread.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.room.sns.httpparser.CommentListResponse;

/**
 * A page of a user's playbacks (video news items) (FuncTag not known from the code).
 */
public class PlayBackListTask extends NonBlockingTask<CommentListResponse> {

    /**
     * Sent as targetUserId; offset goes out as start and count as num, all three unchanged.
     */
    private final long userId;
    private final int offset;
    private final int count;

    public PlayBackListTask(Context context, long userId, int offset, int count, Callback2<CommentListResponse> callback) {
        super(context, callback);
        this.userId = userId;
        this.offset = offset;
        this.count = count;
    }

    @Override
    public String getUrl() {
        // The same 20006030 that getId returns is the entrance here, so the two must change
        // together.
        return UrlBuilder.entrance(20006030, "targetUserId", userId, "start", offset, "num", count);
    }

    @Override
    public int getId() {
        return 20006030;
    }

    @Override
    public CommentListResponse createResult() {
        return new CommentListResponse();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
