/*
 * Builds JSON analytics events about stream playback and pushing (start results, first-frame
 * timing, frame-rate checks, network blocks, breaks and buffering) and passes them to Analytics.
 * Every report has the same shape: a top-level object with event, version, type and time, plus an
 * ext object with a fresh random UUID, the stream host as cdnNodeIp and fields for that event.
 * Each method ends in sendEvent or sendEventNoInit, which initialize Analytics through the
 * application when needed. JSON errors are printed and the event is dropped.
 */
package com.galmeto.kkcommon.util;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.analytics.Analytics;
import com.galmeto.analytics.Constants;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.KKCommonApplication;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class StreamReporter {

    /**
     * Maps the code from CommonUtils.getNetworkType to the reported netType: 0 stays 0, 1 becomes
     * 5, 2 stays 2, 3 becomes 1, 4 becomes 3, and any other code becomes 10.
     */
    private static int getNetType(Context context) {
        int netType = 10;
        int type = CommonUtils.getNetworkType(context);
        switch (type) {
            case 0:
                netType = 0;
                break;
            case 1:
                netType = 5;
                break;
            case 2:
                netType = 2;
                break;
            case 3:
                netType = 1;
                break;
            case 4:
                netType = 3;
                break;
            default:
                netType = 10;
                break;
        }
        return netType;
    }

    /**
     * 各个流地址请求的结果
     */
    public static void reportBegin(Context context, String streamUrl, int status, int reason) {
        try {
            JSONObject jsonObject = new JSONObject();
            // Uses the fixed version "974" and type 1; status and reason are passed through
            // unchanged.
            jsonObject.put(Constants.KEY_EVENT, "begin");
            jsonObject.put(Constants.KEY_VERSION, "974");
            jsonObject.put(Constants.KEY_TYPE, 1);
            jsonObject.put("status", status);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            // A new UUID for each report, so no two reports share an id, even for the same stream.
            extJson.put(Constants.KEY_ID, UUID.randomUUID());
            extJson.put("stream", streamUrl);
            // A null or empty URL gives an empty host. For a non-empty URL without a host, getHost
            // returns null, and org.json's put then leaves cdnNodeIp out.
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            extJson.put("netType", getNetType(context));
            extJson.put("reason", reason);
            jsonObject.put(Constants.KEY_EXT, extJson);
            StreamReporter.sendEvent("begin", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 声网流请求的结果
     */
    public static void reportAgoraBegin(Context context, String streamUrl, int status, int reason) {
        // The same as reportBegin except for the event field in the payload; the name passed to
        // sendEvent is still "begin".
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.KEY_EVENT, "agoraBegin");
            jsonObject.put(Constants.KEY_VERSION, "974");
            jsonObject.put(Constants.KEY_TYPE, 1);
            jsonObject.put("status", status);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            extJson.put(Constants.KEY_ID, UUID.randomUUID());
            extJson.put("stream", streamUrl);
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            extJson.put("netType", getNetType(context));
            extJson.put("reason", reason);
            jsonObject.put(Constants.KEY_EXT, extJson);
            StreamReporter.sendEvent("begin", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报帧率检测
     */
    public static void reportFpsCheck(Context context, String streamUrl, String fps, String bandwidth, String codeRate, String lossFps, long roomId, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.KEY_EVENT, "fpsCheck");
            // type 1 selects version "974" and any other type selects the other version string;
            // type itself is stored as given.
            if (type == 1) {
                jsonObject.put(Constants.KEY_VERSION, "974");
            } else {
                jsonObject.put(Constants.KEY_VERSION, "so:926 jar:826");
            }
            jsonObject.put(Constants.KEY_TYPE, type);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            extJson.put(Constants.KEY_ID, UUID.randomUUID());//本次推流的随机生成ID
            // A zero roomId is replaced by the room id from AppConfig only for type 1; for other
            // types zero is reported.
            if (roomId == 0 && type == 1) {
                extJson.put("roomId", AppConfig.getInstance().getRoomId());
            } else {
                extJson.put("roomId", roomId);
            }
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            extJson.put("netType", getNetType(context));
            // fps, bandwidth, codeRate and lossFps are reported as the strings given, without
            // parsing.
            extJson.put("fps", fps);
            extJson.put("bandwidth", bandwidth);
            extJson.put("codeRate", codeRate);
            extJson.put("lossFps", lossFps);
            jsonObject.put(Constants.KEY_EXT, extJson);
            // Goes through sendEventNoInit, so Analytics.reportDirect sends it under the name
            // "begin".
            StreamReporter.sendEventNoInit("begin", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报推流网络阻塞
     */
    public static void reportPushNetworkBlock(Context context, String streamUrl, long roomId, int type) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.KEY_EVENT, "pushNetworkBlock");
            if (type == 1) {
                jsonObject.put(Constants.KEY_VERSION, "974");
            } else {
                jsonObject.put(Constants.KEY_VERSION, "so:926 jar:826");
            }
            jsonObject.put(Constants.KEY_TYPE, type);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            extJson.put(Constants.KEY_ID, UUID.randomUUID());//本次推流的随机生成ID
            // Uses the same roomId fallback as reportFpsCheck.
            if (roomId == 0 && type == 1) {
                extJson.put("roomId", AppConfig.getInstance().getRoomId());
            } else {
                extJson.put("roomId", roomId);
            }
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            extJson.put("netType", getNetType(context));
            jsonObject.put(Constants.KEY_EXT, extJson);
            // Also sent under "begin" through reportDirect; ext holds only the stream's host, not
            // the full URL.
            StreamReporter.sendEventNoInit("begin", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Reports a play attempt's first-screen result with type 0; firstFrameTime, connectTime,
     * requestFlag and status are passed through unchanged.
     */
    public static void reportFirstScreen(Context context, String streamUrl, long firstFrameTime, long connectTime, int requestFlag, int status) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.KEY_EVENT, "firstScreen");
            jsonObject.put(Constants.KEY_VERSION, "so:926 jar:826");
            jsonObject.put(Constants.KEY_TYPE, 0);
            jsonObject.put("status", status);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            extJson.put(Constants.KEY_ID, UUID.randomUUID());//本次推流的随机生成ID
            extJson.put("stream", streamUrl);
            if (TextUtils.isEmpty(streamUrl) || streamUrl.indexOf("://") <= 0) {
                extJson.put("protocol", "http");
            } else {
                extJson.put("protocol", streamUrl.substring(0, streamUrl.indexOf("://")));
            }
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            extJson.put("firstFrameTime", firstFrameTime);
            extJson.put("connectTime", connectTime);
            extJson.put("requestFlag", requestFlag);
            extJson.put("netType", getNetType(context));
            jsonObject.put(Constants.KEY_EXT, extJson);
            StreamReporter.sendEvent("firstScreen", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报断流
     */
    public static void reportBreakCheck(String streamUrl) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.KEY_EVENT, "breakCheck");
            jsonObject.put(Constants.KEY_VERSION, "so:926 jar:826");
            jsonObject.put(Constants.KEY_TYPE, 0);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            extJson.put(Constants.KEY_ID, UUID.randomUUID());//本次推流的随机生成ID
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            // isBreak is always 1 here, and the event goes out under the name "firstScreen"
            // through sendEvent.
            extJson.put("isBreak", 1);
            jsonObject.put(Constants.KEY_EXT, extJson);
            StreamReporter.sendEvent("firstScreen", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上报缓冲时长
     */
    public static void reportBufferCheck(String streamUrl, long bufferTime) {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put(Constants.KEY_EVENT, "bufferCheck");
            jsonObject.put(Constants.KEY_VERSION, "so:926 jar:826");
            jsonObject.put(Constants.KEY_TYPE, 0);
            jsonObject.put(Constants.KEY_TIME, System.currentTimeMillis());
            JSONObject extJson = new JSONObject();
            extJson.put(Constants.KEY_ID, UUID.randomUUID());//本次推流的随机生成ID
            extJson.put("cdnNodeIp", TextUtils.isEmpty(streamUrl) ? "" : Uri.parse(streamUrl).getHost());
            extJson.put("bufferTime", bufferTime);
            jsonObject.put(Constants.KEY_EXT, extJson);
            // Sent through sendEventNoInit under the name "firstScreen"; bufferTime is passed
            // through unchanged.
            StreamReporter.sendEventNoInit("firstScreen", jsonObject);

        } catch (JSONException e) {
            e.printStackTrace();
        }
    }


    /**
     * 发送数据统计
     */
    public static void sendEvent(String event, JSONObject json) {
        // An empty event name or a null payload is dropped without a report. Otherwise Analytics
        // is initialized through KKCommonApplication if needed, then the event is reported.
        if (!TextUtils.isEmpty(event) && json != null) {
            if (!Analytics.isInitialized())
                KKCommonApplication.getInstance().initAnalytics();
            Analytics.report(event, json);
        }
    }

    /**
     * Same checks and initialization as sendEvent; the only difference is Analytics.reportDirect
     * in place of Analytics.report.
     */
    public static void sendEventNoInit(String event, JSONObject json) {
        if (!TextUtils.isEmpty(event) && json != null) {
            if (!Analytics.isInitialized())
                KKCommonApplication.getInstance().initAnalytics();
            Analytics.reportDirect(event, json);
        }
    }
}
