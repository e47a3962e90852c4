/*
 * Handles the five "more" entries of the personal center. The constructor registers this panel as
 * the click listener of each entry and owns a PopupHost on the root view. onClick routes each id
 * to a screen or, for the message setting, to an ImSettingPopup. The popup's callbacks store the
 * chosen levels in AppSettings and dismiss the popup. A new popup is built on every click, seeded
 * with the stored first option.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.main.more.About;
import com.galmeto.meshow.main.more.BindGuardActivity;
import com.galmeto.meshow.main.more.CustomerServiceActivity;
import com.galmeto.meshow.main.more.ImSettingPopup;
import com.galmeto.meshow.main.more.SettingActivity;
import com.galmeto.pdb.R;

/**
 * The "more" entries of the personal center: the login guard's devices, who may send the user
 * private messages, customer service, about and the settings. The account entries ask a visitor
 * to log in first.
 */
class SettingPanel implements View.OnClickListener, ImSettingPopup.ImSettingListener {

    private final Context context;
    private final PopupHost popupHost;

    SettingPanel(Context context, View rootView) {
        this.context = context;
        popupHost = new PopupHost(rootView);
        for (int id : new int[]{R.id.me_guard, R.id.me_im_setting, R.id.me_service, R.id.me_about, R.id.me_setting}) {
            rootView.findViewById(id).setOnClickListener(this);
        }
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        // Only the guard and message entries need an account. Service, about and settings open
        // even for a visitor.
        if ((id == R.id.me_guard || id == R.id.me_im_setting) && AppSettings.getInstance().isVisitor()) {
            context.startActivity(new Intent(context, UserLogin.class));
        } else if (id == R.id.me_guard) {
            context.startActivity(new Intent(context, BindGuardActivity.class));
        } else if (id == R.id.me_im_setting) {
            // The popup gets this panel as its listener, so its selections and its close come back
            // through onPrimarySelected, onSecondarySelected and onClose. A new popup replaces the
            // host's content each time.
            popupHost.setContent(new ImSettingPopup(context, 1, this, AppSettings.getInstance().getFirstOption()));
            popupHost.show(Gravity.BOTTOM);
        } else if (id == R.id.me_service) {
            context.startActivity(new Intent(context, CustomerServiceActivity.class));
        } else if (id == R.id.me_about) {
            context.startActivity(new Intent(context, About.class));
        } else {
            // Any other id falls through to the settings screen. This holds because only the five
            // ids registered in the constructor use this listener.
            context.startActivity(new Intent(context, SettingActivity.class));
        }
    }

    /** The rich level from which users may send private messages (1, 7 or 12). */
    @Override
    public void onPrimarySelected(int type) {
        AppSettings.getInstance().setFirstOption(type);
    }

    /** The level of the second kind from which users may send private messages (1, 3 or 5). */
    @Override
    public void onSecondarySelected(int type) {
        AppSettings.getInstance().setSecondOption(type);
    }

    @Override
    public void onClose() {
        popupHost.dismiss();
    }
}
