package com.galmeto.kkcommon.room.gift.listener;

/** Told of the room's gift player; each callback does nothing unless overridden. */
public class GiftListenerAdapter {
    /** A gift's animation has played to its end. */
    public void onGiftPlayEnd() {
    }
}
