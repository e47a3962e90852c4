/*
 * Adds getNickName on top of DateSponsorInfo and returns whatever getNickname gives, so either
 * spelling reads the same sponsor name.
 */
package com.galmeto.kkcommon.struct;

/**
 * The date's sponsor as a change of the sponsor seat (its speaker) names it: who, on which seat.
 */
public class SpeakerInfo extends DateSponsorInfo {

    /** Same as getNickname(). */
    public String getNickName() {
        return getNickname();
    }
}
