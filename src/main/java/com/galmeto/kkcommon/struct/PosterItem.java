/*
 * A private-field pair of a user id and a poster address. Its accessors are plain and do no
 * checks, so the poster stays null until it is set.
 */
package com.galmeto.kkcommon.struct;

/**
 * A poster of a user's room, as the play-together carousels show it.
 */
public class PosterItem {
    private long userId;
    private String poster;

    public long getUserId() {
        return userId;
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public String getPoster() {
        return poster;
    }

    public void setPoster(String poster) {
        this.poster = poster;
    }
}
