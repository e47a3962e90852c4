/*
 * A single-method callback that carries no data about which popup closed.
 */
package com.galmeto.meshow.room.poplayout;

/** Told when the user closes a popup. */
public interface OnCloseListener {
    void onClose();
}
