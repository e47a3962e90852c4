/*
 * Starts the report screen from a user's card and remembers the report until the screen returns,
 * the start fails or the room goes. The screen is started with request code 2, which is the code
 * the result method matches.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Intent;
import android.support.v4.app.Fragment;

import com.galmeto.kkcommon.activity.KKRoomActivity;
import com.galmeto.meshow.room.poplayout.RoomPopupPanel;
import com.galmeto.meshow.userreport.ReportInfo;

/** The push room's mic ban and report: a report from a user's card opens the report screen. */
public class MicBanReportManager extends BaseRoomManager {
    private final KKRoomActivity activity;
    private ReportInfo pending;

    public MicBanReportManager(KKRoomActivity activity) {
        this.activity = activity;
    }

    /** Opens the report for the user the card showed. */
    public void a(ReportInfo report, Fragment fragment, RoomPopupPanel popupPanel) {
        // popupPanel must not be null; the card's popup is closed before the report screen opens.
        if (popupPanel.isShowing()) {
            popupPanel.dismiss();
        }
        pending = report;
        try {
            // The report screen's class is looked up by name at run time; when it is absent,
            // nothing opens and the pending report is dropped.
            Intent intent = new Intent(activity, Class.forName("com.galmeto.meshow.userreport.UserReport"));
            fragment.startActivityForResult(intent, 2);
        } catch (ClassNotFoundException e) {
            pending = null;
        }
    }

    /** The report screen's result. */
    public void a(int requestCode, int resultCode, Intent data) {
        // Results for other request codes leave the pending report in place.
        if (requestCode == 2) {
            pending = null;
        }
    }

    /** The room went. */
    public void c() {
        pending = null;
    }
}
