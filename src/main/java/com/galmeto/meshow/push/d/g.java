/*
 * Keeps each mic user's render view in insertion order and derives seat regions from that order.
 * The n-th key of views is seat n, laid out on a four-column grid. Leaving push type 2 or removing
 * a user changes that order, so later users move up a seat.
 */
package com.galmeto.meshow.push.d;

import android.view.SurfaceView;

import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.meshow.room.UI.vert.mgr.MicPanelManager;
import com.galmeto.meshow.room.UI.vert.mgr.SingleStreamMicLayout;
import com.galmeto.meshow.room.UI.vert.mgr.PushRoomListeners;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;
import java.util.LinkedHashMap;

/**
 * The push room's single-stream mic layout: each user on mic has a render view and a seat region
 * (in percent of the display, on MicPanelManager's grid of seats); push type 2 (mic mode) takes
 * render views; a tap on a seat's user goes to the listener.
 */
public class g extends SingleStreamMicLayout {
    private final android.view.View rootView;
    private final BaseKKRoom msgSender;
    private final int template;
    private final PushRoomListeners.r listener;
    /**
     * LinkedHashMap keeps insertion order, which d() and the seat index rely on; putting an
     * existing user again keeps their place.
     */
    private final LinkedHashMap<Long, SurfaceView> views = new LinkedHashMap<>();
    private float displayWidth;
    private float displayHeight;
    private int pushType;

    public g(android.view.View rootView, BaseKKRoom msgSender, int template, PushRoomListeners.r listener) {
        this.rootView = rootView;
        this.msgSender = msgSender;
        this.template = template;
        this.listener = listener;
    }

    /** The push type changed; leaving mic mode empties the layout. */
    public void b(int pushType) {
        this.pushType = pushType;
        if (pushType != 2) {
            views.clear();
        }
    }

    @Override
    public void p() {
        for (SurfaceView view : views.values()) {
            if (view != null) {
                view.requestLayout();
            }
        }
    }

    @Override
    public ArrayList<Long> d() {
        return new ArrayList<>(views.keySet());
    }

    @Override
    public void a(float displayWidth, float displayHeight) {
        this.displayWidth = displayWidth;
        this.displayHeight = displayHeight;
    }

    @Override
    public boolean t() {
        return pushType == 2;
    }

    @Override
    public void a(long userId, SurfaceView renderView) {
        views.put(userId, renderView);
    }

    @Override
    public void a(long userId, MicTemplateManager.TemplateKind listener) {
        // The index is the user's position in insertion order; a user with no view gets -1 and
        // therefore a null region.
        int index = d().indexOf(userId);
        if (index < 0 || index >= MicPanelManager.SEATS) {
            listener.onRegion(null);
            return;
        }
        int columns = 4;
        // Rounds up to the number of rows that SEATS seats need at four to a row.
        int rows = (MicPanelManager.SEATS + columns - 1) / columns;
        // Integer percents, truncated: index 5 gives column 1 and row 1, so x is 25, y is 100 /
        // rows, width is 25 and height is 100 / rows.
        listener.onRegion(new MicTemplateManager.Region(index % columns * 100 / columns, index / columns * 100 / rows,
                100 / columns, 100 / rows));
    }

    @Override
    public void a(long userId, int switchOff) {
        // The view is removed whatever switchOff is, and the users after it move up a seat.
        views.remove(userId);
    }
}
