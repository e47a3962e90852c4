/*
 * parse runs UserRankParser first. On code 0 it casts rankInfo to PkRankUser and copies integral
 * and matchCount into the PK fields.
 */
package com.galmeto.kkcommon.net.http.parser;

import com.galmeto.kkcommon.net.parser.impl.UserRankParser;
import com.galmeto.kkcommon.struct.PkRankUser;

/**
 * A user's own PK record: their ladder place (UserRankParser) with the points, the PKs and the
 * share won (winningRate, %) under the record's names; record is null unless the TagCode is 0.
 */
public class UserRecordParser extends UserRankParser {
    public PkRankUser record;

    @Override
    public long parse(String jsonStr) {
        long result = super.parse(jsonStr);
        if (result == 0) {
            // The cast needs rankInfo to be a PkRankUser; any other type throws ClassCastException
            // here.
            record = (PkRankUser) rankInfo;
            record.pkIntegral = record.integral;
            record.pkEventCount = record.matchCount;
            // optInt gives 0 when winningRate is missing.
            record.winningRate = json.optInt("winningRate");
        }
        return result;
    }
}
