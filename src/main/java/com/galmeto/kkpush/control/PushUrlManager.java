/*
 * Fetches the push stream URL, the socket URL and the schedule IPs for one room through
 * TaskManager, and reports the results to a PushRoomListener. Push URL responses go through
 * setPushUrl, which may swap the host for the first schedule IP when the server asks for a
 * redirect. refreshUrls clears the URL and asks again, fetching schedule IPs only when none are
 * cached. The requests are asynchronous and independent, so their callbacks can arrive in any
 * order.
 */
package com.galmeto.kkpush.control;

import android.content.Context;
import android.net.Uri;
import android.text.TextUtils;

import com.galmeto.kkcommon.net.parser.impl.IpScheduleParser;
import com.galmeto.kkcommon.parser.RoomRePushUrlParser;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.impl.IpScheduleRequest;
import com.galmeto.kkcommon.net.task.impl.PushUrlRequest;
import com.galmeto.kkcommon.server.task.request.SocketUrlRequest;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkpush.PushPreferences;

public class PushUrlManager {

    private final static String TAG = PushUrlManager.class.getSimpleName();
    private long roomId;

    private String pushUrl;
    /**
     * Filled by the schedule response; only the first IP is used.
     */
    private String[] scheduleIps;
    private PushRoomListener listener;
    /**
     * Read from preferences when the manager is built; setCdnType replaces it and sends a request
     * at once.
     */
    private int cdnType = PushPreferences.getInstance().getCdnType();
    private boolean ipScheduleEnabled = true;
    private Context context;

    public PushUrlManager(Context context, long roomId, PushRoomListener listener) {
        this.context = context;
        this.listener = listener;
        this.roomId = roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    public void setCdnType(int cdnType) {
        this.cdnType = cdnType;
        requestPushUrlForCdn(this.cdnType);
    }

    public void requestPushUrl() {
        Logger.debug(TAG, "request requestPushUrl 111 ");
        requestPushUrlForCdn(cdnType);
    }

    public void requestPushUrlForCdn(int cdnType) {
        Logger.debug(TAG, "request requestPushUrl  222  cdnType = "+cdnType);
        // The URL is stored with the CDN type the server returns, which may differ from the one
        // requested.
        TaskManager.getInstance().execute(new PushUrlRequest(roomId, cdnType, 0, new Callback2<RoomRePushUrlParser>() {
            @Override
            public void onResult(RoomRePushUrlParser response) throws Exception {
                if (response != null && response.getCode() == 0) {
                    String pushUrl = response.getPushUrl();
                    int redirect = response.getRedirect();
                    int cdnType = response.getCdnType();

                    // A null URL leaves the previous pushUrl in place, yet onPushUrlReady still
                    // fires.
                    setPushUrl(pushUrl, redirect, cdnType);
                    if (listener != null)
                        listener.onPushUrlReady();

                    Logger.debug(TAG, "==========1202 onResponse requestPushUrl pushUrl = " + pushUrl + " redirect = " + redirect + " cdnType = " + cdnType);
                } else {
                    // A null response also ends up here; it carries no code, so -1 is passed on.
                    if (listener != null)
                        listener.onPushUrlFailed(response != null ? response.getCode() : -1);
                    Logger.debug(TAG, "==========1202 onResponse requestPushUrl failed : " + (response != null ? response.getCode() : "null response"));
                }
            }
        }));
    }

    private void setPushUrl(String url, int redirect, int cdnType) {
        if (url == null) {
            return;
        }
        // A redirect applies only when redirect is nonzero and cdnType is 1 or 2, so cdnType 3 or
        // 0 keeps the URL as given. Without schedule IPs the URL is also kept, so a push URL
        // answer that arrives before the schedule answer is not redirected.
        if (redirect == 0 || cdnType > 2 || cdnType <= 0) {
            this.pushUrl = url;
        } else if (!TextUtils.isEmpty(url) && scheduleIps != null && scheduleIps.length > 0) {
            pushUrl = buildRedirectUrl(scheduleIps[0], url);
        } else {
            pushUrl = url;
        }
        Logger.debug(TAG, "after setPushUrl   mPushUrl = " + pushUrl);
    }

    public String getPushUrl() {
        return this.pushUrl;
    }

    /**
     * 获取调度流地址
     */
    private String buildRedirectUrl(String ip, String url) {
        if (url == null) {
            return null;
        }
        // String.replace swaps every occurrence of the host text in the URL for the IP, not only
        // the host part; the original host then travels in the wsHost parameter.
        Uri uri = Uri.parse(url);
        String host = uri.getHost();
        String ret = url.replace(host, ip);
        // The query is appended with "?", or with "&" when the URL already has a query string.
        ret += (ret.indexOf('?') >= 0 ? "&" : "?") + "wsiphost=ipdbm&wsHost=" + host;
        return ret;

    }

    /**
     * 清空推流地址并重新请求
     */
    public void refreshUrls(boolean isreqWs) {
        //清空各种地址
        this.pushUrl = null;

        // Schedule IPs, once received, are kept across refreshes; only a missing or empty list
        // triggers a new schedule request.
        if (this.ipScheduleEnabled && (scheduleIps == null || scheduleIps.length == 0)) {
            requestIpSchedule();
        }

        requestPushUrl();

        if (isreqWs) {
            requestSocketUrl();
        }
    }


    public void requestSocketUrl() {
        Logger.debug(TAG, "request SocketUrl mListener==null->" + (this.listener == null));

        // The listener hears of the request before it is sent. A null response notifies nothing,
        // and a nonzero code or an empty wsUrl reports onSocketUrlFailed.
        if (this.listener != null) {
            listener.onRequestSocketUrl();
        }

        TaskManager.getInstance().addTask(new SocketUrlRequest(context, roomId, new Callback2<RoomSocketParser>() {
            @Override
            public void onResult(RoomSocketParser response) {
                Logger.info(TAG, "==========1202  response SocketUrl");
                if (response != null) {
                    Logger.info(TAG, "==========1202  response SocketUrl" + response.isSuccess());
                    if (response.getCode() == 0 && !TextUtils.isEmpty(response.wsUrl)) {

                        if (listener != null)
                            listener.onSocketUrlReady(response.wsUrl);

                    } else {
                        if (listener != null)
                            listener.onSocketUrlFailed(response.getCode());
                    }
                }
            }
        }), "BaseKKPushRoom");
    }


    /**
     * 请求流调度地址
     */
    private void requestIpSchedule() {
        Logger.debug(TAG, "request requestIPSchedule ");
        TaskManager.getInstance().addTask(new IpScheduleRequest(roomId, new Callback2<IpScheduleParser>() {

            @Override
            public void onResult(IpScheduleParser response) {
                // On failure the previous IPs stay; on success they are replaced, even by null or
                // an empty array.
                if (response != null && response.getCode() == 0) {
                    scheduleIps = response.getScheduleIps();
                    if (scheduleIps != null && scheduleIps.length > 0) {
                        Logger.info(TAG, "==========1202 onResponse IpSchedule mScheduleIPs = " + scheduleIps[0]);
                    }
                } else {
                    Logger.info(TAG, "==========1202 onResponse IpSchedule failed");
                }
            }
        }), "BaseKKPushRoom");
    }

    public void release() {
        // Responses that arrive after this still update the fields, but with the listener gone
        // they notify no one.
        roomId = -1;
        listener = null;
        pushUrl = null;

        scheduleIps = null;
    }
}
