/*
 * Holds the push room's audience bar state: the room, the banner and title listeners, and the pk
 * and opened flags, each set by a plain setter. Only f() reaches outside the class, by telling the
 * title listener to clear its animation with null. Both e() and g() just mark the bar as not
 * opened.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;

/**
 * The push room's audience bar: its banner (a tap asks the banner listener) and the title
 * animation (told to the title listener); it is reset when the push starts (f, g) and closed (e).
 */
public class AudienceBarManager extends BaseRoomManager {

    /** Told the title animation to play (null: none). */
    public interface a_2 {
        void a(AnimationsListDownloadInfo info);
    }

    /** Told of a tap on the banner. */
    public interface b_2 {
        void a();
    }

    private final KKRoomActivity activity;
    private final View rootView;
    private final boolean isActor;
    private BaseKKRoom room;
    private b_2 bannerListener;
    private a_2 titleListener;
    private boolean pkMode;
    private boolean opened;

    public AudienceBarManager(KKRoomActivity activity, View rootView, boolean isActor) {
        this.activity = activity;
        this.rootView = rootView;
        this.isActor = isActor;
    }

    public void a(BaseKKRoom room) {
        this.room = room;
    }

    public void a(b_2 listener) {
        bannerListener = listener;
    }

    /**
     * Replaces any earlier title listener; passing null turns f() into a no-op.
     */
    public void a(a_2 listener) {
        titleListener = listener;
    }

    /** Closes the audience bar's panel. */
    public void e() {
        opened = false;
    }

    /** The push started: the title animation is cleared. */
    public void f() {
        // The null check lets f() be called before a title listener is set, in which case it does
        // nothing.
        if (titleListener != null) {
            titleListener.a(null);
        }
    }

    /** The push started: the bar shows again. */
    public void g() {
        opened = false;
    }

    public void setPkMode(boolean pkMode) {
        this.pkMode = pkMode;
    }
}
