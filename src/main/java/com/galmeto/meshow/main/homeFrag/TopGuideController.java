/*
 * Shows the start-play guide in a PopupHost at the top right and reuses one StartPlayGuide across
 * calls.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.view.Gravity;

import com.galmeto.kkcommon.popup.PopupHost;

public class TopGuideController {

    private Context context;
    private GuideClickListener listener;
    private PopupHost popupManager;
    private StartPlayGuide guide;

    public TopGuideController(Context context, PopupHost popupManager, GuideClickListener listener) {
        this.context = context;
        this.listener = listener;
        this.popupManager = popupManager;
    }

    public void showGuide() {
        // With any dependency missing this does nothing.
        if (context == null||popupManager==null||listener==null) {
            return;
        }
        // Any popup already showing is dismissed first, so the guide replaces it.
        if (popupManager.isShowing()) {
            popupManager.dismiss();
        }
        // Built once on first use and reused on later calls.
        if (guide == null) {
            guide = new StartPlayGuide(context, listener);
        }
        popupManager.setContent(guide);
        popupManager.show(Gravity.TOP | Gravity.RIGHT);
    }

    public interface GuideClickListener {
        void onGuideClick();
    }
}
