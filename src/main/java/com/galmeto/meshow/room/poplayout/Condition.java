/*
 * Generic predicate: check tells whether one object passes a test.
 */
package com.galmeto.meshow.room.poplayout;

/** A test of one object. */
public interface Condition<T> {
    boolean check(T object);
}
