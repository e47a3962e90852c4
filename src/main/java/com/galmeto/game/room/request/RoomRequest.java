/*
 * Builds the game room's channel room-list request as a ChannelRoomListReq, turning RequestSource
 * into PayInfo through the constant's name.
 */
package com.galmeto.game.room.request;

import com.galmeto.game.room.param.RequestParams;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.meshow.room.sns.req.ChannelRoomListReq;
import com.galmeto.meshow.room.struct.RoomColumn;

/**
 * A channel's rooms, count of them from start, as the game room asks for them: the live tab's
 * channel request (ChannelRoomListReq).
 */
public class RoomRequest extends ChannelRoomListReq {
    public RoomRequest(Callback2<RoomListParser2> callback, int channelId, RequestParams.RequestSource source, int start,
            int count) {
        // PayInfo.valueOf throws IllegalArgumentException if PayInfo has no constant with the same
        // name as the source.
        super(null, callback, channelId, RoomColumn.PayInfo.valueOf(source.name()), start, count);
    }
}
