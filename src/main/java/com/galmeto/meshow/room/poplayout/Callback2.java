/*
 * Generic callback that receives one value; the default accept method forwards to onCallback.
 */
package com.galmeto.meshow.room.poplayout;

/** Told of one value (an item of a collection, a value that is there). */
public interface Callback2<T> {
    void onCallback(T value);

    /** Same as onCallback (CollectionUtils.forEachItem hands each item to it). */
    default void accept(T value) {
        onCallback(value);
    }
}
