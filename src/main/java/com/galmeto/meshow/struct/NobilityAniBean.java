/*
 * Plain public fields for one entrance animation, with no logic.
 */
package com.galmeto.meshow.struct;

/** A nobility's entrance animation: the user, the nobility's level and its animation. */
public class NobilityAniBean {
    public long userId;
    public String nickname;
    public int level;
    public String animationUrl;
}
