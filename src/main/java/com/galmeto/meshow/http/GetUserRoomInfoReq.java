/*
 * Requests a user's room info from UrlBuilder.getUserRoomInfoUrl, built from a room type and a
 * user id. The reply is parsed with a new RedPacketRecordListParser. The request has a fixed id,
 * answers true to runsOnMainThread, and lists two exempt codes.
 */
package com.galmeto.meshow.http;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;
import com.galmeto.meshow.http.parser.RedPacketRecordListParser;

public class GetUserRoomInfoReq extends NonBlockingTask {
    private long userId;
    private int roomType;

    /**
     * The constructor takes roomType before userId, and getUrl passes them to the URL builder in
     * that same order.
     */
    public GetUserRoomInfoReq(Context context, int roomType, long userId, Callback2<RedPacketRecordListParser> callback2) {
        super(context, callback2);
        this.roomType = roomType;
        this.userId = userId;
    }

    @Override
    public String getUrl() {
        // Both values are read from fields set once in the constructor, so every call builds the
        // same URL.
        return UrlBuilder.getUserRoomInfoUrl(roomType, userId);
    }

    @Override
    public RedPacketRecordListParser createResult() {
        return new RedPacketRecordListParser();
    }

    @Override
    public int getId() {
        return 52050202;
    }

    @Override
    public long[] getExemptCodes() {
        return new long[]{
                0L,
                40010002L
        };
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
