/*
 * Fetches a user's id tickets. The URL comes from SnsUrlBuilder.getIdTicketUrl for userId, the
 * task id is 10005087, and each reply is read into a new IdTicketParser.
 */
package com.galmeto.meshow.room.sns.req;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.meshow.room.sns.httpparser.IdTicketParser;

/**
 * A user's id tickets.
 */
public class IdTicketReq extends NonBlockingTask<IdTicketParser> {

    private final long userId;

    public IdTicketReq(Context context, long userId, Callback2<IdTicketParser> callback) {
        super(context, callback);
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // userId is fixed at construction, so another user needs a new request.
        return com.galmeto.meshow.room.sns.SnsUrlBuilder.getIdTicketUrl(userId);
    }

    @Override
    public int getId() {
        return 10005087;
    }

    @Override
    public IdTicketParser createResult() {
        return new IdTicketParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
