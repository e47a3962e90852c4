package com.galmeto.game;

import com.galmeto.meshow.AppSettings;

/**
 * The game room's view of the app's login (AppSettings): the session's token, how the user last
 * logged in (type, the user's id and token on that platform, the account) and who they are.
 */
public class GameManager {
    private static final GameManager instance = new GameManager();

    public static GameManager getInstance() {
        return instance;
    }

    private static AppSettings settings() {
        return AppSettings.getInstance();
    }

    public void setToken(String token) {
        settings().setToken(token);
    }

    /** -1 an account (token) login; other values the platform of the last login (20 with a token). */
    public int getLoginType() {
        return settings().getLoginType();
    }

    /** The user's id on the platform of the last login. */
    public String getLoginUid() {
        return settings().getOpenId();
    }

    public String getLoginToken() {
        return settings().getOpenToken();
    }

    public String getLoginAccount() {
        return settings().getLoginAccount();
    }

    /** Forgets the login: the user is a visitor again. */
    public void logout() {
        settings().clearLogin();
    }

    /** The user's kind (their user type). */
    public int getRoleType() {
        return com.galmeto.kkcommon.cfg.AppConfig.getInstance().getUserType();
    }

    public long getUserId() {
        return settings().getUserId();
    }
}
