/*
 * Abstract contract for a push room's single-stream mic layout. A subclass tracks who is on the
 * mic, attaches each user's render view, sizes itself to the display and reports seat regions to a
 * listener. t() lets a caller check whether render views are taken before handing one in.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.SurfaceView;

import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;

/**
 * The push room's single-stream mic layout: the users on mic (d), the render view of each (a), the
 * display's size (a(float, float)); t() tells whether it takes render views now.
 */
public abstract class SingleStreamMicLayout extends BaseRoomManager {

    /** Rebuilds the layout. */
    public abstract void p();

    /** The ids of the users on mic, in seat order. */
    public abstract ArrayList<Long> d();

    public abstract void a(float displayWidth, float displayHeight);

    /** Whether the layout takes render views now. */
    public abstract boolean t();

    public abstract void a(long userId, SurfaceView renderView);

    /** Tells the listener the user's seat region once known. */
    public abstract void a(long userId, MicTemplateManager.TemplateKind listener);

    /** The user's mic closed (switchOff 1: switched off). */
    public abstract void a(long userId, int switchOff);
}
