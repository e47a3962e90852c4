package com.galmeto.meshow.room.sns;

import com.galmeto.kkcommon.msg.AppMessage;
import com.galmeto.kkcommon.msg.MessageDispatcher;
import com.galmeto.kkcommon.net.HttpTask;
import com.galmeto.kkcommon.net.http.parser.MapData;
import com.galmeto.kkcommon.net.http.parser.ParsedData;
import com.galmeto.kkcommon.net.http.parser.ParserRunner;
import com.galmeto.kkcommon.net.http.parser.ResultParser;
import com.galmeto.kkcommon.net.http.parser.RoomListParser;
import com.galmeto.kkcommon.net.http.parser.TaskParser;
import com.galmeto.kkcommon.net.service.ServiceBus;
import com.galmeto.kkcommon.net.service.TaskHandler;
import com.galmeto.kkcommon.net.service.message.ServiceMessage;
import com.galmeto.kkcommon.struct.PlatformRegisterInfo;
import com.galmeto.kkcommon.struct.StatusInfo;
import com.galmeto.kkcommon.util.LogUtil;
import com.galmeto.kkcommon.util.StatUtil;
import com.galmeto.meshow.AppConfig;
import com.galmeto.meshow.room.mode.RoomModeManager;
import com.galmeto.meshow.room.sns.callback.AccountCallbacks;
import com.galmeto.meshow.room.sns.httpparser.BuyEmoPackageParser;
import com.galmeto.meshow.room.sns.httpparser.FamilyListParser;
import com.galmeto.meshow.room.sns.httpparser.IdTicketParser;
import com.galmeto.meshow.room.sns.httpparser.LuckIdParser;
import com.galmeto.meshow.room.sns.httpparser.MyPropsParser;
import com.galmeto.meshow.room.sns.httpparser.PlatformRegisterParser;
import com.galmeto.meshow.room.sns.httpparser.PosterParser;
import com.galmeto.meshow.room.sns.httpparser.ReportResultParser;
import com.galmeto.meshow.room.sns.httpparser.UserFamilyParser;
import com.galmeto.meshow.room.sns.httpparser.UserInfoForNodeParser;
import com.galmeto.meshow.room.struct.RoomCdn;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Runs the HTTP side of queued tasks. Each loader follows the same pattern: check the task is
 * still RUNNING, build the URL, make a blocking GET, check the state again, parse, dispatch the
 * result, then release the connection.
 */
public class HttpManager implements TaskHandler {
    private static final String TAG = "HttpManager";
    private final String serverUrl;
    private final int timeout;
    final Object lock;
    private String token;

