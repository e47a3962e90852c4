package com.galmeto.kkcommon.net.message.data;

/**
 * A PK packet event as the PK state listeners receive it: a gift to a side (PkUserGiftInfo).
 */
public class RoomPacket {
}
