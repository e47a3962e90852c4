package com.galmeto.meshow.room.sns;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.server.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Builds the URLs of the sns requests: the api entrance followed by one JSON parameter object
 * that names the function (FuncTag, the same number as the request's id) and carries the
 * client and session values plus the request's own parameters.
 */
public class SnsUrlBuilder {

    public static String getNewUserGuideUrl() {
        return build(newParams(51090305));
    }

    public static String getNobilityListUrl() {
        return build(newParams(51010402));
    }

    public static String getNobilityStateUrl() {
        return build(newParams(51010401));
    }

    /** The client and session values every request carries. */
    private static JSONObject newParams(int funcTag) {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", funcTag);
            params.put("a", GlobalSettings.platformType);
            try {
                // A non-numeric channel id leaves out "c".
                params.put("c", Integer.valueOf(AppConfig.getInstance().getChannelId()));
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
            params.put("platform", 2);
            long userId = AppConfig.getInstance().getUserId();
            if (userId > 0) {
                params.put("userId", userId);
            }
            String token = AppConfig.getInstance().getToken();
            if (!TextUtils.isEmpty(token)) {
                params.put("token", token);
            }
            params.put("uuid", AppConfig.getInstance().getUuid());
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return params;
    }

    private static String build(JSONObject params) {
        return ServerUrl.HTTP_SERVER.getUrl() + params.toString();
    }
}
