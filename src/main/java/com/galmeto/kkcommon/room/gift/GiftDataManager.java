/*
 * Holds one eagerly created instance that answers url questions by first checking GiftManager's
 * gift map.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * Looks gifts up in the gift list (GiftManager) for those who know a gift only by its id.
 */
public class GiftDataManager {
    private static final GiftDataManager instance = new GiftDataManager();

    public static GiftDataManager getInstance() {
        return instance;
    }

    /** The url of the gift's animation, or null for a gift the gift list does not have. */
    public String getGifUrl(int giftId, int giftType) {
        // The stored gift is only checked for presence; the type used below comes from the caller,
        // not from the stored gift.
        if (GiftManager.getInstance().getGift(giftId) == null) {
            return null;
        }
        return GiftManager.getInstance().getResourcePath(giftId, giftType);
    }
}
