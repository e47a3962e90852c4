package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.RoomSender;
import com.galmeto.meshow.room.UI.vert.RoomContext;
import com.galmeto.meshow.room.sns.message.SnsActions;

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
    public void sendLeaveMic() {
        roomSender.send(SnsActions.buildLeaveMicMsg(AppConfig.getInstance().getUserId()));
    }

    public void sendEnterRoom(long roomId) {
        roomSender.send(SnsActions.buildEnterRoomMsg(roomId));
    }

    public void sendSeatRequest(int seat) {
        roomSender.send(SnsActions.buildSeatMsg(seat));
    }

    public void sendMicOpen(long targetId) {
        String msg = MsgBuilder.micOpenMsg(targetId);
        roomSender.send(msg);
    }

    public void sendMicApprove(int seat) {
        String msg = MsgBuilder.micApproveMsg(seat);
        roomSender.send(msg);
    }

    public void sendMicReject(int seat) {
        String msg = MsgBuilder.micRejectMsg(seat);
        roomSender.send(msg);
    }

    public void sendMicAmount(int cost, long targetId) {
        String msg = MsgBuilder.micAmountMsg(cost, targetId);
        roomSender.send(msg);
    }
}
