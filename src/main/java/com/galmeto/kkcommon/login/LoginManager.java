package com.galmeto.kkcommon.login;

import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.HttpManager;

/**
 * Logs the kept account in again where a screen needs it: a kept session (its token) is used as
 * it is; an account login whose token was dropped logs in again with the kept account, as the
 * main screen's retry does.
 */
public class LoginManager {

    private static LoginManager instance;

    public static synchronized LoginManager getInstance() {
        if (instance == null) {
            instance = new LoginManager();
        }
        return instance;
    }

    public void autoLogin() {
        AppSettings settings = AppSettings.getInstance();
        if (!settings.isLoggedIn() && settings.getToken() == null && settings.getLoginType() == -1
                && settings.getLoginAccount() != null) {
            HttpManager.getInstance().login(settings.getLoginAccount(), false);
        }
    }
}
