/*
 * Sets up the actor's one-to-one screen with the actor's name and the waiting text. Each incoming
 * call opens a dialog that sends MSG_ANSWER with accept set to 1 or 0, and a refused call puts the
 * screen back into the waiting state.
 */
package com.galmeto.meshow.room.one.room;

import android.app.AlertDialog;
import android.app.Activity;
import android.content.DialogInterface;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.meshow.room.R;

import org.json.JSONObject;

/**
 * The actor's side of a one-to-one room (the actor's own room): it waits in the room for a guest's
 * call, and answers it.
 */
public class ActorRoomController extends RoomController {

    public ActorRoomController(Activity activity, View view, NearbyActor roomInfo) {
        super(activity, view, roomInfo);
        ((TextView) view.findViewById(R.id.one2one_name)).setText(roomInfo.nickName);
        stateView.setText(R.string.kk_one2one_waiting);
    }

    @Override
    protected boolean isActor() {
        return true;
    }

    @Override
    protected void onEntered() {
    }

    /** A guest calls: the actor accepts or refuses. */
    @Override
    protected void onCall(JSONObject caller) {
        // The dialog cannot be cancelled, so it closes only through accept or refuse, and either
        // one sends an answer.
        new AlertDialog.Builder(activity)
                .setMessage(activity.getString(R.string.kk_one2one_incoming, caller.optString("nickname")))
                .setCancelable(false)
                .setPositiveButton(R.string.kk_one2one_accept, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // accept 1 takes the call; the refuse button sends 0.
                        send(MSG_ANSWER, "accept", 1);
                    }
                })
                .setNegativeButton(R.string.kk_one2one_refuse, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        send(MSG_ANSWER, "accept", 0);
                    }
                })
                .show();
    }

    /** A refused call: the actor waits for the next one. */
    @Override
    protected void onRefused() {
        // Shows the same waiting text that the constructor set.
        stateView.setText(R.string.kk_one2one_waiting);
    }
}
