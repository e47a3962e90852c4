package com.galmeto.meshow.room.sns;
import android.text.TextUtils;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.struct.DeviceInfo;
import com.galmeto.kkcommon.struct.LoginInfo;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.struct.UserStatus;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.GameListMd5Parser;
import com.galmeto.meshow.room.sns.httpparser.GameListParser;
import com.galmeto.meshow.room.sns.httpparser.RoomGameListResponse;
import com.galmeto.meshow.room.sns.httpparser.RoomGameVersionResponse;
import com.galmeto.meshow.room.sns.httpparser.UnionPayResponse;
import com.galmeto.meshow.room.struct.ShowInfo;
import com.galmeto.meshow.room.struct.pay.PayInfo;
import java.io.IOException;
import java.io.InputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

public class HttpManager implements Callback2 {

    private static final String TAG = "HttpManager";

    private final String tag;
    private Queue<ServerTask> requestQueue;
    private List<RequestThread> listeners;
    private Boolean loggedIn;
    private final int requestTimeout;
    final Object lock;
    private String token;

    /**
     * Pairs the response stream with its connection so handlers can close both after parsing.
     */
    private class ConnectionHolder {
        InputStream stream;
        HttpURLConnection connection;

        public ConnectionHolder(InputStream stream, HttpURLConnection connection) {
            this.stream = stream;
            this.connection = connection;
        }

        public InputStream getStream() {
            return this.stream;
        }

        public HttpURLConnection getConnection() {
            return this.connection;
        }
    }

