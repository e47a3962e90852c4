package com.galmeto.kkcommon.struct;

/**
 * A delayed red packet of the room (message 10040003), mapped from the message's fields; no built code reads them yet.
 */
public class DelayRedPacket {
}
