package com.galmeto.kkcommon.net.task.req;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.server.ServerUrl;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * URLs of the requests in this package: the api entrance followed by one JSON parameter object
 * naming the function (FuncTag, the same number as the request's id) with the client and session
 * values and the request's own.
 */
class RequestUrls {

    static String entrance(int funcTag, Object... keyValues) {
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
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                params.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + params.toString();
    }
}
