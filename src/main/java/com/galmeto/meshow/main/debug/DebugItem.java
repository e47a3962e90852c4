/*
 * Pairs a debug menu keyword with the Runnable that the menu runs for it.
 */
package com.galmeto.meshow.main.debug;

/**
 * One command of the debug menu: the keyword that runs it and what it does.
 */
class DebugItem {
    final String keyword;
    final Runnable action;

    DebugItem(String keyword, Runnable action) {
        this.keyword = keyword;
        this.action = action;
    }
}
