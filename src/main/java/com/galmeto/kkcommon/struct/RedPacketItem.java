package com.galmeto.kkcommon.struct;

/**
 * One red packet of the room's list (message 10010375): a RedPacketInfo with its id, sender and
 * state.
 */
public class RedPacketItem extends RedPacketInfo {
}