    /**
     * Opens a blocking GET and returns the open stream with its connection only on HTTP 200. The
     * caller owns both and must disconnect and close them. An empty or null url returns null and
     * posts no event. Every other failure also returns null, and posts a NetEvent only when
     * operation is positive.
     */
    private ConnectionHolder httpGet(String url, int operation, String siteId, int connectTimeout, int readTimeout) {
        // Stays -1 when the failure comes before a status is read, so the NetEvent carries -1 in
        // that case.
        int responseCode = -1;
        if (TextUtils.isEmpty(url)) {
            return null;
        }
        ConnectionHolder holder = null;
        try {
            // The url is decoded only for the log; the request itself uses the encoded url
            // unchanged.
            Logger.info(TAG, "httpmanager url = " + URLDecoder.decode(url, "UTF-8"));
        } catch (UnsupportedEncodingException e1) {
            e1.printStackTrace();
        }
        // Every path below assigns this: 0 on success, 103 for a non-200 status, 90 for a socket
        // failure, 91 for a timeout, 92 for any other failure.
        long error;
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(connectTimeout);
            connection.setReadTimeout(readTimeout);
            connection.setRequestProperty("Charset", "utf-8");
            Logger.info(TAG, "connect...");
            long time1 = System.currentTimeMillis();
            connection.connect();
            Logger.info(TAG, "connect complete->" + (System.currentTimeMillis() - time1));
            // This call can also throw. It then falls into the catches below with responseCode
            // still at -1.
            responseCode = connection.getResponseCode();
            if (responseCode == HttpURLConnection.HTTP_OK) {
                InputStream inputStream = connection.getInputStream();
                holder = new ConnectionHolder(inputStream, connection);
                Logger.info(TAG, "getInputStream ->" + (System.currentTimeMillis() - time1));
                error = 0;
            } else {
                Logger.warn(TAG, "status error----->" + responseCode);
                // unexpected HTTP status
                error = 103;
                holder = null;
            }

        } catch (SocketException e) {
            e.printStackTrace();
            // socket failure
            error = 90;
        } catch (SocketTimeoutException e) {
            e.printStackTrace();
            // read timeout
            error = 91;
        } catch (IOException e) {
            e.printStackTrace();
            error = 92;
        } catch (Exception e) {
            e.printStackTrace();
            error = 92;
        }
        // A non-positive operation gives a silent failure: the caller only sees the null return.
        if (error != 0 && operation > 0) {
            EventBus.getInstance().post(new NetEvent(operation, error, responseCode, siteId, null, null));
        }
        return holder;
    }

    /**
     * Uses a fixed 20000 ms read timeout, so only the connect timeout varies.
     */
    private ConnectionHolder httpGetWithTimeout(String url, int operation, String siteId, int connectTimeout) {
        return httpGet(url, operation, siteId, connectTimeout, 20000);
    }

    /**
     * Uses 20000 ms for both connect and read, with no site id in failure events.
     */
    private ConnectionHolder httpGetDefault(String url, int operation) {
        return httpGetWithTimeout(url, operation, null, 20000);
    }

    /**
     * Same as httpGetDefault, except siteId is carried into any failure NetEvent so the receiver
     * can tell which request it was.
     */
    private ConnectionHolder httpGetWithTag(String url, int operation, String siteId) {
        return httpGetWithTimeout(url, operation, siteId, 20000);
    }


    /**
     * Returns the live queue, not a copy, so callers share it with the request threads.
     */
    public Queue<ServerTask> getQueue() {
        return requestQueue;
    }


    /**
     * Every request* method below follows one pattern. It builds a ServerTask for an operation
     * code, fills its generic fields, and returns null when enqueueTask refuses the task. Callers
     * must treat null as "not sent".
     */
    public ServerTask requestUserInfo(long requestId) {

        ServerTask task = new ServerTask(80001001);
        task.setStartTime(requestId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSetAccount(String nickname, String sign) {
        ServerTask task = new ServerTask(40001011);
        task.setLabel(nickname);
        task.setDetail(sign);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSetNickname(String nickname, int op) {
        ServerTask task = new ServerTask(10001022);
        task.setLabel(nickname);
        task.setCode(op);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestBindAccount(String nickname, String sign) {
        ServerTask task = new ServerTask(40000010);

        task.setLabel(nickname);
        task.setDetail(sign);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Shares operation 40000021 with requestAppConfig. Code 0 marks this as a profile update, and
     * requestAppConfig uses code 1.
     */
    public ServerTask requestUpdateProfile(String picture, String aliasName, int status, boolean iswait) {
        ServerTask task = new ServerTask(40000021);
        task.setLabel(picture);

        task.setDetail(aliasName);
        task.setCode(0);

        task.setProgress(status);
        // The boolean travels as 1 or 0 in the long start-time field.
        task.setStartTime(iswait ? 1 : 0);

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestUserStatus(UserStatus status) {
        ServerTask task = new ServerTask(40000022);
        task.setPayload(status);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestAccountDetail() {
        ServerTask task = new ServerTask(40000016);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * A null version is replaced with one built from the installed version name and code.
     */
    public ServerTask requestAppConfig(String version, boolean iswait) {
        if (version == null) {
            version = CommonUtils.buildVersionString(AppSettings.getInstance().getVersionName(), AppSettings.getInstance().getVersionCode());
        }

        ServerTask task = new ServerTask(40000021);
        task.setLabel(version);

        task.setCode(1);
        // This value is always overwritten by the branch below. A channel id of 0 is sent as -2,
        // and any other id is sent as itself.
        task.setProgress(-2);
        task.setStartTime(iswait ? 1 : 0);
        if (AppSettings.getInstance().getChannelId() != 0) {
            task.setProgress(AppSettings.getInstance().getChannelId());
        } else {
            task.setProgress(-2);
        }

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestFollowList(String userId) {
        ServerTask task = new ServerTask(2108);
        task.setLabel(userId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestFollowUser(String userId, String targetId) {
        ServerTask task = new ServerTask(2109);
        task.setLabel(userId);
        task.setDetail(targetId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestGiftList(int type, int req) {
        ServerTask task = new ServerTask(10008001);
        task.setCode(type);
        task.setProgress(req);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestBalance() {
        ServerTask task = new ServerTask(10008006);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestGiftSend(int giftId) {
        ServerTask task = new ServerTask(10008002);
        task.setCode(giftId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;

    }

    public ServerTask requestRoomSetting(int roomId, int pushTx, int pushSpare) {
        ServerTask task = new ServerTask(10008004);

        // The room id is sent as text in the label, while most other room requests put it in a
        // numeric field.
        task.setLabel("" + roomId);
        task.setCode(pushTx);
        task.setProgress(pushSpare);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomInfo(int roomId) {
        ServerTask task = new ServerTask(10008005);
        task.setProgress((roomId));
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomClose(int roomId) {
        ServerTask task = new ServerTask(10008007);
        task.setProgress((roomId));

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomEnter(int roomId, int pushClient, long userId) {
        ServerTask task = new ServerTask(10008021);

        task.setProgress(roomId);
        task.setCode(pushClient);
        // Boxed so it can ride in the Object payload.
        task.setPayload(Long.valueOf(userId));

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * The queue is cleared first so the logout task is not left waiting behind requests made for
     * the old session.
     */
    public ServerTask logout() {
        Logger.warn(TAG, "============= logout");

        clearQueue();
        ServerTask task = new ServerTask(10001025);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestLiveRoomList(int type, int start, int pagesize) {

        Logger.info(TAG, "getLiveRoomList->" + start);

        ServerTask task = new ServerTask(10002002);

        task.setLabel("" + type);
        task.setCode(start);
        task.setProgress(pagesize);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomMembers(long roomId, int page) {
        ServerTask task = new ServerTask(10003004);

        task.setStartTime(roomId);
        task.setProgress(page);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSearchUser(String nameOrId, String type) {

        ServerTask task = new ServerTask(10001005);
        task.setLabel(type);

        task.setDetail(nameOrId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRecharge(String orderId) {
        ServerTask task = new ServerTask(40000012);

        task.setLabel(orderId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSendMessage(UploadResultData payParam) {

        ServerTask task = new ServerTask(10004002);
        task.setPayload(payParam);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * The label is set to "1" only when disable is true; otherwise it stays at the task default.
     */
    public ServerTask requestChatHistory(long roomId, int req, boolean disable) {
        ServerTask task = new ServerTask(10003003);

        task.setStartTime(roomId);

        if (disable) {
            task.setLabel("1");
        }

        task.setProgress(req);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSendChat(long targetId, int type, String msg, String appId) {
        ServerTask task = new ServerTask(10006012);

        task.setStartTime(targetId);
        task.setProgress(type);
        task.setLabel(msg);
        task.setDetail(appId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestReportEvent(int userId, int reason, long content, String picture, String aliasName,
                                         long roomId, String userName) {
        ServerTask task = new ServerTask(10006002);

        task.setCode(userId);
        task.setProgress(reason);
        task.setStartTime(roomId);
        // The receiver depends on this order: picture, alias name, user name, then content as a
        // decimal string.
        String[] params = new String[4];

        params[0] = picture;
        params[1] = aliasName;
        params[2] = userName;
        params[3] = String.valueOf(content);

        task.setPayload(params);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * The boolean is sent as "true" or "false" text, and openId as decimal text. The int
     * amountStar widens into the long start-time field.
     */
    public ServerTask requestSeatState(long siteId, int openId, int ownerId, boolean cpId, int amountStar) {
        ServerTask task = new ServerTask(50006101);
        task.setEndTime(siteId);
        task.setCode(ownerId);
        task.setStartTime(amountStar);
        task.setLabel(Boolean.toString(cpId));
        task.setDetail(Integer.toString(openId));

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestMultiUserIds(int appId, int type, int currStar, long currAppId, long inReqNo,
                                          long prize) {
        ServerTask task = new ServerTask(10006104);

        // The payload order is fixed: currAppId, inReqNo, prize.
        ArrayList<Long> userIds = new ArrayList<>();
        task.setCode(appId);
        task.setProgress(type);
        task.setDetail(Integer.toString(currStar));
        userIds.add(currAppId);
        userIds.add(inReqNo);
        userIds.add(prize);
        task.setPayload(userIds);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestNotify(int disable, long sex, String animation) {
        ServerTask task = new ServerTask(10006103);
        task.setCode(disable);
        task.setStartTime(sex);
        task.setLabel(animation);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Returns null without queuing when roomId is the current user's id and no token is stored.
     * Callers get the same null as for a refused enqueue.
     */
    public ServerTask requestRoomPresence(long roomId) {
        // Skipped for the current user while no token is stored
        if (AppSettings.getInstance().getUserId() == roomId && TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
            return null;
        }
        ServerTask task = new ServerTask(10005001);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestShowInfo(ShowInfo showInfo) {
        ServerTask task = new ServerTask(10005046);
        task.setPayload(showInfo);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomBlock(long roomId) {
        ServerTask task = new ServerTask(10005033);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomPassword(long roomId, String password) {
        ServerTask task = new ServerTask(10003001);
        task.setStartTime(roomId);
        task.setLabel(password);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomSeat(int user, int roomId) {

        ServerTask task = new ServerTask(10002004);
        task.setCode(user);
        task.setProgress(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestLoginInfo(LoginInfo info) {
        ServerTask task = new ServerTask(10001006);
        task.setPayload(info);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestDeviceBind(String op, String accounts, int wNum, DeviceInfo deviceInfo) {
        ServerTask task = new ServerTask(10007001);
        task.setLabel(op);
        task.setDetail(accounts);
        task.setCode(wNum);
        task.setPayload(deviceInfo);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPhoneVerify(String phone, int checkType, String merchantId) {
        ServerTask task = new ServerTask(10001008);
        task.setCode(checkType);
        task.setLabel(phone);
        task.setDetail(merchantId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask sendDeviceInfo(DeviceInfo deviceInfo) {
        Logger.info(TAG, "sendDeviceInfo->" + deviceInfo);

        ServerTask task = new ServerTask(10007003);
        task.setPayload(deviceInfo);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomTags(long asyId) {
        ServerTask task = new ServerTask(10005019);
        task.setStartTime(asyId);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;

    }

    public ServerTask requestCheckUpdate() {
        ServerTask task = new ServerTask(10004015);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;

    }

    public ServerTask requestRoomNotice(long roomId) {
        ServerTask task = new ServerTask(10005052);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomGift(long roomId) {
        ServerTask task = new ServerTask(10005037);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestMyRoom() {
        ServerTask task = new ServerTask(10005044);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomLevel(int roomId) {
        ServerTask task = new ServerTask(10005021);
        task.setCode(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestServerTime() {
        ServerTask task = new ServerTask(10001043);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPasswordReset(String phone, int checkType) {
        ServerTask task = new ServerTask(10001009);

        task.setLabel(phone);
        task.setCode(checkType);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestUserType(int checkType) {
        ServerTask task = new ServerTask(10001010);
        task.setCode(checkType);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSearchRoom(String nameOrId, String type) {
        ServerTask task = new ServerTask(10001042);

        task.setLabel(nameOrId);

        task.setDetail(type);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestFeedback(String contactWay, String content) {
        ServerTask task = new ServerTask(40000025);
        task.setLabel(contactWay);

        task.setDetail(content);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestAvatar() {
        ServerTask task = new ServerTask(10007006);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestCoinExchange(int checkType, int money) {
        ServerTask task = new ServerTask(20000009);

        task.setStartTime(checkType);

        task.setProgress(money);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask createUserRequest(long user, int cpId, int category) {

        ServerTask task = new ServerTask(10002032);
        task.setStartTime(user);

        task.setCode(cpId);
        task.setProgress(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomLeave(long roomId, int cpId, int category) {

        ServerTask task = new ServerTask(20031010);
        task.setStartTime(roomId);

        task.setCode(cpId);
        task.setProgress(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestMicToggle(long roomId, boolean enable) {

        ServerTask task = new ServerTask(20031009);
        task.setStartTime(roomId);

        // The flag is inverted: enable sends 0 and disable sends 1.
        task.setCode(enable ? 0 : 1);

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestRoomKick(long roomId, int category) {
        ServerTask task = new ServerTask(10003012);

        task.setStartTime(roomId);

        task.setCode(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestRoomFollow(long roomId) {
        ServerTask task = new ServerTask(50010014);
        task.setStartTime(roomId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestGameInfo(String gameId) {
        ServerTask task = new ServerTask(10002033);

        task.setLabel(gameId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSeatLock(int cpId, int category) {

        ServerTask task = new ServerTask(10002036);
        task.setCode(cpId);
        task.setProgress(category);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestSeatUnlock(int cpId, int category, int cfgId) {

        ServerTask task = new ServerTask(10002037);
        // The int cpId widens into the long start-time field.
        task.setStartTime(cpId);
        task.setCode(category);
        task.setProgress(cfgId);

        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * isWap and mobileNo are sent as text in label and detail, and type1 as 1 or 0 in end time.
     */
    public ServerTask requestPayOrder(int roomId, int type, int isWap, boolean mobileNo, PayInfo route, boolean type1) {
        ServerTask task = new ServerTask(20010302);
        task.setCode(roomId);

        task.setProgress(type);
        task.setLabel(String.valueOf(isWap));
        task.setDetail(String.valueOf(mobileNo));
        task.setEndTime(type1 ? 1 : 0);

        task.setPayload(route);

        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestPayStatus() {
        ServerTask task = new ServerTask(20031001);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPayCheck(long cpId, int siteId, int category) {
        ServerTask task = new ServerTask(20031002);
        task.setStartTime(cpId);
        task.setCode(siteId);
        task.setProgress(category);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    public ServerTask requestPayCancel(long orderId, int siteId) {
        ServerTask task = new ServerTask(20031004);
        task.setStartTime(orderId);
        task.setProgress(siteId);
        if (!enqueueTask(task)) {
            task = null;
        }
        return task;
    }

    /**
     * Fetches the game list md5 and records in AppSettings whether the list changed. On success it
     * posts no NetEvent; only httpGet failures are reported.
     */
    public void handleGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getGameVersionUrl();
            Logger.info(TAG, "getGameVersion url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            // The state is checked again because the blocking connect may outlast the task's
            // running state.
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GameListMd5Parser parser = new GameListMd5Parser();
                UserMedalParser.parse(holder.getStream(), parser);
                // The changed flag is only ever set to true here, never cleared. A new md5
                // replaces the stored one, and an empty md5 erases it.
                if (!TextUtils.isEmpty(parser.gameListMd5)) {
                    // flag the game list as changed when the stored md5 is missing or differs
                    if (TextUtils.isEmpty(AppSettings.getInstance().getGameListMd5())) {
                        AppSettings.getInstance().setGameListChanged(true);
                    } else {
                        if (!AppSettings.getInstance().getGameListMd5().equals(parser.gameListMd5)) {
                            AppSettings.getInstance().setGameListChanged(true);
                        }
                    }
                    AppSettings.getInstance().setGameListMd5(parser.gameListMd5);
                } else {
                    AppSettings.getInstance().setGameListMd5(null);
                }
                // The connection is disconnected before its stream is closed. A close failure is
                // only logged.
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getGameVersion stream null");
            }

        }
    }

    /**
     * Posts the parsed games with the parser's error code. The status slot is 0 because httpGet
     * already rejected non-200 replies.
     */
    public void handleGameList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getGameListUrl();
            Logger.info(TAG, "getGameListEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GameListParser parser = new GameListParser();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, parser.games));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getGameListEx stream null");
            }

        }
    }

    public void handleRoomGameList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            // The task's start time carries the id passed to the url builder.
            String url = SnsUrlBuilder.getRoomGameListUrl(task.getStartTime());
            Logger.info(TAG, "getRoomGameList url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomGameListResponse parser = new RoomGameListResponse();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, parser.games));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getRoomGameList stream null");
            }

        }
    }

    public void handleRoomGameVersion(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getRoomGameVersionUrl();
            Logger.info(TAG, "getRoomGameVersion url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomGameVersionResponse parser = new RoomGameVersionResponse();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                // The version string goes in the site-id slot of the event.
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, parser.version, null, null));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getRoomGameVersion stream null");
            }

        }
    }

    /**
     * Does nothing. It is used for operations that need no work on this side.
     */
    private void handleNoop(ServerTask task) {
    }


    /**
     * Posts only the parse error code. The parsed values are cleared right after, so they never
     * reach the receiver.
     */
    private void handleGuestLogin(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getGuestLoginUrl();
            Logger.info(TAG, "get QuestLogin url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, null));
                parser.clear();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            } else {
                Logger.warn(TAG, "getGuestLogin stream null");
            }

        }
    }

    /**
     * The label must hold a decimal int and the payload a String; otherwise parseInt or the cast
     * throws before any request is made.
     */
    private void handleUnionPayOrder(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int appId = Integer.parseInt(task.getLabel());
            String signature = (String) task.getPayload();
            String url = SnsUrlBuilder.getUnionPayOrderUrl(task.getCode(), task.getStartTime(), appId, signature);
            Logger.info(TAG, "getUnionPayOrder url=" + url);

            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UnionPayResponse parser = new UnionPayResponse();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                // The server's result code goes in the status slot, with order number and order
                // info after it.
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, parser.resultCode, parser.orderNo, parser.orderInfo, null));
                parser.clear();
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void handleFollowRecommendedList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.getFollowRecommendedListUrl(task.getProgress());
            Logger.info(TAG, "getFollowRecommendedListEx url===" + url);
            // The task label is passed as the site id, so failure events carry it.
            ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), task.getLabel());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser2 parser = new RoomListParser2();
                long error = UserMedalParser.parse(holder.getStream(), parser);
                // The rooms are copied before release() so the posted list does not depend on the
                // parser after it is released.
                ArrayList<Object> list = new ArrayList<Object>();
                list.addAll(parser.getRooms());
                parser.release();
                EventBus.getInstance().post(new NetEvent(task.getOperation(), error, 0, null, null, list));
                if (holder.getConnection() != null) {
                    holder.getConnection().disconnect();
                }
                try {
                    if (holder.getStream() != null) {
                        holder.getStream().close();
                    }
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }

    }


}
