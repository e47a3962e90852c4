/*
 * Runs a callback on each element of a collection in index order, but only when the collection is
 * a non-null List; anything else is skipped.
 */
package com.galmeto.meshow.room.poplayout;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    public static <T> void forEachItem(Collection<T> collection, Callback2<T> callback2) {
        if (collection == null || !(collection instanceof List)) {
            return;
        }
        for (int i = 0; i < collection.size(); i++) {
            T item = ((List<T>) collection).get(i);
            callback2.accept(item);
        }
    }
}
