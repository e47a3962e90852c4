/*
 * Three karaoke modes carrying int codes 0, 1 and 2 in declaration order.
 */
package com.galmeto.player;

public enum KaraokeMode {

    KaraokePreviewMode(0 + 0),
    KaraokeNormalMode(0 + 1),
    KaraokeNormal_VolumeAdjustMode(0 + 2);

    private int value = 0;

    private KaraokeMode(int value) {
        this.value = value;
    }
}
