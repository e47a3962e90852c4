/*
 * Keeps the current carousel info and hands it to the listener on load. Nothing here sets info, so
 * it starts null, and reset puts it back to null.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;

import com.galmeto.kkcommon.struct.CarouselInfo;

/** The carousel room the actor's room is in (none when info is null); load tells the listener. */
public class CarouselManager {
    private final Context context;
    private final PkRoomHost.CarouselListener listener;
    private CarouselInfo info;

    public CarouselManager(Context context, PkRoomHost.CarouselListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public boolean isEnabled() {
        return info != null;
    }

    public CarouselInfo getInfo() {
        return info;
    }

    public void reset() {
        info = null;
    }

    public void load() {
        // load passes info even when it is null, so the listener must accept null.
        if (listener != null) {
            listener.onCarouselChanged(info);
        }
    }
}
