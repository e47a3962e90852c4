/*
 * A holder type for the one CDN state code; RoomCdn itself carries no data.
 */
package com.galmeto.meshow.room.struct;

/**
 * How a room list is served.
 */
public class RoomCdn {

    /** The list is read from its copy on the CDN; the request sends the value. */
    public enum CdnState {
        /**
         * The only constant, so this enum cannot express the api route.
         */
        CDN_HAVE(1);

        public final int value;

        CdnState(int value) {
            this.value = value;
        }
    }
}
