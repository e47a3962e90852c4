/*
 * Models a catalog gift in the app, with the fields of an AllGiftInfo entry plus a type and
 * resource names. Several getter pairs are aliases of one field, so either name can be used. The
 * resource url is not stored here; it is rebuilt from GiftManager's url parts on every call. Gift
 * does not override GiftResource.getIconUrl, so that method returns this resource url and not
 * GiftManager's icon url.
 */
package com.galmeto.kkcommon.room.gift;

/**
 * A gift of the gift catalog.
 */
public class Gift extends GiftResource {
    /**
     * getGiftId/getId and setGiftId/setId all read and write this one field.
     */
    private int giftId;
    /**
     * getPrice, setPrice and setSendPrice all work on this field.
     */
    private long sendPrice;
    /**
     * Both getName/setName and getGiftName/setGiftName reach this field.
     */
    private String giftName;
    private String unit;
    private int catalogId;
    private String catalogName;
    private int belong;
    private int luxury;
    private int icon;
    private int officialTop;
    /**
     * This is a boolean here, while the catalog entry (AllGiftInfo) keeps invideo as an int.
     */
    private boolean inVideo;
    private long version;
    private int appId;
    private int valid;
    /**
     * This field picks the resource kind in getResourceUrl: type 6 gives the zip url and any other
     * type gives the gif url.
     */
    private int giftType;
    private String resourceName;
    private String resourceKey;

    public int getGiftId() {
        return giftId;
    }

    public int getId() {
        return giftId;
    }

    public void setId(int id) {
        this.giftId = id;
    }

    public String getName() {
        return giftName;
    }

    public void setName(String name) {
        this.giftName = name;
    }

    /** Price of one gift. */
    public long getPrice() {
        return sendPrice;
    }

    public void setPrice(long price) {
        this.sendPrice = price;
    }

    public String getUnit() {
        return unit;
    }

    public void setGiftId(int giftId) {
        this.giftId = giftId;
    }

    public void setSendPrice(long sendPrice) {
        this.sendPrice = sendPrice;
    }

    public String getGiftName() {
        return giftName;
    }

    public void setGiftName(String giftName) {
        this.giftName = giftName;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }

    public int getCatalogId() {
        return catalogId;
    }

    public String getCatalogName() {
        return catalogName;
    }

    public void setCatalogId(int catalogId) {
        this.catalogId = catalogId;
    }

    public void setCatalogName(String catalogName) {
        this.catalogName = catalogName;
    }

    public void setBelong(int belong) {
        this.belong = belong;
    }

    public void setLuxury(int luxury) {
        this.luxury = luxury;
    }

    public void setIcon(int icon) {
        this.icon = icon;
    }

    public void setOfficialTop(int officialTop) {
        this.officialTop = officialTop;
    }

    public boolean isInVideo() {
        return inVideo;
    }

    public void setInVideo(boolean inVideo) {
        this.inVideo = inVideo;
    }

    public long getVersion() {
        return version;
    }

    public void setVersion(long version) {
        this.version = version;
    }

    public int getAppId() {
        return appId;
    }

    public void setAppId(int appId) {
        this.appId = appId;
    }

    public int getValid() {
        return valid;
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public int getGiftType() {
        return giftType;
    }

    public void setGiftType(int giftType) {
        this.giftType = giftType;
    }

    public String getResourceName() {
        return resourceName;
    }

    public void setResourceName(String resourceName) {
        this.resourceName = resourceName;
    }

    /** Key under which the gift's downloaded resource is found. */
    public void setResourceKey(String resourceKey) {
        this.resourceKey = resourceKey;
    }

    /** Url of the gift's resource, from the url prefixes and suffixes GiftManager holds. */
    @Override
    public String getResourceUrl() {
        // Built fresh on each call, so the url follows whatever prefixes and suffixes GiftManager
        // holds at that moment; for example, giftId 12 with type 6 gives zipPreUrl + "12" +
        // zipSufUrl.
        return GiftManager.getInstance().getResourcePath(giftId, giftType);
    }
}
