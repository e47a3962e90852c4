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
}
