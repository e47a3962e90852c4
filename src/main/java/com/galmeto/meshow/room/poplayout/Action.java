/*
 * Generic single-method callback that does something with one object of type T.
 */
package com.galmeto.meshow.room.poplayout;

/** Something done with one object (an item of a list, a list). */
public interface Action<T> {
    void invoke(T object);
}
