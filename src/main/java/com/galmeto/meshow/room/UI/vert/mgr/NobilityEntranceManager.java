/*
 * Stores the animation url of the last non-null bean in playing; a null bean leaves the earlier
 * url in place.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

/** The push room's nobility entrance effects, over the room's view. */
public class NobilityEntranceManager extends BaseRoomManager {
    private final View rootView;

    public NobilityEntranceManager(View rootView) {
        this.rootView = rootView;
    }

    /** A nobility's entrance plays (its animation). */
    private String playing;

    public void a(com.galmeto.meshow.struct.NobilityAniBean bean) {
        if (bean != null) {
            playing = bean.animationUrl;
        }
    }
}
