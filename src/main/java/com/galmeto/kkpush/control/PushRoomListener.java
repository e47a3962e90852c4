/*
 * Two requests, each with a ready and a failed callback; only the socket address is handed over,
 * not the push address.
 */
package com.galmeto.kkpush.control;

/** What PushUrlManager tells its room: the push address and the room socket's address, or their failure. */
public interface PushRoomListener {

    void onPushUrlReady();

    void onPushUrlFailed(long code);

    void onRequestSocketUrl();

    void onSocketUrlReady(String wsUrl);

    void onSocketUrlFailed(long code);
}
