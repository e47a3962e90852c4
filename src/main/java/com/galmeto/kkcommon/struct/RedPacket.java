package com.galmeto.kkcommon.struct;

/**
 * A red packet of a room's red packet list, as RoomMessageListener hands the list on.
 */
public class RedPacket {
}
