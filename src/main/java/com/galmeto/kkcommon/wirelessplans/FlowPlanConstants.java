package com.galmeto.kkcommon.wirelessplans;

/**
 * Values of the carrier free-flow (免流量) plan.
 */
public class FlowPlanConstants {
    /** sp state used when the server reports none: unknown */
    public static final int DEFAULT_SP_STATE = -1;
}
