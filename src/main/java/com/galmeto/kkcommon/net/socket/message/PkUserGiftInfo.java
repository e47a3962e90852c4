/*
 * Filled by PkParser.getUserGift; record is null when the GIFT message carries no record object.
 */
package com.galmeto.kkcommon.net.socket.message;

import com.galmeto.kkcommon.net.message.data.RoomPacket;
import com.galmeto.kkcommon.struct.PkGiftRecord;

/** A user gave one side of a PK: the PK, the side's actor and the giver's record of it. */
public class PkUserGiftInfo extends RoomPacket {
    public long pkId;
    public long userId;
    public PkGiftRecord record;
}
