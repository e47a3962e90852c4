/*
 * Plain public fields with no logic. The parser sets them directly and readers use them as they
 * stand.
 */
package com.galmeto.kkcommon.struct;

/**
 * One actor (明星) entry of an actor list, as filled by ActorListParser.
 */
public class ActorInfo {
    public long userId;
    public String realName;
    public String nickName;
    public long applyTime;
    public String portraitPathOriginal;
    public int actorLevel;
    public long fansCount;
    public long state;
    public int gender;
    public int richLevel;
}
