/*
 * Groups the gifts of one catalog under its id and name. It is built by GiftManager.getGiftLists,
 * which fills it through getGifts.
 */
package com.galmeto.kkcommon.room.gift;

import java.util.ArrayList;
import java.util.List;

/**
 * One tab of the gift panel: a catalog of the gift list (its id is the tab's type, its name the
 * tab's title) and its gifts in the order the server listed them.
 */
public class GiftList {
    private final int type;
    private final String name;
    /**
     * getGifts hands out this live list, so GiftManager fills it by adding to the returned list;
     * the list starts empty.
     */
    private final List<Gift> gifts = new ArrayList<Gift>();

    public GiftList(int type, String name) {
        this.type = type;
        this.name = name;
    }

    public int getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    /** The tab's title: its name. */
    public String getTabName() {
        return name;
    }

    public List<Gift> getGifts() {
        return gifts;
    }
}
