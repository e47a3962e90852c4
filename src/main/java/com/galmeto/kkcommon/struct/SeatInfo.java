package com.galmeto.kkcommon.struct;

/**
 * A user on a date room seat (or in its rankings): the room user plus the seat, audio and
 * date-room values.
 */
public class SeatInfo extends RankUser {
    private int richValue;

    /** Seat index; -1 until a position is known. */
    public int position = -1;
    public int type;
    public boolean locked;
    public int audioState;
    public long weekRichValue;
    public int liveState;
    public boolean isTalking;

    /** How the lucky id is shown on the seat. */
    public int idType;
    public int newIdType;
    public int isLight;
    public String backIcon;
    public int iconType;

    public void setRichValue(int richValue) {
        this.richValue = richValue;
    }
}
