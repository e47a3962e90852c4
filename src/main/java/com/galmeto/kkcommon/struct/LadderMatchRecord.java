/*
 * A plain record of one past ladder match: the opponent's id, gender, portrait and nickname, the
 * match result and the points received.
 */
package com.galmeto.kkcommon.struct;

/**
 * One ladder match from the user's history, described from the opponent's side.
 */
public class LadderMatchRecord {
    public long opponentUserId;
    public int opponentGender;
    public String opponentPortrait;
    public String opponentNickname;
    public int matchResult;
    public int receiveScore;
}
