package com.galmeto.kkcommon.http.task.req;

import android.content.Context;
import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.task.NonBlockingTask;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Reports to the server that the user has done a task (10000027 is the daily login check-in), so
 * that it is counted. Only the result code is read.
 */
public class ReportReq extends NonBlockingTask<TagCodeParser> {

    private final long taskId;

    public ReportReq(Context context, long taskId) {
        super(context);
        this.taskId = taskId;
    }

    /** The api entrance with the session values and the task id. */
    @Override
    public String getUrl() {
        JSONObject params = new JSONObject();
        try {
            params.put("FuncTag", getId());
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
            params.put("taskId", taskId);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return ServerUrl.HTTP_SERVER.getUrl() + params.toString();
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    /** A report is silent: a failure shows nothing to the user. */
    @Override
    public int getFlags() {
        return 0;
    }

    @Override
    public int getId() {
        return 51050301;
    }
}
