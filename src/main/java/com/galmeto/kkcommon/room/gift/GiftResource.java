/*
 * Describes where a gift's file comes from and how it is shown: subclasses supply the name and
 * url, and the image and frame defaults build on them.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * The downloadable resource of a gift: a file of its resource name in the gift directory, fetched
 * from its resource url.
 */
public abstract class GiftResource {

    /** File name of the resource in the gift directory. */
    public abstract String getResourceName();

    /** Url the resource is downloaded from. */
    public abstract String getResourceUrl();

    /** How many more times the resource's banner shows after its animation (0: it ends with it). */
    public int remaining;

    /** The image that shows the resource: its url. */
    public String getIconUrl() {
        // A subclass that does not override this shows its resource url as its image; Gift is one
        // such subclass.
        return getResourceUrl();
    }

    /** The image shown after the animation for that year; null when there is none. */
    public String getFrameUrl(int year) {
        return null;
    }
}
