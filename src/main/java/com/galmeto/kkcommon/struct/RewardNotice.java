/*
 * Plain holder that carries a single reward text to show to the actor.
 */
package com.galmeto.kkcommon.struct;

/** A reward shown to the actor over the room: its text. */
public class RewardNotice {
    public String content;
}
