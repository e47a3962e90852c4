/*
 * A plain public-field record with no behaviour. Every field defaults to zero, so a new message
 * starts with readFlag 0, which is unread.
 */
package com.galmeto.kkcommon.struct;

/**
 * A message kept for an account (accountUserId) in the message database: its id, time (ms), type
 * and whether it was read.
 */
public class Message2 {
    public long accountUserId;
    public long msgId;
    public long time;
    public int type;
    /** 1 once read. */
    public int readFlag;
}
