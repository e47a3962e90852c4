/*
 * A holder of public fields for one artist row; nothing here checks or fills its values.
 */
package com.galmeto.meshow.room.struct;

/**
 * An artist of a room's artist list, with what the artist has earned.
 */
public class ArtistInfo {
    public long artistId;
    public String nickname;
    public String poster;
    public String profile;
    public long earnTotal;
    /** The artist's kind (as a gift ranking tells its users apart). */
    public int type;
}
