/*
 * Builds the push-address request from three values fixed at construction. The URL is the entrance
 * URL for FUNC_TAG, and RoomRePushUrlParser reads the reply for the callback; FUNC_TAG is public.
 */
package com.galmeto.kkcommon.net.task.impl;

import com.galmeto.kkcommon.parser.RoomRePushUrlParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.NonBlockingTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Asks for the push address of the actor's room on a CDN (pushStream and pushCode, and whether to
 * redirect it to a scheduled IP).
 */
public class PushUrlRequest extends NonBlockingTask<RoomRePushUrlParser> {
    // FuncTag not known from the code
    public static final int FUNC_TAG = 10003043;

    private final long roomId;
    private final int cdnType;
    /**
     * Final, like roomId and cdnType, so one request always asks for the same room, CDN and push
     * type.
     */
    private final int pushType;

    public PushUrlRequest(long roomId, int cdnType, int pushType, Callback2<RoomRePushUrlParser> callback) {
        super(callback);
        this.roomId = roomId;
        this.cdnType = cdnType;
        this.pushType = pushType;
    }

    @Override
    public String getUrl() {
        // Arguments alternate name and value (roomId, cdnType, pushType), so adding a parameter
        // means adding its name and its value together, in that order.
        return UrlBuilder.entrance(FUNC_TAG, "roomId", roomId, "cdnType", cdnType, "pushType", pushType);
    }

    @Override
    public int getId() {
        return FUNC_TAG;
    }

    @Override
    public RoomRePushUrlParser createResult() {
        return new RoomRePushUrlParser();
    }
}
