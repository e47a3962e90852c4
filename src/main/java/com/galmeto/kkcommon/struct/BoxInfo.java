/*
 * Filled through setters only. setAwards and setAwardList store the same list reference.
 * awardFlagMissing sits beside hasAward, so a reader can tell a real 0 from a missing field.
 */
package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * 宝箱: type, name, whether it holds awards, their total value and the awards themselves.
 */
public class BoxInfo {
    private int boxType;
    private String boxName;
    private int hasAward;
    private long totalValue;
    private List<AwardInfo> awardList;
    private boolean awardFlagMissing;

    public void setBoxType(int boxType) {
        this.boxType = boxType;
    }

    public void setBoxName(String boxName) {
        this.boxName = boxName;
    }

    public void setHasAward(int hasAward) {
        this.hasAward = hasAward;
    }

    public void setTotalValue(long totalValue) {
        this.totalValue = totalValue;
    }

    public void setAwardList(List<AwardInfo> awardList) {
        this.awardList = awardList;
    }

    /**
     * Another name for setAwardList, so a parser may use either one.
     */
    public void setAwards(List<AwardInfo> awards) {
        setAwardList(awards);
    }

    /** True when the response had no isHasAward field, so hasAward 0 is only a default. */
    public void setAwardFlagMissing(boolean awardFlagMissing) {
        this.awardFlagMissing = awardFlagMissing;
    }
}
