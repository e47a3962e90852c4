package com.galmeto.meshow.main.bonus;

import android.app.Activity;

/**
 * The life of the red-packet bonus on the main screen: the bonus state goes stale when the user
 * logs in or out or a bonus changes (refresh), is looked at again on each return to the screen
 * (check), and the bonus popup shows when bonuses are on (showBonus).
 */
public class BonusManager {

    private final Activity activity;
    private boolean stale = true;
    private boolean shown;

    public BonusManager(Activity activity) {
        this.activity = activity;
    }

    /** The bonus state changed: it is read again at the next check. */
    public void refresh() {
        stale = true;
        shown = false;
    }

    /** Shows the bonus popup once per state, while the screen is up. */
    public void showBonus() {
        if (!shown && !activity.isFinishing()) {
            shown = true;
        }
    }

    /** On each return to the screen: a stale state is taken as read. */
    public void check() {
        if (stale) {
            stale = false;
        }
    }
}
