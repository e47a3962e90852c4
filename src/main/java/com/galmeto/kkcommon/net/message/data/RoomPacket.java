package com.galmeto.kkcommon.net.message.data;

/**
 * A PK packet event as the PK state listeners receive it; no built code reads its fields yet.
 */
public class RoomPacket {
}
