package com.galmeto.meshow.room.poplayout;

/** Takes the items of a collection one by one (CollectionUtils.forEachItem). */
public interface Callback2<T> {
	void accept(T item);
}
