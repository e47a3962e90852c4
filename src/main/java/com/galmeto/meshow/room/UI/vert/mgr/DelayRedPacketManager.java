/*
 * Keeps the delayed red packets for the current room and counts them down once a second. Packets
 * arrive from a server load in loadPackets or one by one in addPacket, and the same synchronized
 * list is shared with DelayRedPacketPop, which displays it. A single-thread scheduled timer shows
 * the first packet's remaining time, drops that packet once its time has ended and ticks every
 * packet by one second. After the user closes the pop, selfClosed blocks most work through
 * runIfOpen until verifyPacket reopens it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.kkcommon.net.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.poplayout.Action;
import com.galmeto.meshow.room.poplayout.Condition;
import com.galmeto.meshow.room.poplayout.ListHelper;
import com.galmeto.meshow.room.poplayout.MainThreadDispatcher;
import com.galmeto.meshow.room.poplayout.OnCloseListener;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * 延时红包管理
 */
public class DelayRedPacketManager {

    private Context context;
    /**
     * Null whenever no countdown runs; startTimer and addPacket use the null check to decide
     * whether to create one.
     */
    private ScheduledExecutorService timer;//延时定时器
    private List<DelayRedPacket> packets;
    /**
     * Non-null only while a load is in flight: send ids removed in the meantime are collected
     * here, filtered out of the load result, and the field is then reset to null.
     */
    private List<String> removedSendIds;
    private DelayRedPacketPop pushPop;
    private String logTag ="DelayRedPacketControl";
    private long roomId;      //当前房间id
    /**
     * Set by the pop's close listener; while it is true, runIfOpen skips its work.
     */
    private boolean selfClosed;  //用户主动关闭状态


    public DelayRedPacketManager(Context context, View rootView) {
        this.context = context;
        packets = new ArrayList<>();
        // Wrapped so that the timer thread and callers share one lock; the loops below synchronize
        // on this same object.
        packets = Collections.synchronizedList(packets);//线程安全
        // The pop receives this same list instance, so it reads the live packets.
        pushPop = new DelayRedPacketPop(context, rootView, packets);
        pushPop.setOnCloseListener(new OnCloseListener() {
            @Override
            public void onClose() {
                selfClosed = true;
                stopTimer();
            }
        });
    }

