/*
 * Shows or hides the bar view. It is visible only while three things all hold: it is running, it
 * is allowed to show, and the count is above zero. Every setter updates that state and then calls
 * update. The count comes only from the BonusManager of a MainActivity context, and a tap asks
 * that manager to open everything it can.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.view.View;

import com.galmeto.meshow.main.MainActivity;
import com.galmeto.pdb.R;

/**
 * The home screen's bonus (red packet) bar. It shows while it runs and the home screen lets it
 * (setVisible), and only while the signed-in user has bonuses to open: those the main screen's
 * BonusManager loads (BonusDataControl), which tells the bar how many at each change. A tap opens
 * them as the bonus popup's rows do.
 */
public class BonusBar {
    private final View bar;
    private final BonusManager manager;
    private boolean running;
    private boolean visible = true;
    private int bonusCount;

    public BonusBar(Context context, View root) {
        bar = root.findViewById(R.id.home_bonus_bar);
        // Any other context gives no manager. Then no click or count is ever wired up, and the
        // count stays 0, which keeps the bar hidden.
        manager = context instanceof MainActivity ? ((MainActivity) context).getBonusManager() : null;
        if (bar != null && manager != null) {
            bar.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    manager.openAll();
                }
            });
            // setBar at once pushes the current openable count back through setBonusCount.
            manager.setBar(this);
        }
        // running starts false, so the bar is hidden right after construction until start or
        // resume.
        update();
    }

    /** How many bonuses there are to open now (BonusManager tells). */
    void setBonusCount(int count) {
        bonusCount = count;
        update();
    }

    public void start() {
        running = true;
        update();
    }

    public void stop() {
        running = false;
        // The count is cleared as well, so after stop the bar stays hidden even once running
        // again, until the manager reports a new count.
        bonusCount = 0;
        update();
    }

    public void pause() {
        running = false;
        // Unlike stop, the count is kept, so resume can show the bar again at once.
        update();
    }

    public void resume() {
        running = true;
        update();
    }

    /** The bonuses are asked for again (for the user signed in now). */
    public void refresh() {
        if (manager != null) {
            manager.refresh();
            // refresh only marks the state as stale; the check that follows clears the lists and
            // reloads them right away.
            manager.check();
        }
    }

    /** The home screen came back; hidden tells whether the live tab is hidden. */
    public void onResumed(boolean hidden) {
        // A hidden live tab hides the bar even while it is running.
        setVisible(!hidden);
        resume();
    }

    public void setVisible(boolean visible) {
        this.visible = visible;
        update();
    }

    public void release() {
        stop();
    }

    private void update() {
        if (bar != null) {
            // All three must hold. For example, running=true, visible=true, bonusCount=0 gives
            // GONE, and a count of 2 with the same flags gives VISIBLE.
            bar.setVisibility(running && visible && bonusCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
