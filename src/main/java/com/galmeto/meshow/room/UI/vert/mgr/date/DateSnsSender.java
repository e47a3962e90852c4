package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.RoomSender;
import com.galmeto.meshow.room.UI.vert.RoomContext;
import com.galmeto.meshow.room.sns.request.SnsActions;

/**
 * 发房间消息
 */
public class DateSnsSender {
    RoomSender roomSender;

    public DateSnsSender(RoomContext context) {
        // Fails with ClassCastException if the context's sender is not a RoomSender.
        this.roomSender = (RoomSender) context.getRoomSender();
    }

    public void sendJoin() {
        roomSender.send(SnsActions.buildJoinMsg());
    }

    public void sendStart() {
        roomSender.send(SnsActions.buildStartMsg());
    }

    public void sendEnd() {
        roomSender.send(SnsActions.buildEndMsg());
    }

    public void sendStage(int type) {
        roomSender.send(SnsActions.buildStageMsg(type));
    }

    /**
     * The message always names the local user, so this only takes the current user off the mic.
     */
    public void sendExit() {
        roomSender.send(SnsActions.buildLeaveMicMsg(AppConfig.getInstance().getUserId()));
    }

    public void sendEnterRoom(long roomId) {
        roomSender.send(SnsActions.buildEnterRoomMsg(roomId));
    }

    public void sendSeatRequest(int seat) {
        roomSender.send(SnsActions.buildSeatMsg(seat));
    }

    public void sendInvite(long targetId) {
        String msg = MsgBuilder.micOpenMsg(targetId);
        roomSender.send(msg);
    }

    public void sendAccept(int seat) {
        String msg = MsgBuilder.micApproveMsg(seat);
        roomSender.send(msg);
    }

    public void sendDecline(int seat) {
        String msg = MsgBuilder.micRejectMsg(seat);
        roomSender.send(msg);
    }

    public void sendConfirm(int cost, long targetId) {
        String msg = MsgBuilder.micAmountMsg(cost, targetId);
        roomSender.send(msg);
    }

    private long roomId;
    private boolean started;

    /** The date room went online: its messages go from now on, for the room setRoomId names. */
    public void start() {
        started = true;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /** The room went offline or was left: nothing more goes for it until it starts again. */
    public void clear() {
        started = false;
    }

    /** The user's microphone went on (1) or off (0). */
    public void sendMicState(int state) {
        if (started) {
            roomSender.send(MsgBuilder.audioStateMsg(state));
        }
    }

    /** The user picks the guest with that id (the picking stage). */
    public void sendPick(long targetId) {
        if (started) {
            roomSender.send(SnsActions.buildPickMsg(targetId));
        }
    }

    /** Asks for the room's seats, stage and picks. */
    public void requestRoom() {
        if (started) {
            sendEnterRoom(roomId);
        }
    }
}