    /**
     * 判断是否要执行任务
     * @param callback
     */
    public void runIfOpen(Runnable callback){
        //do nothing if self closed
        if(selfClosed || callback == null){
            Logger.e(logTag , "has self closed");
            return;
        }
        callback.run();
    }
    /**
     * 进入另一个直播间
     * @param roomId  房间id
     */
    public void onRoomInfo(final long roomId) {
        Logger.log(logTag , "onRoomInfo => " + roomId);
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                // Work happens only when the room id differs from the stored one, so a repeated
                // call for the same room keeps the current list and timer.
                if (DelayRedPacketManager.this.roomId != roomId) {
                    DelayRedPacketManager.this.roomId = roomId;
                    packets.clear();
                    stopTimer();
                    loadPackets();
                    pushPop.reset();
                }
            }
        });

    }


    /**
     * 隐藏或者展示延时红包列表
     * @param show
     */
    public void setPopVisible(final boolean show) {
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                if (!show) {
                    pushPop.collapse();
                } else if (!packets.isEmpty()) {
                    pushPop.expand();
                }
            }
        });
    }

    /**
     * 添加推送过来的红包信息
     *
     * @param packet
     */
    public void addPacket(DelayRedPacket packet) {
        if (packet != null) {
            // The packet is stored and sorted by its natural order even while selfClosed is set;
            // only starting the timer and refreshing the pop are blocked.
            packets.add(packet);
            Collections.sort(packets);
            runIfOpen(new Runnable() {
                @Override
                public void run() {
                    if (timer == null) {//如果之前没有加载到延时任务
                        startTimer();
                    }
                    pushPop.refresh();
                }
            });
        }
    }

    /**
     * 删除红包
     *
     * @param sendId
     */
    public void removePacket(final String sendId) {//删除延时红包

        runIfOpen(new Runnable() {
            @Override
            public void run() {
                Logger.log(logTag, "want to remove Packet => " + sendId);
                if (!TextUtils.isEmpty(sendId)) {
                    // During an in-flight load the id is also recorded, so the load result cannot
                    // bring this packet back.
                    if (removedSendIds != null) {
                        removedSendIds.add(sendId);
                    }

                    synchronized (packets) {
                        for (int i = 0; i < packets.size(); i++) {
                            DelayRedPacket packet = packets.get(i);
                            // Only the first packet with this sendId is ended; it stays in the
                            // list and is not removed here.
                            if (packet != null && sendId.equals(packet.sendId)) {
                                packet.end();
                                Logger.log(logTag, "remove Packet => " + sendId);
                                break;
                            }
                        }
                    }
                }
            }
        });
    }

    /**
     * 开始延时定时器
     */
    private void startTimer(){
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                if (timer == null) {//当前如果没有定时器就新建一个定时器
                    // One worker thread; the task runs at once and then every 1000 ms at a fixed
                    // rate.
                    timer = Executors.newScheduledThreadPool(1);
                    timer.scheduleAtFixedRate(new Runnable() {

                        @Override
                        public void run() {//执行延时操作

                            synchronized (packets) {
                            int i = 0;
                            // i advances only when no packet was removed, so after the head is
                            // dropped the next packet is treated as head in the same tick. For
                            // example, [A ended, B with 5 s left] removes A, shows B's 5 s, then
                            // ticks B.
                            while (i < packets.size()) {
                                DelayRedPacket packet = packets.get(i);
                                // Only index 0 drives the countdown text and the end check; the
                                // head's time is shown before it is ticked.
                                if(i==0){
                                    long timeLeft = packet.getLeftTime();
                                    //刷新首个红包的延时时间
                                    pushPop.updateTimeLeft(timeLeft);
                                    //当前红包是延时结束状态需要移除红包，下一个红包成为首个
                                    if(packet.isTimeEnd()){
                                        Logger.log(logTag, "remove => " + packet.toString());
                                        packets.remove(packet);
                                        if (packets.isEmpty()) {
                                            // Calling stopTimer from inside the task shuts the
                                            // executor down, which lets this run finish and
                                            // cancels the later periodic runs; the loop then ends
                                            // because the list is empty.
                                            stopTimer();
                                        }
                                        pushPop.updateCount(packets.size());
                                        continue;
                                    }
                                }
                                //每个红包倒计时一秒
                                packet.tickSecond();
                                i++;
                            }
                            }
                        }
                    }, 0, 1000, TimeUnit.MILLISECONDS);
                    Logger.log(logTag, "startTimer");
                    // The pop is expanded only when a new timer is created.
                    pushPop.expand();
                }
            }
        });
    }

    /**
     * 停止延时红包倒计时
     */
    public void stopTimer() {
        // Dropping the reference means the next startTimer builds a new executor.
        if (timer != null) {//需要停止定时器
            timer.shutdown();//停止定时器
            timer = null;
            Logger.log(logTag, "stopTimer");
        }
    }

    /*
     * 加载直播间的延时红包
     */
    private void loadPackets(){
        if(removedSendIds == null){
            // Starts collecting removals that happen while this request runs.
            removedSendIds = new ArrayList<>();
        }
        TaskManager.getInstance().execute(new DelayRedPacketTask(context, roomId, new Callback2<DelayRedPacketParser>() {

            @Override
            public void onResult(DelayRedPacketParser parser) throws Exception {

                if(parser.isSuccess()){
                    List<DelayRedPacket> delayList = parser.getPackets();
                    // A successful but empty result leaves the current list and timer as they are.
                    if(delayList != null && delayList.size()>0){
                        //移除当前延时过程中已经删除掉的红包
                        if (removedSendIds != null && removedSendIds.size() > 0) {//前面删除的延时id
                            // Each removed id takes out at most one matching packet, then the scan
                            // for that id stops.
                            for (String removedId : removedSendIds) {
                                for (int i = 0; i < delayList.size(); i++) {
                                    DelayRedPacket delayRedPacket = delayList.get(i);
                                    if (removedId != null && removedId.equals(delayRedPacket.sendId)) {
                                        delayList.remove(delayRedPacket);
                                        break;
                                    }
                                }
                            }
                        }
                        // The list is replaced wholesale and sorted, and the timer is started if
                        // it is not already running.
                        packets.clear();
                        packets.addAll(delayList);
                        Collections.sort(packets);
                        startTimer();
                    }
                }else{
                    // A failed load stops the countdown but keeps the list.
                    stopTimer();
                }
                // Tracking of removals ends on any result.
                removedSendIds = null;
            }
        }));
    }

    /**
     * 隐藏延时红包列表 & 隐藏延时红包倒计时
     */
    public void hidePop(){
        stopTimer();
        pushPop.dismiss();
    }

    /**
     * 验证红包的结果
     * @param sendId
     * @param verification
     */
    public void verifyPacket(final String sendId, final String verification){
        // Every packet whose sendId equals sendId gets the verification; each packet's sendId must
        // be non-null for the equals call.
        ListHelper.forEachItem(packets, new Action<DelayRedPacket>() {
            @Override
            public void invoke(DelayRedPacket redPacket) {
                if(redPacket.sendId.equals(sendId)){
                    redPacket.verification = verification;
                }
            }
        });

        // When the list is non-empty, its last packet carries a verification and the user had
        // closed the pop, selfClosed is cleared and the packets are reloaded; otherwise the pop
        // refreshes its verification display. selfClosed is read once, when this chain is built.
        MainThreadDispatcher.of(packets).filter(new Condition<List<DelayRedPacket>>() {
            @Override
            public boolean check(List<DelayRedPacket> delayRedPackets) {
                return delayRedPackets.size() > 0;
            }
        }).filter(new Condition<List<DelayRedPacket>>() {
            @Override
            public boolean check(List<DelayRedPacket> delayRedPackets) {
                return !TextUtils.isEmpty(delayRedPackets.get(delayRedPackets.size() - 1).verification);
            }
        }).and(selfClosed).then(new Action() {
            @Override
            public void invoke(Object object) {
                selfClosed = false;
                loadPackets();
            }
        }).otherwise(new Action() {
            @Override
            public void invoke(Object object) {
                pushPop.refreshVerification();
            }
        });
    }

    /*
     * 清空红包并重新加载
     */
    public void reset() {
        // loadPackets itself is not gated by selfClosed, but the timer it starts is.
        stopTimer();
        MainThreadDispatcher.run(packets, new Action<List<DelayRedPacket>>() {
            @Override
            public void invoke(List<DelayRedPacket> redPackets) {
                redPackets.clear();
            }
        });
        loadPackets();
    }

}
