/*
 * Public fields plus copyFrom, which overwrites all three from another instance.
 */
package com.galmeto.meshow.struct;

/**
 * A family: its id, name and level.
 */
public class FamilyInfo {
    public int familyId;
    public String familyName;
    public int familyLevel;

    public void copyFrom(FamilyInfo other) {
        // A null source leaves this instance unchanged instead of clearing it.
        if (other != null) {
            familyId = other.familyId;
            familyName = other.familyName;
            familyLevel = other.familyLevel;
        }
    }
}
