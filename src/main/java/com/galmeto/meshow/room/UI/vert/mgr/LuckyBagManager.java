/*
 * Collects the room's lucky bag data as it arrives: the bags the server lists are appended in
 * arrival order, delayed red packets are kept once each in sorted order, and each update
 * overwrites the activity's picture and name. Sending a bag goes straight to the red packet screen
 * through RoomNavigator unless the listener stops it.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.struct.DelayRedPacket;
import android.view.View;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;

/**
 * The push room's lucky bags (red packets): sending one (a(roomId, mode) opens the red packet
 * screen), the room's bags the server listed, and the entry that hides while the room's panel is
 * up (d).
 */
public class LuckyBagManager extends BaseRoomManager {
    private final KKRoomActivity activity;
    private final View rootView;
    private final RoomPopupPanel popupPanel;
    private final PushRoomListeners.at listener;
    private long roomId;
    private boolean expanded;

    public LuckyBagManager(KKRoomActivity activity, View rootView, RoomPopupPanel popupPanel, PushRoomListeners.at listener) {
        this.activity = activity;
        this.rootView = rootView;
        this.popupPanel = popupPanel;
        this.listener = listener;
    }

    /** Opens the room's red packet sending (RedPacketActivity): a visitor is asked to log in first. */
    public void a(long roomId, int roomMode) {
        // When the listener's a() answers true, nothing opens.
        if (listener != null && listener.a()) {
            return;
        }
        com.galmeto.meshow.room.util.RoomNavigator.openRedPacket(activity, roomId, roomMode);
    }

    /** The room's panel expanded (true) or went: the entry follows. */
    public void d(boolean expanded) {
        this.expanded = expanded;
    }

    /** The room's lucky bags the server listed; shown tells whether the room is on screen. */
    private final java.util.ArrayList<com.galmeto.kkcommon.struct.bm> bags = new java.util.ArrayList<>();
    private final java.util.ArrayList<DelayRedPacket> delayed = new java.util.ArrayList<>();
    private String activityImage;
    private String activityName;

    public void a(long roomId, com.galmeto.kkcommon.struct.bm bag, boolean shown) {
        // The room id is taken even when the bag is null; bags are never deduplicated, so the same
        // bag sent twice is listed twice.
        this.roomId = roomId;
        if (bag != null) {
            bags.add(bag);
        }
    }

    /** A red packet that opens later. */
    public void a(DelayRedPacket redPacket) {
        // Duplicates are found with equals, so an equal packet sent again is ignored.
        if (redPacket != null && !delayed.contains(redPacket)) {
            delayed.add(redPacket);
            // The list is sorted in DelayRedPacket's natural order after each add, so its head is
            // always the first packet in that order.
            java.util.Collections.sort(delayed);
        }
    }

    /** The activity the entry shows (its picture and name). */
    public void a(String image, String name) {
        activityImage = image;
        activityName = name;
    }
}
