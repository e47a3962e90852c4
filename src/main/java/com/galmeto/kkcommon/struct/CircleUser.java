/*
 * getImageUrl only forwards to getPoster, so the image always follows the poster of PosterItem.
 */
package com.galmeto.kkcommon.struct;

/**
 * A user shown in a play-together circle: a poster item whose image is its poster.
 */
public class CircleUser extends PosterItem {

    public String getImageUrl() {
        return getPoster();
    }
}
