package com.galmeto.kkcommon.callback;

import java.util.Collection;
import java.util.List;

public class CollectionUtils {
    /**
     * List 集合遍历
     */
    public static <T> void forEachItem(Collection<T> tCollection, ValueCallback<T> iterator) {
        // A null collection is ignored; a List is walked by index and any other collection
        // (a Set, for example) by its iterator.
        if (tCollection != null) {
            if (tCollection instanceof List) {
                // Walks by index with get(i), so on a linked list each step costs a traversal;
                // size() is re-read on every pass.
                for (int i = 0; i < tCollection.size(); i++) {
                    iterator.accept(((List<T>) tCollection).get(i));
                }
            } else {
                for (T item : tCollection) {
                    iterator.accept(item);
                }
            }
        }
    }

}
