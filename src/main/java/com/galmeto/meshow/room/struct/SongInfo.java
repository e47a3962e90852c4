/*
 * Mostly written to: only songId has a getter, and the name, singer and price are set but never
 * read back here.
 */
package com.galmeto.meshow.room.struct;

/**
 * A song that can be requested in a room.
 */
public class SongInfo {
    /**
     * The id is a string, not a number.
     */
    private String songId;
    private String songName;
    private String singer;
    private long price;

    public String getSongId() {
        return songId;
    }

    public void setSongId(String songId) {
        this.songId = songId;
    }

    public void setSongName(String songName) {
        this.songName = songName;
    }

    public void setSinger(String singer) {
        this.singer = singer;
    }

    public void setPrice(long price) {
        this.price = price;
    }
}
