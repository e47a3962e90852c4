/*
 * Guest side of the one-to-one video call. It shows the actor's name and the calling state, and it
 * sends the call as soon as the room server lets the guest in. The base class does the rest.
 */
package com.galmeto.meshow.room.one.room;

import android.app.Activity;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.meshow.room.R;

/**
 * The guest's side of a one-to-one room: once in the actor's room it calls the actor, and waits
 * for the answer.
 */
public class GuestRoomController extends RoomController {

    /**
     * The super constructor calls isActor() before this body runs, so isActor returns a constant
     * and reads no field set here.
     */
    public GuestRoomController(Activity activity, View view, NearbyActor roomInfo) {
        super(activity, view, roomInfo);
        ((TextView) view.findViewById(R.id.one2one_name)).setText(roomInfo.nickname);
        stateView.setText(R.string.kk_one2one_calling);
    }

    @Override
    protected boolean isActor() {
        return false;
    }

    @Override
    protected void onEntered() {
        send(MSG_CALL);
    }
}
