package com.galmeto.kkcommon.room.gift;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Process-wide holder of the gift catalog: the gifts by id, the mark icons, and the url
 * prefixes/suffixes that turn a gift id into its resource urls. The gift panel shows the gifts a
 * tab (GiftList) a catalog, in the order the gift list gave them.
 */
public class GiftManager {

    /** Super (dance) gifts ship as zip packages. */
    private static final int TYPE_SUPER = 6;
    /** The tab type (catalog id) of the gifts the user holds in stock. */
    private static final int STOCK_TAB = 256;

    private static GiftManager instance;

    private final Map<Integer, Gift> gifts = new LinkedHashMap<Integer, Gift>();
    private final Map<Integer, String> markIcons = new HashMap<Integer, String>();

    private int giftVersion;
    private String grammarId;
    private volatile boolean updatingGiftList;

    private String iconPreUrl = "";
    private String iconSufUrl = "";
    private String smallIconPreUrl = "";
    private String smallIconSufUrl = "";
    private String transparentIconPreUrl = "";
    private String transparentIconSufUrl = "";
    private String gifPreUrl = "";
    private String gifSufUrl = "";
    private String zipPreUrl = "";
    private String zipSufUrl = "";
    private String apngPreUrl = "";
    private String apngSufUrl = "";

    private GiftManager() {
    }

    public static synchronized GiftManager getInstance() {
        if (instance == null) {
            instance = new GiftManager();
        }
        return instance;
    }

    public void setGiftVersion(int giftVersion) {
        this.giftVersion = giftVersion;
    }

    public void setGrammarId(String grammarId) {
        this.grammarId = grammarId;
    }

    /** Set while the gift list is being cleared and reloaded. */
    public void setUpdatingGiftList(boolean updating) {
        this.updatingGiftList = updating;
    }

    /** Whether the gift list is being cleared and reloaded now. */
    public boolean isLoading() {
        return updatingGiftList;
    }

    /** Whether gifts are there to show: a gift list has been read. */
    public synchronized boolean isReady() {
        return !gifts.isEmpty();
    }

    /** The gift panel's tabs: one list a catalog, in the order of each catalog's first gift. */
    public synchronized List<GiftList> getGiftLists() {
        Map<Integer, GiftList> lists = new LinkedHashMap<Integer, GiftList>();
        for (Gift gift : gifts.values()) {
            GiftList list = lists.get(gift.getCatalogId());
            if (list == null) {
                list = new GiftList(gift.getCatalogId(), gift.getCatalogName());
                lists.put(gift.getCatalogId(), list);
            }
            list.getGifts().add(gift);
        }
        return new ArrayList<GiftList>(lists.values());
    }

    /** The tab at that index, or null. */
    public GiftList getGiftList(int index) {
        List<GiftList> lists = getGiftLists();
        return index >= 0 && index < lists.size() ? lists.get(index) : null;
    }

    /** The stock tab: the gifts the user holds, listed under catalog 256; null when none are. */
    public GiftList getGiftList() {
        for (GiftList list : getGiftLists()) {
            if (list.getType() == STOCK_TAB) {
                return list;
            }
        }
        return null;
    }

    /** Whether the stock tab has gifts to show (its title gets a red dot). */
    public boolean hasNewMounts() {
        GiftList stock = getGiftList();
        return stock != null && !stock.getGifts().isEmpty();
    }

    /** Same as getGiftIconUrl. */
    public String getGiftUrl(int giftId) {
        return getGiftIconUrl(giftId);
    }

    /** Adds a gift, replacing a gift with the same id. */
    public synchronized void addGift(Gift gift) {
        if (gift != null) {
            gifts.put(gift.getGiftId(), gift);
        }
    }

    /** The gift with this id, or null when the gift list has none. */
    public synchronized Gift getGift(int giftId) {
        return gifts.get(giftId);
    }

    public synchronized void clearGifts() {
        gifts.clear();
    }

    public synchronized void addMarkIcon(int iconId, String url) {
        markIcons.put(iconId, url);
    }

    /**
     * Url of a gift's animation resource: the zip package for super gifts, the gif otherwise.
     */
    public String getResourcePath(int giftId, int giftType) {
        if (giftType == TYPE_SUPER) {
            return zipPreUrl + giftId + zipSufUrl;
        }
        return gifPreUrl + giftId + gifSufUrl;
    }

    /** Same as getGiftIconUrl. */
    public String getIconUrl(int giftId) {
        return getGiftIconUrl(giftId);
    }

    /** The address of a gift's icon: the icon prefix, its id and the icon suffix. */
    public String getGiftIconUrl(int giftId) {
        return iconPreUrl + giftId + iconSufUrl;
    }

    /** In-video animations are downloaded as zip packages: prefix + giftId + suffix. */
    public String getAnimationPreUrl() {
        return zipPreUrl;
    }

    public String getAnimationSufUrl() {
        return zipSufUrl;
    }

    public void setIconPreUrl(String url) {
        iconPreUrl = nonNull(url);
    }

    public void setIconSufUrl(String url) {
        iconSufUrl = nonNull(url);
    }

    public void setSmallIconPreUrl(String url) {
        smallIconPreUrl = nonNull(url);
    }

    public void setSmallIconSufUrl(String url) {
        smallIconSufUrl = nonNull(url);
    }

    public void setTransparentIconPreUrl(String url) {
        transparentIconPreUrl = nonNull(url);
    }

    public void setTransparentIconSufUrl(String url) {
        transparentIconSufUrl = nonNull(url);
    }

    public void setGifPreUrl(String url) {
        gifPreUrl = nonNull(url);
    }

    public void setGifSufUrl(String url) {
        gifSufUrl = nonNull(url);
    }

    public void setZipPreUrl(String url) {
        zipPreUrl = nonNull(url);
    }

    public void setZipSufUrl(String url) {
        zipSufUrl = nonNull(url);
    }

    public void setApngPreUrl(String url) {
        apngPreUrl = nonNull(url);
    }

    public void setApngSufUrl(String url) {
        apngSufUrl = nonNull(url);
    }

    private static String nonNull(String s) {
        return s == null ? "" : s;
    }

    /** Lets go of the catalog held (gifts and mark icons); it is filled again from the next gift list. */
    public synchronized void release() {
        gifts.clear();
        markIcons.clear();
    }
}
