/*
 * Holds a medal's values behind setters and getters. findMedal looks up a medal of one type in a
 * list, and getState is an alias of getLightState.
 */
package com.galmeto.kkcommon.struct;

/**
 * A medal worn by a user: its id, type, title, whether it is lit and its icon.
 */
public class UserMedal {
    private long medalId;
    private int type;
    private String name;
    /**
     * Read by both getLightState and getState.
     */
    private int lightState;
    private String iconUrl;

    public void setMedalId(long medalId) {
        this.medalId = medalId;
    }

    public void setType(int type) {
        this.type = type;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setLightState(int lightState) {
        this.lightState = lightState;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    /** The medal's kind: 2 a recharge medal, shown by its icon. */
    public int getType() {
        return type;
    }

    public long getMedalId() {
        return medalId;
    }

    /** 1 when the medal is lit (the user has earned it). */
    public int getLightState() {
        return lightState;
    }

    public String getIconUrl() {
        return iconUrl;
    }

    public String getName() {
        return name;
    }

    /** The first medal of the type in the list; null when there is none (or no list). */
    public static UserMedal findMedal(java.util.List<UserMedal> medals, int type) {
        // A null list and null entries are skipped rather than causing a failure.
        if (medals != null) {
            for (UserMedal medal : medals) {
                // The first match wins: in a list with types 1, 2, 2, asking for 2 returns the
                // first of the two type-2 medals.
                if (medal != null && medal.type == type) {
                    return medal;
                }
            }
        }
        return null;
    }

    /** Same as getLightState(): 1 for a lit medal. */
    public int getState() {
        return lightState;
    }
}
