/*
 * Tracks in one field which animation the push room is playing. a(String) sets it to the text,
 * a(ExpressionRainBean) sets it to the rain's url, and f() clears it to null. The latest call
 * always wins, and a null rain leaves the current value as it was.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;

/** The push room's animations over the room's view: one plays its text (a), f() stops it. */
public class PushAnimationManager extends BaseRoomManager {
    private final View rootView;
    private final KKRoomActivity activity;
    private String playing;

    public PushAnimationManager(View rootView, KKRoomActivity activity) {
        this.rootView = rootView;
        this.activity = activity;
    }

    /** Plays the animation of the content. */
    public void a(String content) {
        playing = content;
    }

    /** Stops the animation. */
    public void f() {
        playing = null;
    }

    /** An expression rain plays (its picture). */
    public void a(com.galmeto.meshow.struct.ExpressionRainBean rain) {
        if (rain != null) {
            playing = rain.url;
        }
    }
}
