/*
 * Two public strings with no logic, filled and read directly.
 */
package com.galmeto.kkcommon.struct;

/**
 * One reward of the first recharge: icon and description.
 */
public class FirstRechargeReward {
    public String icon;
    public String desc;
}
