/*
 * A singleton bound to one context that reads and writes the free-flow plan's values in the
 * private preferences file flow_plan. It also tracks in memory whether the subscription has been
 * asked in this run. querySubscription marks it asked and clears any forced check, so
 * getCheckState goes from 3 to 1; setForceCheck(true) sends it back to 3. isUnicom3g combines the
 * operator check with a mobile-network check from CommonUtils.
 */
package com.galmeto.kkcommon.wirelessplans;

/**
 * Values of the carrier free-flow (免流量) plan.
 */
public class FlowPlanConstants {
    /** sp state used when the server reports none: unknown */
    public static final int DEFAULT_SP_STATE = -1;


    private static FlowPlanConstants instance;
    private final android.content.Context context;

    private FlowPlanConstants(android.content.Context context) {
        // Prefers the application context, which lives as long as the process; it falls back to
        // the given one when that is null.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    /** The plan of this device, kept in the SharedPreferences "flow_plan". */
    public static synchronized FlowPlanConstants getInstance(android.content.Context context) {
        // Only the first caller's context is kept; later calls ignore theirs.
        if (instance == null) {
            instance = new FlowPlanConstants(context);
        }
        return instance;
    }

    private android.content.SharedPreferences prefs() {
        return context.getSharedPreferences("flow_plan", android.content.Context.MODE_PRIVATE);
    }

    /** The plan's order state: 1 ordered, 0 none. */
    public int getOrderState() {
        // 0 when nothing has been stored.
        return prefs().getInt("orderState", 0);
    }

    /** The address the carrier reports an order change to. */
    public String getSyncUrl() {
        // An empty string when none is stored, which querySubscription treats as no address.
        return prefs().getString("syncUrl", "");
    }

    /** True on China Unicom's mobile network (operator 46001, 46006 or 46009). */
    public boolean isUnicomNetwork() {
        android.telephony.TelephonyManager tm = (android.telephony.TelephonyManager)
                context.getSystemService(android.content.Context.TELEPHONY_SERVICE);
        // Without a telephony service the operator is null, which matches none of the codes, so
        // the answer is false.
        String operator = tm == null ? null : tm.getNetworkOperator();
        return "46001".equals(operator) || "46006".equals(operator) || "46009".equals(operator);
    }

    // ---- used by the room video (IjkPlayerManager) ----

    /** Whether the free-flow service is switched on for the app. */
    public boolean isEnabled() {
        return prefs().getBoolean("enabled", false);
    }

    /** The user has the plan ordered (order state 1). */
    public boolean isPlanActive() {
        return getOrderState() == 1;
    }

    /** The plan's free flow of this period is used up. */
    public boolean isExceeded() {
        return prefs().getBoolean("flowLimitReached", false);
    }

    public void setFlowLimitReached(boolean reached) {
        // apply() writes to disk in the background, but later reads from the same preferences see
        // the value at once.
        prefs().edit().putBoolean("flowLimitReached", reached).apply();
    }

    /** On China Unicom's mobile data (not Wi-Fi). */
    public boolean isUnicom3g() {
        return isUnicomNetwork() && com.galmeto.kkcommon.util.CommonUtils.isMobileNetwork(context);
    }

    // The order relation is asked once in a run of the app, and again when a check is forced.
    private boolean subscriptionQueried;
    /**
     * Neither flag is stored, so a new process starts again with a check due.
     */
    private boolean forceCheck;

    /** 3 while the order relation is to be asked (not asked yet in this run, or forced); 1 once asked. */
    public int getCheckState() {
        // Before any query: 3. After querySubscription: 1. After setForceCheck(true): 3 again
        // until the next query.
        return !subscriptionQueried || forceCheck ? 3 : 1;
    }

    public void setForceCheck(boolean force) {
        forceCheck = force;
    }

    /** The order result known before a forced check, to compare the new one with. */
    public void setLastResult(int result) {
        prefs().edit().putInt("lastResult", result).apply();
    }

    /**
     * Asks the carrier's service for the user's order relation at the plan's sync address; the
     * answer is posted as NetEvent 20000005 (UniNetFetcher). Without a sync address nothing is
     * asked.
     */
    public void querySubscription() {
        // The flags change even when there is no address, so the state turns to 1 without any
        // request being sent.
        subscriptionQueried = true;
        forceCheck = false;
        String syncUrl = getSyncUrl();
        if (!android.text.TextUtils.isEmpty(syncUrl)) {
            com.galmeto.kkcommon.server.UniNetFetcher.fetchUni3GnetUser(syncUrl);
        }
    }
}
