/*
 * Passes roomId to AppIdChannelReq as its user id, so the room's id is sent as targetUserId;
 * nothing else changes.
 */
package com.galmeto.kkcommon.net.task.req;

import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.task.Callback2;

/**
 * Asks for the voice engine's app id and the channel of a room (its actor's id and source): the
 * request AppIdChannelReq makes, as the date room names it.
 */
public class ChannelIdReq extends AppIdChannelReq {

    public ChannelIdReq(long roomId, int roomSource, Callback2<ChannelIdParser> callback) {
        super(roomId, roomSource, callback);
    }
}
