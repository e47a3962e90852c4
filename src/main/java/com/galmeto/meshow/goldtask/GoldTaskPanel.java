/*
 * Contract for a gold-task panel: its view, its shown state, a refresh call and activity lifecycle
 * callbacks.
 */
package com.galmeto.meshow.goldtask;

import android.view.View;

import com.galmeto.kkcommon.receiver.ActivityStateListener;

/**
 * 领金币弹层模块
 */
public interface GoldTaskPanel extends ActivityStateListener {

    View getView();

    void setPanelState(boolean shown, boolean show);

    void refreshView();
}
