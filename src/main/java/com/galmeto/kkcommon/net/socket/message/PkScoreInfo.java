/*
 * Filled by PkParser.getScore from the SCORE message's pkId, userId and score keys.
 */
package com.galmeto.kkcommon.net.socket.message;

import com.galmeto.kkcommon.net.message.data.RoomRequest;

/** A PK side's new score: the actor and their score now. */
public class PkScoreInfo extends RoomRequest {
    public long pkId;
    public long userId;
    public long score;
}
