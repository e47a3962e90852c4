/*
 * A record's identity is userId alone, so a collection keeps one record for each giver.
 */
package com.galmeto.kkcommon.struct;

/**
 * What one user gave one side of a PK so far: the user and the total value. Two records of the
 * same user are equal, so a newer one replaces the older.
 */
public class PkGiftRecord {
    public long userId;
    public String nickname;
    public long amount;

    @Override
    public boolean equals(Object o) {
        // nickname and amount are ignored, so a record with a new amount equals the older one.
        return o instanceof PkGiftRecord && ((PkGiftRecord) o).userId == userId;
    }

    @Override
    public int hashCode() {
        // Hashes the same userId that equals compares, keeping the two consistent.
        return Long.hashCode(userId);
    }
}
