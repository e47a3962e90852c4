/*
 * Walks a list by index and hands each non-null element to the Action.
 */
package com.galmeto.meshow.room.poplayout;

import java.util.List;

public class ListHelper {
    /** Does the action with each item of the list in order; a null list or item is skipped. */
    public static <T> void forEachItem(List<T> list, Action<T> action) {
        if (list == null) {
            return;
        }
        // size() is read again on every pass, and no iterator is held while the action runs.
        for (int i = 0; i < list.size(); i++) {
            T item = list.get(i);
            if (item != null) {
                action.invoke(item);
            }
        }
    }
}
