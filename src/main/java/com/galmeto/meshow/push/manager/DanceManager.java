/*
 * Keeps one dance state and changes it only through the start, cancel, reconnect and seat methods,
 * which all return to idle through end. Matching and practice can start only from idle, so a
 * second start while busy does nothing. The listener is told about the match button and gift
 * animations when a dance starts and ends. The video view is only stored and relaid here.
 */
package com.galmeto.meshow.push.manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/**
 * The actor's dance PK: its state (0 idle, 1 matching, 2 dancing, 3 practising), the seat
 * changes it follows and the opponent's video.
 */
public class DanceManager {
    public static final int IDLE = 0;
    public static final int MATCHING = 1;
    public static final int DANCING = 2;
    public static final int PRACTICE = 3;

    /** What the dance tells the room. */
    public interface Listener {
        void onShowMatchButton(boolean show);

        void onDanceEnd();

        void onUserClick(long actorId);

        void onFollow(long actorId);

        void cancelAndReleaseGiftPlayer();

        boolean checkIsNeedDestroyGiftPlayer();

        void onSetIsShowGiftPlay(boolean show);
    }

    private final Context context;
    private final View rootView;
    private final RoomPopupPanel panel;
    private final BaseKKRoom msgSender;
    private final Listener listener;
    private int state = IDLE;
    private long actorId;
    private SurfaceView videoView;
    private int top;

    public DanceManager(Context context, View rootView, RoomPopupPanel panel, BaseKKRoom msgSender, Listener listener) {
        this.context = context;
        this.rootView = rootView;
        this.panel = panel;
        this.msgSender = msgSender;
        this.listener = listener;
    }

    public int getState() {
        return state;
    }

    public boolean isDancing() {
        // Matching does not count as dancing; only dancing and practice do.
        return state == DANCING || state == PRACTICE;
    }

    /** Busy: matching or dancing. */
    public boolean isBusy() {
        return state != IDLE;
    }

    /** Idle: no dance at all; with practiceIsIdle, a practice counts as idle too. */
    public boolean isIdle(boolean practiceIsIdle) {
        return state == IDLE || (practiceIsIdle && state == PRACTICE);
    }

    public void startMatch() {
        // Starts only from idle; while matching, dancing or practising this does nothing.
        if (state != IDLE) {
            return;
        }
        state = MATCHING;
        if (listener != null) {
            // The match button shows when matching starts, and end hides it.
            listener.onShowMatchButton(true);
        }
    }

    public void cancelMatch() {
        if (state == MATCHING) {
            end();
        }
    }

    public void startPractice() {
        if (state != IDLE) {
            return;
        }
        state = PRACTICE;
        if (listener != null) {
            // Practice turns gift animations off, and end turns them back on.
            listener.onSetIsShowGiftPlay(false);
        }
    }

    /** The socket reconnects: a dance does not outlive it. */
    public void onReconnect() {
        if (state != IDLE) {
            end();
        }
    }

    /** A seat was taken (type 1) or left; a dancer leaving their seat ends the dance. */
    public void onSeatChanged(int index, int type, boolean broadcast) {
        // Only type 0 ends the dance, and only while dancing or practising; seat changes during
        // matching are ignored.
        if (type == 0 && isDancing()) {
            end();
        }
    }

    public void setVideoView(long userId, SurfaceView view) {
        actorId = userId;
        videoView = view;
    }

    public void refreshVideo() {
        if (videoView != null) {
            videoView.requestLayout();
        }
    }

    public void setTop(int top) {
        this.top = top;
    }

    /** A gift's animation ended: during a dance its player is released when the room says so. */
    public void onGiftPlayEnd() {
        // The release needs both a dance in progress and a yes from the listener.
        if (isDancing() && listener != null && listener.checkIsNeedDestroyGiftPlayer()) {
            listener.cancelAndReleaseGiftPlayer();
        }
    }

    private void end() {
        // The video view is dropped with the state, so refreshVideo does nothing until a new view
        // is set.
        state = IDLE;
        videoView = null;
        if (listener != null) {
            // The listener hears, in order: hide the match button, turn gift animations back on,
            // then the dance's end.
            listener.onShowMatchButton(false);
            listener.onSetIsShowGiftPlay(true);
            listener.onDanceEnd();
        }
    }
}
