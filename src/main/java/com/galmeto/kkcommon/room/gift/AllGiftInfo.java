/*
 * Carries one raw catalog entry with identity by giftId alone, so sets and lists treat two entries
 * with one id as one gift.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * One gift of the cached gift catalog (gift.txt), mapped by Gson. The field names are the keys of
 * the server's giftList entries, so a catalog written back out parses like the original response.
 * Two entries are the same gift when their giftId matches.
 */
public class AllGiftInfo {
    private int giftId;
    private long sendPrice;
    private String giftName;
    private String unit;
    private int catalogId;
    private String catalogName;
    private int belong;
    private int luxury;
    private int icon;
    private int officialtop;
    private int invideo;
    private long version;
    private int appId;
    private int valid;

    @Override
    public boolean equals(Object o) {
        if (this == o) {
            return true;
        }
        // instanceof also accepts subclasses and rejects null.
        if (!(o instanceof AllGiftInfo)) {
            return false;
        }
        return giftId == ((AllGiftInfo) o).giftId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, so equal ids always hash alike and equals stays consistent
        // with hashCode; for example, two entries with giftId 12 collapse to one in a HashSet.
        return giftId;
    }
}
