package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.view.View;

import com.galmeto.pdb.R;

/**
 * The home screen's bonus (red packet) bar. It shows while it runs and the home screen lets it
 * (setVisible), and only once it has bonuses to offer; the bonuses come from BonusDataControl,
 * which is not in this build yet, so the bar stays hidden.
 */
public class BonusBar {
    private final View bar;
    private boolean running;
    private boolean visible = true;
    private int bonusCount;

    public BonusBar(Context context, View root) {
        bar = root.findViewById(R.id.home_bonus_bar);
        update();
    }

    public void start() {
        running = true;
        update();
    }

    public void stop() {
        running = false;
        bonusCount = 0;
        update();
    }

    public void pause() {
        running = false;
        update();
    }

    public void resume() {
        running = true;
        update();
    }

    /** The bonuses are asked for again. */
    public void refresh() {
        update();
    }

    /** The home screen came back; hidden tells whether the live tab is hidden. */
    public void onResumed(boolean hidden) {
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
            bar.setVisibility(running && visible && bonusCount > 0 ? View.VISIBLE : View.GONE);
        }
    }
}
