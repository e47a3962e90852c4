/*
 * An empty base for the extra views a panel holds. Its release does nothing unless a subclass
 * overrides it.
 */
package com.galmeto.meshow.goldtask;

/**
 * What a gold task panel (BaseGoldTaskPanel) keeps of its views besides the page; let go with the
 * panel.
 */
public class GoldTaskViewHolder {

    public void release() {
    }
}
