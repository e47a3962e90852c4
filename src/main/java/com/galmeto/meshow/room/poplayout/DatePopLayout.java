/*
 * Gift popup for the date room: the portrait room gift popup, with only a constructor added.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.View;

/**
 * The date room's gift popup: the portrait room's, whose receivers are the date's guests by seat,
 * its sponsor and the actor (DateGiftControl lists them).
 */
public class DatePopLayout extends VertRoomGiftPopup {

    public DatePopLayout(Context context, View view) {
        super(context, view);
    }
}
