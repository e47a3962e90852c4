/*
 * Empty interface; MusicPlayer.setListener stores an instance without invoking anything on it.
 */
package com.galmeto.player;

public interface PlayerCallback {
}
