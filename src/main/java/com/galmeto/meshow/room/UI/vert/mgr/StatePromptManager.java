/*
 * Shows the push room's gift prompt as a toast on the room activity whenever e() is called.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.push.R;

/** The push room's state prompts: the gift prompt the error handler asks for (e). */
public class StatePromptManager extends BaseRoomManager {
    private final KKRoomActivity activity;

    public StatePromptManager(KKRoomActivity activity) {
        this.activity = activity;
    }

    /** Prompts the user to send a gift. */
    public void e() {
        // The prompt text comes from the push module's R, not the room module's.
        CommonUtils.showToast(activity, R.string.kk_room_gift_prompt);
    }
}
