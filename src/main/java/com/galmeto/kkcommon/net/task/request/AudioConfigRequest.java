/*
 * Passes the room id to AppIdChannelReq as its user id, so it is sent as targetUserId with
 * roomSource; otherwise it behaves like ChannelIdReq.
 */
package com.galmeto.kkcommon.net.task.request;

import com.galmeto.kkcommon.net.task.req.AppIdChannelReq;
import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.task.Callback2;

/**
 * The audio room's voice config: the app id and channel id of the room's voice channel, asked
 * for the room (its actor's id) and its source, as AppIdChannelReq asks.
 */
public class AudioConfigRequest extends AppIdChannelReq {

	public AudioConfigRequest(long roomId, int roomSource, Callback2<ChannelIdParser> callback) {
		super(roomId, roomSource, callback);
	}
}
