/*
 * Tracks the actor's PK on top of the room's PK panel. startMatch sends the match request and
 * shows the match button. onPkInfo turns the first running state the panel receives into a PkInfo
 * and hands it to pkListener, and onPkResultEnd closes it when the ended id matches. matching and
 * pking are the shared flags: startMatch refuses while either is set, and cancelMatch,
 * requestState and reset clear them from outside. The listener calls made from onPkInfo are posted
 * through mainHandler, so they run after the superclass has handled the same state.
 */
package com.galmeto.meshow.push.manager;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.ComboItem;
import com.galmeto.kkcommon.struct.PkInfo;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.room.UI.vert.mgr.PkPanelManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/**
 * The actor's PK: asks the room server for a match (10010505), and keeps whether a match is
 * waiting, a PK runs, its view is ready, the opponent and their video. The PK's course shows on
 * the room's PK panel (PkPanelManager, in the actor's own room) and is told to pkListener.
 */
public class PkManager extends PkPanelManager {

    /** Told when the match button is to show (a match is waiting) or hide. */
    public interface Listener {
        void onShowMatchButton(boolean show);
    }

    private final PkRoomHost host;
    private final RoomPopupPanel panel;
    private final PkRoomHost.GiftPanelListener pkListener;
    private final BaseKKRoom msgSender;
    private final Listener listener;
    /**
     * True from startMatch until a running PK arrives, cancelMatch or reset. While it is true, a
     * second startMatch sends nothing.
     */
    private boolean matching;
    /**
     * Set by onPkInfo on the first running state, and cleared by onPkResultEnd, requestState or
     * reset. While it is true, later running states don't rebuild pk.
     */
    private boolean pking;
    private boolean ready = true;
    private long actorId;
    private SurfaceView videoView;
    private int top;
    /**
     * The running PK's id and players, built in onPkInfo. onPkResultEnd compares its pkId, so a
     * result for another PK is ignored.
     */
    private PkInfo pk;

    public PkManager(Context context, View rootView, PkRoomHost host, RoomPopupPanel panel,
                     PkRoomHost.GiftPanelListener pkListener, BaseKKRoom msgSender, Listener listener) {
        super(context, rootView, AppConfig.getInstance().getUserId(), pkListener, msgSender);
        this.host = host;
        this.panel = panel;
        this.pkListener = pkListener;
        this.msgSender = msgSender;
        this.listener = listener;
    }

    public boolean isPking() {
        return pking;
    }

    public boolean isMatching() {
        return matching;
    }

    public boolean isReady() {
        return ready;
    }

    /** Asks the room server for a PK with another room and shows the match button meanwhile. */
    public void startMatch() {
        // A second tap while a match waits or a PK runs does nothing, so the request goes out once
        // per match.
        if (matching || pking) {
            return;
        }
        matching = true;
        // The request is sent only when there is a sender; the flag and the button change either
        // way.
        if (msgSender != null) {
            msgSender.sendMessage(MsgBuilder.pkTypeVersionMsg(1, 1));
        }
        if (listener != null) {
            listener.onShowMatchButton(true);
        }
    }

    /**
     * Only the local flag and the button change here: no message goes to the server, and a PK that
     * already runs is left as it is.
     */
    public void cancelMatch() {
        matching = false;
        if (listener != null) {
            listener.onShowMatchButton(false);
        }
    }

    /** The PK's state: a PK that runs ends the match and starts here. */
    @Override
    public void onPkInfo(ComboInfo info) {
        // The superclass runs first, so the panel has taken the state before this class reacts.
        // The !pking check turns repeated running states for the same PK into no-ops.
        super.onPkInfo(info);
        if (info != null && info.inPk && !pking) {
            matching = false;
            pking = true;
            pk = new PkInfo();
            pk.pkId = info.pkId;
            // A missing player still gives a RoomMember, only an empty one, so pk never holds a
            // null user.
            pk.fromUser = member(info.firstPlayer);
            pk.toUser = member(info.secondPlayer);
            // after the panel took the state: the actor's own screen holds the PK, so it lays out now
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    if (listener != null) {
                        listener.onShowMatchButton(false);
                    }
                    pkListener.onPkStart(pk);
                    onSizeChanged(rootView.getWidth(), rootView.getHeight());
                }
            });
        }
    }

    @Override
    public void onPkResultEnd(long pkId) {
        super.onPkResultEnd(pkId);
        // Only the PK this object started ends here. If pk is null or the id differs, for example
        // a late result for an older PK, pkListener is told nothing and pking stays set.
        if (pking && pk != null && pk.pkId == pkId) {
            pkListener.onPkEnd(pk);
            pking = false;
        }
    }

    /**
     * Copies only userId and nickname; every other field keeps RoomMember's defaults.
     */
    private static RoomMember member(ComboItem player) {
        RoomMember member = new RoomMember();
        if (player != null) {
            member.userId = player.userId;
            member.nickname = player.nickname;
        }
        return member;
    }

    /** The opponent actor whose video shows beside the actor's own. */
    public void setActor(long actorId) {
        this.actorId = actorId;
    }

    public void setVideoView(long userId, SurfaceView view) {
        // This also overwrites actorId, so whichever of setActor and setVideoView ran last decides
        // the opponent id.
        actorId = userId;
        videoView = view;
    }

    /** The room's PK state as the room now has it: a state other than running ends the PK here. */
    public void requestState(long roomId, int state, boolean running) {
        // pking follows running directly, without building pk or telling pkListener. Once running
        // is false, a later onPkResultEnd for the old PK tells pkListener nothing, because pking
        // is already false.
        pking = running;
        if (!running) {
            videoView = null;
        }
    }

    public void setTop(int top) {
        this.top = top;
    }

    /** The room changed: no match waits and no PK runs. */
    public void reset() {
        // Clears the flags without calling onPkEnd. pk itself is kept, but with pking false it is
        // no longer reported.
        matching = false;
        pking = false;
        videoView = null;
        actorId = 0;
        if (listener != null) {
            listener.onShowMatchButton(false);
        }
    }
}
