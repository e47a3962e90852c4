/*
 * Keeps the page's root view and a selected flag. resume, pause and release are empty hooks for
 * subclasses to fill.
 */
package com.galmeto.meshow.goldtask;

import android.content.Context;
import android.view.View;

/**
 * A page of the gold tasks over its view: what a panel (BaseGoldTaskPanel) makes for the view it
 * shows. It is told when it is selected, resumed and paused, and let go with release.
 */
public abstract class BaseGoldTaskPage {

    protected final View itemView;

    protected boolean selected;

    /**
     * The context is not kept here; a subclass that needs it stores its own.
     */
    public BaseGoldTaskPage(Context context, View itemView) {
        this.itemView = itemView;
    }

    protected View findView(int id) {
        return itemView.findViewById(id);
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    protected void resume() {
    }

    protected void pause() {
    }

    protected void release() {
    }
}
