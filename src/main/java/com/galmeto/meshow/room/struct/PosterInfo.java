/*
 * Identity rests on posterId alone, so two copies with different url, state or tag count as the
 * same poster in lists and sets.
 */
package com.galmeto.meshow.room.struct;

/**
 * One of the user's posters (profile pictures shown on the home list): its picture, review state
 * and the reason a refused one was refused; tag 3 marks a poster with news for the user.
 */
public class PosterInfo {
    public long posterId;
    public String url;
    public int state;
    public String reason;
    public int tag;

    /** One poster is one posterId: a list finds a poster by its id. */
    @Override
    public boolean equals(Object o) {
        return o instanceof PosterInfo && ((PosterInfo) o).posterId == posterId;
    }

    @Override
    public int hashCode() {
        // Folds the 64-bit id into 32 bits the way Long.hashCode does, keeping equal posters'
        // hashes equal.
        return (int) (posterId ^ (posterId >>> 32));
    }
}
