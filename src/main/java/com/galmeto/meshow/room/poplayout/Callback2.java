package com.galmeto.meshow.room.poplayout;

/** Told of one value (an item of a collection, a value that is there). */
public interface Callback2<T> {
    void onCallback(T value);

    /** Same as onCallback. */
    default void accept(T value) {
        onCallback(value);
    }
}
