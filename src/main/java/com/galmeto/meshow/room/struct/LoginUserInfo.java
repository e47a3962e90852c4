/*
 * A holder of public fields for one third-party login; every field stays null until it is set.
 */
package com.galmeto.meshow.room.struct;

import java.io.Serializable;

/**
 * A third-party (WeChat) account as its SDK and API give it: the open id and access token, the
 * union id across the platform's apps, the nickname, and the app's own token to register with.
 * Serializable because the loginer holding it travels in an intent.
 */
public class LoginUserInfo implements Serializable {

    /**
     * Fixed so that a serialized copy still reads back after compatible changes such as added
     * fields.
     */
    private static final long serialVersionUID = 1L;

    public String openId;
    public String accessToken;
    public String unionId;
    public String nickname;
    public String token;
}
