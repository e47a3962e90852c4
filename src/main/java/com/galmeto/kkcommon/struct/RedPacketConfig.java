/*
 * Holds red packet limits twice: once under the parser's names and once under the names the send
 * screens read. The parser sets each alias from its source, so each pair starts equal. Nothing
 * here keeps them in step afterwards, so a later write to one name leaves the other unchanged.
 */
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
    /**
     * amountList is null until the parser fills it.
     */
    public List<Integer> amountList;
    // The names the send screens read: the parser sets each with the one above that it is.
    /** The coffers' balance (amount). */
    public long treasury;
    public long boxMoney;
    /** How many the packet is split in (minCount, maxCount). */
    public int minNum;
    public int maxNum;
    /** The most one packet holds (maxMoney). */
    public long maxAmount;
    /** The most the coffers put in one packet (maxCoffers). */
    public long maxTreasury;
    /** The seconds a delayed packet waits (timelag). */
    public long delay;
    /**
     * delay and delayTime both hold the timelag value.
     */
    public long delayTime;
    /** The rich level a sender needs (minRichLevel). */
    public int needLevel;
    /**
     * needLevel and minLevel both hold the minRichLevel value.
     */
    public int minLevel;
    public boolean needVerification;
}
