package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * Limits for sending red packets.
 */
public class RedPacketConfig {
    public long amount;
    public int minCount;
    public int maxCount;
    public long maxMoney;
    public long validTime;
    public long timelag;
    public int minRichLevel;
    public long maxCoffers;
    public List<Integer> amountList;
}