    private void loadHotRoomList(HttpTask task) {
        // Every loader checks the state before the request and again after it. A task cancelled
        // while the blocking GET was running then dispatches nothing.
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        // The long parameter is cast to int, so values outside the int range wrap.
        String url = RequestUrls.getHotRoomListUrl(task.getIntParam(), task.getSecondParam(), (int) task.getLongParam(),
                RoomCdn.CdnState.CDN_HAVE);
        LogUtil.debug(TAG, "getKKHotRoomListEx url===" + url);
        // The task's string parameter is passed as the request tag.
        ConnectionHolder conn = this.httpGetWithTag(url, task.getType(), task.getStringParam());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        // A null holder means the request produced no connection. The method returns without
        // dispatching, so listeners get no reply for this task.
        if (conn == null) {
            return;
        }

        RoomListParser roomListParser = new RoomListParser();
        long rc = ParserRunner.parse(conn.getStream(),
                roomListParser);

        // The rooms are copied into a new list before clear() runs on the parser. Listeners then
        // hold a collection separate from the parser's own.
        ArrayList rooms = new ArrayList<>();
        rooms.addAll(roomListParser.getRooms());

        roomListParser.clear();
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, 0, null,
                        null, rooms));

        // The connection is disconnected before the stream is closed. An IOException from close()
        // is only printed, because the result has already been dispatched.
        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadTaskList(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getTaskListUrl();
        LogUtil.debug(TAG, "get task list url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser summary = new TaskParser();
        long rc  = ParserRunner.parse(conn.getStream(), summary);
        // The global task state is overwritten from every task-related response, whatever rc was.
        AppConfig.getInstance().setTaskState(summary.summary.state);
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, task.getIntParam(), null,
                        null, summary.summary));
        summary.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadTaskMoney(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getTaskMoneyUrl(task.getIntParam());
        LogUtil.debug(TAG, "get task money url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser task_money = new TaskParser();
        long rc  = ParserRunner.parse(conn.getStream(), task_money);
        AppConfig.getInstance().setTaskState(task_money.summary.state);
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, task.getIntParam(), task.getSecondParam() + "", task_money.money + "", task_money.summary));
        task_money.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadTaskComplete(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getTaskCompleteUrl(task.getIntParam());
        LogUtil.debug(TAG, "get task complete url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser summary = new TaskParser();
        long rc  = ParserRunner.parse(conn.getStream(), summary);
        AppConfig.getInstance().setTaskState(summary.summary.state);
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, task.getIntParam(), null,
                        null, summary.summary));
        summary.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadTaskStatus(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getTaskStatusUrl();
        LogUtil.debug(TAG, "get task complete url=" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        TaskParser summary = new TaskParser();
        long rc  = ParserRunner.parse(conn.getStream(), summary);
        AppConfig.getInstance().setTaskState(summary.summary.state);
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, 0, null,
                        null, summary.summary));
        summary.reset();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadRecommendList(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getRecommendListUrl();
        LogUtil.debug(TAG, "get tuijian list url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        RoomListParser hoRoomList = new RoomListParser();
        long rc  = ParserRunner.parse(conn.getStream(), hoRoomList);
        List roomNodeList = new ArrayList<>();
        roomNodeList.addAll(hoRoomList.getRooms());
        // total is read before clear(), because it is taken from the parser that clear() then
        // resets.
        int total = hoRoomList.getTotal();
        hoRoomList.clear();

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, total, task
                        .getStringParam(), null, roomNodeList));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadMyProps(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getMyPropsUrl(task.getLongParam());
        LogUtil.debug(TAG, "get my props url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        MyPropsParser props = new MyPropsParser();
        long rc  = ParserRunner.parse(conn.getStream(), props);
        // The props are copied before release() so the dispatched list does not share the parser's
        // collection. The int slot is -1 because no total is reported.
        List propList = new ArrayList(props.props);

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, -1, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadMyPosters(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getMyPostersUrl();
        LogUtil.debug(TAG, "get my posters url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        PosterParser posters = new PosterParser();
        // rc and total are final so the anonymous ServiceMessage can capture them. getData()
        // builds a new map holding both values on each call.
        final long rc  = ParserRunner.parse(conn.getStream(), posters);
        final int total = posters.getTotal();
        ServiceMessage cmd = new ServiceMessage() {

            @Override
            public ParsedData getBody() {
                // The body is the same map that getData() returns.
                return getData();
            }

            @Override
            public int getMessageType() {
                return -65456;
            }

            @Override
            public MapData getData() {
                MapData data = new MapData();
                data.put("rc", Long.valueOf(rc));
                data.put("total", Integer.valueOf(total));
                return data;
            }
        };
        ServiceBus.getInstance().post(cmd);
        // The posters themselves are not forwarded; only rc and total reach the service bus, and
        // the parser is released afterwards.
        posters.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadLuckId(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getLuckIdUrl(task.getLongParam());
        LogUtil.debug(TAG, "viewLuckId url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        LuckIdParser props = new LuckIdParser();
        long rc  = ParserRunner.parse(conn.getStream(), props);
        List propList = new ArrayList(props.luckIds);

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, -1, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadIdTicket(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getIdTicketUrl(task.getLongParam());
        LogUtil.debug(TAG, "viewIdTicket url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        IdTicketParser props = new IdTicketParser();
        long rc  = ParserRunner.parse(conn.getStream(), props);
        List propList = new ArrayList(props.tickets);

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, props.total, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadUserInfoForNode(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getUserInfoForNodeUrl();
        LogUtil.debug(TAG, "getUserInfoForNode url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        UserInfoForNodeParser props = new UserInfoForNodeParser();
        long rc  = ParserRunner.parse(conn.getStream(), props);

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, -1, null, null, null));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadFamilyList(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getFamilyListUrl(task.getIntParam(), task.getSecondParam());
        LogUtil.debug(TAG, "getFamilyList url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        FamilyListParser props = new FamilyListParser();
        long rc  = ParserRunner.parse(conn.getStream(), props);
        List propList = new ArrayList(props.families);

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, props.total, null, null, propList));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadUserFamily(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getUserFamilyUrl();
        LogUtil.debug(TAG, "getUserFamily url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        UserFamilyParser props = new UserFamilyParser();
        long rc  = ParserRunner.parse(conn.getStream(), props);

        // The family id goes in the int slot, the name and level as strings, and the role as the
        // data object.
        MessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), rc, props.familyId, props.familyName, props.familyLevel + "", props.familyRole));
        props.release();

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void openPlatformRegister(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        // The task data must be a PlatformRegisterInfo; any other type throws ClassCastException
        // here.
        PlatformRegisterInfo registerInfo = (PlatformRegisterInfo) task.getData();
        String url = RequestUrls.getOpenPlatformRegisterUrl(registerInfo);
        LogUtil.debug(TAG, "openPlatformRegisteEx url=" + url);

        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        PlatformRegisterParser result = new PlatformRegisterParser();
        long rc  = ParserRunner.parse(conn.getStream(), result);
        // Only a zero rc counts as a successful registration. Any other value dispatches a bare
        // message with -1 and no room list.
        if (rc == 0) {
            // Login state, profile, open-platform ids and token are all stored before
            // sendHeartbeat() and the dispatch. This way the heartbeat and listeners already see
            // the new session.
            AppConfig.getInstance().setLoginState(true);
            AppConfig.getInstance().setProfile(result.profile);
            ArrayList rooms = new ArrayList<>(result.rooms);
            AppConfig.getInstance().setOpenPlatform(registerInfo.openId, registerInfo.getPlatform());
            // extraId is stored only for platform 20. Other platforms leave the stored extra id as
            // it was.
            if (registerInfo.getPlatform() == 20) {
                AppConfig.getInstance().setExtraId(registerInfo.extraId);
            }
            AppConfig.getInstance().setToken(result.token);
            sendHeartbeat();
            MessageDispatcher.getInstance().dispatch(
                    new AppMessage(task.getType(), rc, result.canInvite, null, null, rooms));

            // A registered login callback may take over the rest of the flow
            if (AccountCallbacks.getInstance().getLoginCallback().handle(rc == 0))
                return;

            ServiceBus.getInstance().post(new ServiceMessage() {

                @Override
                public int getMessageType() {
                    return -65501;
                }
            });
            // The stats record the user id from the returned profile, so result.profile must be
            // set whenever rc is 0.
            StatUtil.record(result.profile.getUserId(), true);
            StatUtil.report(null, "25", "2411", registerInfo.getPlatform());
        } else {
            MessageDispatcher.getInstance().dispatch(
                    new AppMessage(task.getType(), rc, -1, null, null, null));
        }

        // This is checked whatever rc was, so a failed registration can still raise message 2011.
        if (result.needsPassword) {
            MessageDispatcher.getInstance().dispatch(new AppMessage(2011, 0, 0, null, null, null));
        }

        result.reset();
        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void updateInfo(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String roomid = task.getStringParam();
        int statusCode = task.getIntParam();
        String extrainfo = task.getExtraParam();
        LogUtil.debug(TAG, "roomid=>" + roomid);

        String url = RequestUrls.getUpdateInfoUrl(roomid, statusCode,
                extrainfo);
        LogUtil.debug(TAG, "updateInfoEx url=" + url);

        // The request and the dispatch use the fixed type 10001008, not task.getType(). Listeners
        // for this update must register for that type.
        ConnectionHolder conn = this.httpGetDefault(url, 10001008);
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        ResultParser result = new ResultParser();
        long rc  = ParserRunner.parse(conn.getStream(), result);
        result.release();
        // On failure the dispatched StatusInfo is a fresh, unfilled object. Status, extra info and
        // room id are copied in only when rc is 0.
        StatusInfo info = new StatusInfo();
        if (rc == 0) {
            info.setStatus(statusCode);
            info.setExtraInfo(extrainfo);
            info.setRoomId(roomid);
        }
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(10001008, rc,
                        -1, null, null, info));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    private void loadMyFans(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls
                .getMyFansUrl(task.getType(), task.getLongParam(), task.getSecondParam());
        LogUtil.debug(TAG, "getMyFansEx url=" + url);
        // The task type is part of the URL, so one method serves every fan-list variant. The
        // string parameter is used both as the tag and as the echoed string.
        ConnectionHolder conn = this.httpGetWithTag(url, task.getType(), task.getStringParam());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        RoomListParser myFansParser = new RoomListParser();
        long rc = ParserRunner.parse(conn.getStream(),
                myFansParser);

        ArrayList rooms = new ArrayList<>();
        rooms.addAll(myFansParser.getRooms());
        // total is read before clear(), as in the recommend list.
        int total = myFansParser.getTotal();

        myFansParser.clear();

        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, total,
                        task.getStringParam(), null, rooms));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void buyEmoPackage(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }

        long emoId = task.getLongParam();
        int roomIdType = task.getIntParam();
        String roomId = task.getStringParam();
        String url = RequestUrls.getBuyEmoPackageUrl(emoId, roomIdType);
        LogUtil.debug(TAG, "buyMucEmoPackage url==" + url);
        // This request uses an explicit 30000 and 60000 timeout pair through httpGet instead of
        // the defaults.
        ConnectionHolder conn = httpGet(url, task.getType(), null, 30000, 60000);
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        BuyEmoPackageParser result = new BuyEmoPackageParser();
        long rc  = ParserRunner.parse(conn.getStream(), result);
        // release() runs before the dispatch, yet result.balance is still read afterwards. The
        // dispatch relies on release() leaving that field readable.
        result.release();
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, roomIdType,
                        String.valueOf(result.balance), String.valueOf(emoId), roomId));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null) {
                conn.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void loadReportResult(HttpTask task) {
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getReportResultUrl(task.getLongParam(), task.getSecondParam());
        LogUtil.debug(TAG, "getReportResult url==" + url);
        // Same explicit timeouts as the emoticon purchase.
        ConnectionHolder conn = httpGet(url, task.getType(), null, 30000, 60000);
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        ReportResultParser result = new ReportResultParser();
        long rc  = ParserRunner.parse(conn.getStream(), result);
        result.release();
        MessageDispatcher.getInstance().dispatch(
                new AppMessage(task.getType(), rc, -1,
                        null, null, result.reportResult));

        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null) {
                conn.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void logout(HttpTask task) {
        boolean clearRoomInfo = true;
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        String url = RequestUrls.getLogoutUrl();
        LogUtil.debug(TAG, "logout url==" + url);
        ConnectionHolder conn = this.httpGetDefault(url, task.getType());
        if (task.getState() != HttpTask.RUNNING) {
            return;
        }
        if (conn == null) {
            return;
        }

        ResultParser result = new ResultParser();
        long rc  = ParserRunner.parse(conn.getStream(), result);
        result.release();

        // Local account state is reset whatever rc the server returned, so the client is logged
        // out even if the request failed. The order is: ids first, then the room mode, then the
        // user and cache data.
        AppConfig.getInstance().setUserId(0);
        AppConfig.getInstance().setAccount(0, false);
        AppConfig.getInstance().setGuest(true);

        LogUtil.info(TAG, "==============logout_111111");

        RoomModeManager.getInstance().clear();
        RoomModeManager.getInstance().release();

        AppConfig.getInstance().clearUser();
        AppConfig.getInstance().clearCache();

        // A registered logout callback may take over the rest of the flow
        if (AccountCallbacks.getInstance().getLogoutCallback().handle(rc != 0 ? false : clearRoomInfo))
            return;

        // rc is hard-coded to 0 here, so listeners always see logout as successful. The real
        // result only reaches the logout callback.
        MessageDispatcher.getInstance().dispatch(new AppMessage(task.getType(), 0, 0,
                null, null, null));

        ServiceBus.getInstance().post(new ServiceMessage() {
            @Override
            public int getMessageType() {
                return -65516;
            }
        });
        if (conn.getConnection() != null) {
            conn.getConnection().disconnect();
        }
        try {
            if (conn.getStream() != null)
                conn.getStream().close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Pairs the response stream with its connection so each loader can close both. Either field
     * may be null, which is why the cleanup code checks both.
     */
    private class ConnectionHolder {
        InputStream stream;
        HttpURLConnection connection;

        public ConnectionHolder(InputStream instream,
                HttpURLConnection connection) {
            this.stream = instream;
            this.connection = connection;
        }

        public InputStream getStream() {
            return this.stream;
        }

        public HttpURLConnection getConnection() {
            return this.connection;
        }
    }

}
