package com.galmeto.kkcommon.callback;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    /**
     * List 集合遍历
     */
    public static <T> void forEachItem(Collection<T> tCollection, ValueCallback<T> iterator) {
        // A null collection is ignored, and any collection that is not a List (a Set, for example)
        // is skipped without visiting any item.
        if (tCollection != null) {
            if (tCollection instanceof List) {
                // Walks by index with get(i), so on a linked list each step costs a traversal;
                // size() is re-read on every pass.
                for (int i = 0; i < tCollection.size(); i++) {
                    iterator.accept(((List<T>) tCollection).get(i));
                }
            }
        }
    }

}
