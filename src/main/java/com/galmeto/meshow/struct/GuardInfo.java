/*
 * Holds a guard's data in private fields filled through setters; the only reader in the class is
 * getType, which returns guardLevel.
 */
package com.galmeto.meshow.struct;

import java.util.List;

/**
 * A guard (守护) level, or a user's guard of an actor: name and level, icons, the guard car,
 * its prices, and for a held guard the time left and what was spent.
 */
public class GuardInfo {
    private int guardId;
    private String guardName;
    private int guardLevel;
    private String guardIcon;
    private String guardPhoneIcon;
    private String guardWebIcon;
    private String guardYearIcon;
    /**
     * The car that comes with the guard: its id, then image urls for the car and its phone
     * version.
     */
    private int guardCarId;
    private String guardCarUrl;
    private String guardCarPhoneUrl;
    /**
     * guardLeftTime and guardExpireTime are stored exactly as given; nothing here converts them or
     * checks them against each other.
     */
    private long guardLeftTime;
    private long guardExpireTime;
    /**
     * What the user spent on this guard, stored as given.
     */
    private long consumeCount;
    /**
     * The gold guard's level, name and icon are kept in their own fields, apart from the plain
     * guard's.
     */
    private int goldGuardLevel;
    private String goldGuardName;
    private String goldGuardIcon;
    /**
     * The prices of this guard level, one GuardPrice per period that can be bought.
     */
    private List<GuardPrice> priceList;

    public void setGuardId(int guardId) {
        this.guardId = guardId;
    }

    public void setGuardName(String guardName) {
        this.guardName = guardName;
    }

    /** The guard's kind, its level (2: a year's guard). */
    public int getType() {
        // Returns the level itself, so kind and level are one number here.
        return guardLevel;
    }

    public void setGuardLevel(int guardLevel) {
        this.guardLevel = guardLevel;
    }

    public void setGuardIcon(String guardIcon) {
        this.guardIcon = guardIcon;
    }

    public void setGuardPhoneIcon(String guardPhoneIcon) {
        this.guardPhoneIcon = guardPhoneIcon;
    }

    public void setGuardWebIcon(String guardWebIcon) {
        this.guardWebIcon = guardWebIcon;
    }

    public void setGuardYearIcon(String guardYearIcon) {
        this.guardYearIcon = guardYearIcon;
    }

    public void setGuardCarId(int guardCarId) {
        this.guardCarId = guardCarId;
    }

    public void setGuardCarUrl(String guardCarUrl) {
        this.guardCarUrl = guardCarUrl;
    }

    public void setGuardCarPhoneUrl(String guardCarPhoneUrl) {
        this.guardCarPhoneUrl = guardCarPhoneUrl;
    }

    public void setGuardLeftTime(long guardLeftTime) {
        this.guardLeftTime = guardLeftTime;
    }

    public void setGuardExpireTime(long guardExpireTime) {
        this.guardExpireTime = guardExpireTime;
    }

    public void setConsumeCount(long consumeCount) {
        this.consumeCount = consumeCount;
    }

    public void setGoldGuardLevel(int goldGuardLevel) {
        this.goldGuardLevel = goldGuardLevel;
    }

    public void setGoldGuardName(String goldGuardName) {
        this.goldGuardName = goldGuardName;
    }

    public void setGoldGuardIcon(String goldGuardIcon) {
        this.goldGuardIcon = goldGuardIcon;
    }

    public void setPriceList(List<GuardPrice> priceList) {
        // Keeps the list passed in, not a copy, so later changes to that list show here.
        this.priceList = priceList;
    }
}
