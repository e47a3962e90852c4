/*
 * A lazily created single instance whose methods pass kept or given login data from AppSettings on
 * to HttpManager. None of them returns anything, so the outcome of each request is left to
 * HttpManager.
 */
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
        // All four conditions must hold: not logged in, no token, login type -1 and a kept
        // account; otherwise the call does nothing.
        if (!settings.isLoggedIn() && settings.getToken() == null && settings.getLoginType() == -1
                && settings.getLoginAccount() != null) {
            HttpManager.getInstance().login(settings.getLoginAccount(), false);
        }
    }

    /** Logs in again on a platform (type) with its token and the user's id there (type 20). */
    public void loginWithToken(int type, String uid, String token) {
        HttpManager.getInstance().loginThirdPartyWithUid(type, token, uid);
    }

    /** Logs in again on a platform (type) with the token kept from its last login. */
    public void loginByType(int type, String uid) {
        HttpManager.getInstance().loginThirdParty(type, AppSettings.getInstance().getOpenToken());
    }

    /** Logs in again with the kept account (its token). */
    public void loginByAccount(String account) {
        HttpManager.getInstance().login(account, false);
    }
}
