/*
 * Holds a column's settings in public fields; payInfo defaults to API until it is set.
 */
package com.galmeto.meshow.room.struct;

/**
 * A column (catalogue) of the room hall: its id, title and where its room list is fetched from.
 */
public class ColumnComposition {

    /** Where a column's room list comes from: the api, or its copy on the CDN. */
    public enum PayInfo {
        API(0), CDN_HAVE(1);

        public final int value;

        PayInfo(int value) {
            this.value = value;
        }

        /** CDN_HAVE for 1, API for any other value. */
        public static PayInfo of(int value) {
            // Lenient on unknown codes: 0, 2 or -1 all map to API, so an unexpected value never
            // throws.
            return value == CDN_HAVE.value ? CDN_HAVE : API;
        }
    }

    public int catalogueId;
    public String title;
    public PayInfo payInfo = PayInfo.API;
}
