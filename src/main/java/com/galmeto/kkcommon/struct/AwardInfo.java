/*
 * Filled one setter at a time. Each setter stores its argument as given, with no checks.
 */
package com.galmeto.kkcommon.struct;

/**
 * One award inside a treasure box.
 */
public class AwardInfo {
    private int awardType;
    private String name;
    private int awardId;
    /**
     * amount and value are separate ints, and nothing here derives one from the other.
     */
    private int amount;
    private int value;
    private String iconUrl;
    private String unit;

    public void setAwardType(int awardType) {
        this.awardType = awardType;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setAwardId(int awardId) {
        this.awardId = awardId;
    }

    public void setAmount(int amount) {
        this.amount = amount;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public void setIconUrl(String iconUrl) {
        this.iconUrl = iconUrl;
    }

    public void setUnit(String unit) {
        this.unit = unit;
    }
}
