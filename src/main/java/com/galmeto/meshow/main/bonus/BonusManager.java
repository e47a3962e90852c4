/*
 * Keeps a local list of bonuses that is filled by BonusDataControl's listener calls. Every change
 * to that list goes through showRows, which first passes the openable count to the bar and then
 * redraws the popup if one is wanted. check reloads only after refresh has marked the state as
 * stale, and it starts loading only for users who are not visitors. showBonus allows one popup per
 * state, and dismissing it stops later updates from reopening it. Opening a bonus goes to the
 * matching control method, and the outcome comes back through the listener as a toast or a balance
 * update.
 */
package com.galmeto.meshow.main.bonus;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.struct.ActionBonus;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;
import com.galmeto.meshow.struct.SharBonus;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The life of the red-packet bonus on the main screen: the bonus state goes stale when the user
 * logs in or out or a bonus changes (refresh), is loaded again on the next return to the screen
 * (check: BonusDataControl's lists, for a logged-in user), and the bonus popup shows when bonuses
 * are on (showBonus), once per state, as soon as there is a bonus to show. A row of the popup
 * opens its bonus; what it brings is shown, the balance follows (event 10091), and a bonus opened
 * too often gets the limit's message. The home screen's bonus bar (BonusBar) is told how many
 * bonuses there are to open at each change, and its tap opens them as the rows do.
 */
public class BonusManager implements BonusDataControl.BonusListener {

    private final Activity activity;
    private final BonusDataControl control;
    private final List<Bonus> bonuses = new ArrayList<Bonus>();
    /**
     * Starts true, so the first check loads the bonuses.
     */
    private boolean stale = true;
    /**
     * Set by showBonus and cleared only by refresh, which limits the popup to once per state.
     */
    private boolean shown;
    /** showBonus was called and the popup waits for a bonus to show. */
    private boolean wanted;
    /**
     * Created on first need and reused after that; dismissing it does not discard it.
     */
    private Dialog dialog;
    private LinearLayout rows;
    /**
     * Set by the bar itself and told the count at each change to the list.
     */
    private BonusBar bar;

    public BonusManager(Activity activity) {
        this.activity = activity;
        control = new BonusDataControl(activity);
        control.setListener(this);
    }

    /** The home screen's bonus bar: told now and at each change how many bonuses there are to open. */
    void setBar(BonusBar bar) {
        this.bar = bar;
        tellBar();
    }

    private void tellBar() {
        if (bar != null) {
            bar.setBonusCount(openable().size());
        }
    }

    /** The bonuses that can be opened now: a daily one once it is ready, the others as they come. */
    private List<Bonus> openable() {
        List<Bonus> openable = new ArrayList<Bonus>();
        for (Bonus bonus : bonuses) {
            // Anything that is not a DailyBonus counts at once, while a DailyBonus counts only
            // once isReady. For example, one ready daily, one waiting daily and one share bonus
            // give 2.
            if (!(bonus instanceof DailyBonus) || ((DailyBonus) bonus).isReady()) {
                openable.add(bonus);
            }
        }
        return openable;
    }

    /** Opens each bonus that can be opened now, as a tap on its row does. */
    void openAll() {
        for (Bonus bonus : openable()) {
            // The loop works on a snapshot copy, so listener calls that change bonuses while it
            // runs do not disturb it.
            open(bonus);
        }
    }

    /** The bonus state changed: it is read again at the next check. */
    public void refresh() {
        stale = true;
        // Clearing shown lets the next showBonus open the popup again for the new state.
        shown = false;
    }

    /** Shows the bonus popup once per state, while the screen is up. */
    public void showBonus() {
        // Also refuses once the activity is finishing, so no dialog is made for a screen that is
        // going away.
        if (!shown && !activity.isFinishing()) {
            shown = true;
            wanted = true;
            showRows();
        }
    }

    /** On each return to the screen: a stale state is loaded again. */
    public void check() {
        if (stale) {
            stale = false;
            // The order matters: the old data is dropped and the bar is told 0 before new loading
            // starts, so stale bonuses never show together with new ones.
            control.clearAll();
            bonuses.clear();
            tellBar();
            // A visitor gets no loading, so the list and the bar stay empty.
            if (!AppSettings.getInstance().isVisitor()) {
                control.startAll();
            }
        }
    }

    /** The bonuses changed: the bar is told, and the popup, once wanted, shows them. */
    private void showRows() {
        tellBar();
        // Before a dialog exists, an empty list does not create one. Once it exists, it is redrawn
        // even when empty and then shows only the title.
        if (!wanted || activity.isFinishing() || (bonuses.isEmpty() && dialog == null)) {
            return;
        }
        if (dialog == null) {
            dialog = new Dialog(activity, R.style.Theme_KKDialog);
            rows = new LinearLayout(activity);
            rows.setOrientation(LinearLayout.VERTICAL);
            rows.setMinimumWidth(CommonUtils.dpToPx(260));
            dialog.setContentView(rows);
            dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                @Override
                public void onDismiss(DialogInterface d) {
                    // Turns off further redraws, so later bonus changes do not reopen a popup the
                    // user closed.
                    wanted = false;
                }
            });
        }
        // Every row is rebuilt from the current list, so a removed or replaced bonus is never left
        // over.
        rows.removeAllViews();
        // The title row is given a null bonus, so it gets no click listener.
        rows.addView(row(activity.getString(R.string.kk_bonus_title), null));
        for (Bonus bonus : bonuses) {
            rows.addView(row(label(bonus), bonus));
        }
        // Only calls show when needed, so a redraw of an open dialog does not show it again.
        if (!dialog.isShowing()) {
            dialog.show();
        }
    }

    private String label(Bonus bonus) {
        if (bonus instanceof DailyBonus) {
            DailyBonus daily = (DailyBonus) bonus;
            // The level fills the format string, and the text depends on whether the daily bonus
            // is ready.
            return activity.getString(daily.isReady() ? R.string.kk_bonus_daily : R.string.kk_bonus_daily_wait, daily.level);
        }
        // Anything that is neither a DailyBonus nor a SharBonus is labelled as an action bonus.
        return activity.getString(bonus instanceof SharBonus ? R.string.kk_bonus_share : R.string.kk_bonus_action);
    }

    private TextView row(String text, final Bonus bonus) {
        TextView row = new TextView(activity);
        row.setText(text);
        row.setGravity(Gravity.CENTER);
        row.setMinHeight(CommonUtils.dpToPx(48));
        if (bonus != null) {
            // Final, so the click listener opens exactly the bonus this row was built for.
            row.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    open(bonus);
                }
            });
        }
        return row;
    }

    private void open(Bonus bonus) {
        if (bonus instanceof DailyBonus) {
            control.openDailyBonus((DailyBonus) bonus);
        } else if (bonus instanceof SharBonus) {
            control.openSharBonus((SharBonus) bonus);
        } else {
            // Every bonus that is not daily or share is cast to ActionBonus.
            control.openActionBonus((ActionBonus) bonus);
        }
    }

    @Override
    public void onRefreshDone() {
    }

    @Override
    public void onBonusAdded(Bonus bonus) {
        bonuses.add(bonus);
        showRows();
    }

    @Override
    public void onBonusesAdded(List<? extends Bonus> added) {
        bonuses.addAll(added);
        showRows();
    }

    /** A bonus of the list was replaced by the new data of the same id. */
    @Override
    public void onBonusRemoved(Bonus bonus) {
        for (int i = 0; i < bonuses.size(); i++) {
            // A match needs both the same id and the exact same class, so bonuses of different
            // kinds that share an id never replace each other. If nothing matches, the list is
            // unchanged.
            if (bonuses.get(i).id == bonus.id && bonuses.get(i).getClass() == bonus.getClass()) {
                bonuses.set(i, bonus);
            }
        }
        showRows();
    }

    @Override
    public void onBonusExpired(Bonus bonus) {
        // Removal uses equals on the object it was given.
        bonuses.remove(bonus);
        showRows();
    }

    @Override
    public void onDailyBonusClaimed(long amount, DailyBonus bonus) {
        // The toast shows the claimed amount through the kk_bonus_claimed format.
        CommonUtils.showToast(activity, activity.getString(R.string.kk_bonus_claimed, amount));
    }

    @Override
    public void onActionBonusClaimed(ActionBonus bonus) {
    }

    @Override
    public void onSharBonusClaimed(long amount, SharBonus bonus) {
        CommonUtils.showToast(activity, activity.getString(R.string.kk_bonus_claimed, amount));
    }

    @Override
    public void onRewardLimitReached() {
        CommonUtils.showToast(activity, R.string.kk_bonus_limit);
    }

    @Override
    public void onListRefreshed() {
        showRows();
    }

    @Override
    public void onBonusFailed(Bonus bonus) {
    }

    /** The balance after a bonus: kept, and the screens showing it are told (event 10091). */
    @Override
    public void onCoinsChanged(long coins) {
        // The new balance is stored in AppSettings before the event is posted, so anything that
        // reacts to the event reads the updated value.
        AppSettings.getInstance().setMoney(coins);
        EventBus.getInstance().post(new NetEvent(10091, 0, 0, null, null, null));
    }

    @Override
    public void onCleared() {
        // Emptying the list and then calling showRows sets the bar's count to 0, and an open popup
        // is left with only its title.
        bonuses.clear();
        showRows();
    }
}
