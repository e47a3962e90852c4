package com.galmeto.meshow.room.sns;
import android.content.Context;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.ShowMoneyParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.sns.callback.command.Command;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.struct.FeedbackInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.login.SnsLoginController;
import com.galmeto.meshow.room.mode.RoomModeManager;
import com.galmeto.meshow.room.sns.httpparser.GuardListParser;
import com.galmeto.meshow.room.sns.httpparser.LiveRoomParser;
import com.galmeto.meshow.room.sns.httpparser.LoginRecommendParser;
import com.galmeto.meshow.room.sns.httpparser.VerifyCodeParser;
import com.galmeto.meshow.room.sns.httpparser.UserDynamicDetailParser;
import com.galmeto.meshow.room.sns.httpparser.DynamicNewsParser;
import com.galmeto.meshow.room.sns.httpparser.DynamicListParser;
import com.galmeto.meshow.room.sns.httpparser.DynamicCountParser;
import com.galmeto.meshow.room.sns.httpparser.MobileGuestParser;
import com.galmeto.meshow.room.sns.httpparser.MessageDetailParser;
import com.galmeto.meshow.room.sns.httpparser.MessageBoxParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatTokenParser;
import com.galmeto.meshow.room.sns.httpparser.WeChatUserParser;
import com.galmeto.meshow.struct.UserDynamic;
import com.galmeto.meshow.userreport.ReportInfo;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;

/**
 * Runs each request on the caller's thread, parses the response and announces the result as a
 * NetEvent on the EventBus. Every handler checks the task state twice: once before building the
 * URL and once after the blocking HTTP call. If the task stopped running while the request was in
 * flight, no event is posted.
 */
public class HttpManager implements Callback2 {

    private final String name;
    private final int mode;
    final Object lock;
    private String text;

    /**
     * Pairs the response stream with its connection so the handler can close both once parsing is
     * done. Either field may be null, so each is null-checked before it is used.
     */
    private class ConnectionHolder {

        InputStream stream;
        HttpURLConnection connection;

        public ConnectionHolder(InputStream stream, HttpURLConnection connection) {
            this.stream = stream;
            this.connection = connection;
        }

        public InputStream getStream() {
            return stream;
        }

        public HttpURLConnection getConnection() {
            return connection;
        }
    }




    /**
     * Sends a feedback report built from the task's label, detail, code and FeedbackInfo payload.
     * The payload must be a FeedbackInfo or the cast throws ClassCastException. The event carries
     * only the result code, with -1 in the integer slot.
     */
    private void sendFeedback(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.feedbackUrl(task.getLabel(), task.getDetail(), task.getCode(), (FeedbackInfo) task.getPayload());

            Logger.info("HttpManager", "feedback url=" + url);

            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            // The state is read again because httpGetDefault blocks. A task that was stopped
            // meanwhile gets no event, and its holder is left untouched here.
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, null));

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
    /**
     * Submits a user report. The payload must be a ReportInfo.
     */
    private void reportUser(ServerTask task) {

        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.reportUrl((ReportInfo) task.getPayload());
            Logger.info("HttpManager", "reportEx url==" + url);

            // Uses longer explicit timeouts than the default helpers: 30 * 1000 ms = 30 s and 60 *
            // 1000 ms = 60 s, passed in that order.
            ConnectionHolder holder = httpGet(url, task.getOperation(), null, 30 * 1000, 60 * 1000);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                parser.clear();
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, null));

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

    /**
     * Fetches one page of a rank list. The task code selects the list type and the task progress
     * is the page number.
     */
    private void getRankList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int typeId = task.getCode();
            int page = task.getProgress();
            String url;
            // Types 4 and 5 go to the rich-rank endpoint; every other type uses the general rank
            // endpoint.
            if (typeId == 5 || typeId == 4) {
                url = SnsUrlBuilder.richRankListUrl(typeId, page);
            } else {
                url = SnsUrlBuilder.rankListUrl(typeId, page);
            }

            Logger.info("HttpManager", "getRankListEx url=" + url);

            // The type id is passed as the request tag and echoed in the event. Receivers can then
            // tell responses for different rank types apart.
            ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), typeId + "");
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                RoomListParser2 parser = new RoomListParser2();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                // The rooms are copied into a new list before parser.release() runs, so the posted
                // list is not the parser's own collection.
                ArrayList list = new ArrayList();
                list.addAll(parser.getRooms());
                // The page number is echoed in the event's integer slot so the receiver knows
                // which page arrived.
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, page, typeId + "", null, list));

                parser.release();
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

    /**
     * Fetches live rooms for a category label. The event's integer slot holds the total reported
     * by the server, and the requested page (task progress) is echoed as a string.
     */
    private void getLiveRoom(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String tag = task.getLabel();
            String url = SnsUrlBuilder.liveRoomUrl(task.getLabel(), task.getCode(), task.getProgress());

            Logger.info("HttpManager", "get liveroom url=" + url);
            ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), tag);
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LiveRoomParser parser = new LiveRoomParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                // The rooms are copied before release() so that the event keeps its data after the
                // parser is cleared.
                ArrayList list = new ArrayList(parser.rooms);
                EventBus.getInstance()
                        .post(
                                new NetEvent(task.getOperation(), code, parser.total, tag, String.valueOf(task
                                        .getProgress()), list));
                parser.release();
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

    /**
     * Requests an SMS code for the phone number in the task label. The third URL argument is
     * always 0 here.
     */
    private void sendSms(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String phoneNum = task.getLabel();
            String url = SnsUrlBuilder.sendSmsUrl(phoneNum, task.getCode(), 0);
            Logger.info("HttpManager", "sendSMSEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                parser.clear();

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, phoneNum, null, null));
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

    /**
     * Binds the phone number in the label using the code in the detail.
     */
    private void bindPhone(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {

            String phoneNum = task.getLabel();
            String url = SnsUrlBuilder.bindPhoneUrl(phoneNum, task.getDetail());
            Logger.info("HttpManager", "bindPhoneEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                TagCodeParser parser = new TagCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                parser.clear();

                // The number is stored locally only when the server returns 0. On any other code
                // the stored binding is left unchanged, but the event is still posted.
                if (code == 0) {
                    AppSettings.getInstance().setBindPhone(phoneNum);
                    CommonUtils.savePhoneNumber(phoneNum);
                }
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, phoneNum, null, null));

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

    /**
     * Verifies a login code. On success the steps run in this order: store the profile, set login
     * type -3, request the money balance, send the flagged request, store the user id as the login
     * account, then send a heartbeat. The user id is read after the profile has been stored, so
     * the id comes from the new profile.
     */
    private void verifyCode(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.verifyCodeUrl(task.getLabel(), task.getDetail());
            Logger.info("HttpManager", "verifyCodeEx url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                VerifyCodeParser parser = new VerifyCodeParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                if (code == 0) {
                    AppSettings.getInstance().setUserProfile(parser.getProfile());
                    AppSettings.getInstance().setLoginType(-3);
                    getInstance().createMoneyRequest();
                    requestFlagged(false);
                    AppSettings.getInstance().setLoginAccount(String.valueOf(AppSettings.getInstance().getUserId()));
                    sendHeartbeat();

                }
                // This command is dispatched whatever the result code is, including on failure.
                CallbackManager.getInstance().dispatch(new Command() {
                    @Override
                    public int getType() {
                        return -65495;
                    }

                });
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, parser.userId + "", parser.message, null));
                // A banned flag from the parser triggers a separate event 2011, posted after the
                // main result event.
                if (parser.banned) {
                    EventBus.getInstance().post(new NetEvent(2011, 0, 0, null, null, null));
                }
                parser.release();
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

    /**
     * Verifies a registration code for the phone in the label. On success the account, token and
     * profile are stored, the login type is set to -4, and a heartbeat is sent before any listener
     * is told.
     */
    private void verifyRegisterCode(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            final String phoneNum = task.getLabel();
            String url = SnsUrlBuilder.verifyRegisterCodeUrl(phoneNum, task.getDetail());
            Logger.info("HttpManager", "verifyRegisterCode url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LoginRecommendParser parser = new LoginRecommendParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                // Only the success path fills the room list and the invite data. A failure posts
                // the code alone, with -1 in the integer slot.
                if (code == 0) {
                    AppSettings.getInstance().setLoginAccount(phoneNum);
                    AppSettings.getInstance().setPhoneRegistered(true);
                    AppSettings.getInstance().setUserProfile(parser.profile);
                    // The recommended rooms are copied before release() clears the parser.
                    ArrayList list = new ArrayList(parser.rooms);
                    AppSettings.getInstance().setToken(parser.token);
                    CommonUtils.savePhoneNumber(phoneNum);
                    AppSettings.getInstance().setLoginType(-4);
                    sendHeartbeat();

                    CallbackManager.getInstance().dispatch(new Command() {
                        @Override
                        public int getType() {
                            return -65495;
                        }

                    });
                    EventBus.getInstance().post(
                            new NetEvent(task.getOperation(), code, parser.canInvite, parser.udpd, phoneNum,
                                    list));
                    // Analytics is tied to the user id that was just stored, not to a value taken
                    // from the parser.
                    Analytics.setUser(AppSettings.getInstance().getUserId(), true);
                    Analytics.onEvent((Context) null, "25", "2410");

                    // If the login handler consumes the result, the method returns at once. This
                    // skips the -65501 dispatch, and also the parser release, disconnect and
                    // stream close further down.
                    if (SnsLoginController.getInstance().getHandler().onLoginResult((code == 0))) {
                        return;
                    }

                    CallbackManager.getInstance().dispatch(new Command() {
                        @Override
                        public int getType() {

                            return -65501;
                        }

                    });
                } else {
                    EventBus.getInstance().post(new NetEvent(task.getOperation(), code, -1, null, null, null));
                }
                parser.release();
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
                // Reached when the task stopped running during the request, or when no holder came
                // back.
                Logger.error("HttpManager", "getRoomCategory stream null");
            }
        }
    }

    /**
     * Asks the server for a mobile guest account. The guest's user id and status are sent as
     * strings and the parsed data as the payload. Analytics is told about the user only on code 0.
     */
    private void getMobileGuestUser(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.mobileGuestUserUrl();
            Logger.info("HttpManager", "getMobileGuestUser url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                MobileGuestParser parser = new MobileGuestParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                if (code == 0) {
                    Analytics.setUser(parser.userId, true);
                    Analytics.onEvent((Context) null, "1", "01");
                }

                EventBus.getInstance().post(
                        new NetEvent(task.getOperation(), code, 0, parser.userId + "", String.valueOf(parser.status),
                                parser.data));

                // As in verifyCode, a banned account produces a separate event 2011.
                if (parser.banned) {
                    EventBus.getInstance().post(new NetEvent(2011, 0, 0, null, null, null));
                }

                parser.release();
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

    /**
     * Loads the guard list. The guards are copied into a new list before reset() clears the
     * parser.
     */
    private void getGuardInfos(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.guardInfosUrl();

            Logger.info("HttpManager", "getGuardInfos url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                GuardListParser parser = new GuardListParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance()
                        .post(new NetEvent(task.getOperation(), code, 0, null, null,
                                new ArrayList(parser.guards)));
                parser.reset();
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

    /**
     * Buys a guard with the task's start time, code and progress as parameters. The event carries
     * the money amount parsed from the response.
     */
    private void purchaseGuard(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.purchaseGuardUrl(task.getStartTime(), task.getCode(), task.getProgress());
            Logger.info("HttpManager", "purchaseGuard url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());

            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ShowMoneyParser parser = new ShowMoneyParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance()
                        .post(new NetEvent(task.getOperation(), code, 0, null, null, parser.showMoney));
                parser.release();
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

    /**
     * Exchanges the authorization code in the task label for a WeChat access token through the
     * public OAuth endpoint. The URL is not logged here because it holds credentials.
     */
    private void weChatLogin(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/oauth2/access_token?appid="+ "YOUR_WECHAT_APP_ID"+"&secret="+"YOUR_WECHAT_APP_SECRET"+"&code="+task.getLabel()
                    + "&grant_type=authorization_code";
            Logger.info("HttpManager", "===051818 weChatLogin");
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                WeChatTokenParser parser = new WeChatTokenParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, parser.accessToken));
                parser.release();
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

    /**
     * Fetches the WeChat user profile. The label must hold the access token and the detail the
     * openid. As above, the URL is kept out of the log.
     */
    private void getWeChatUserInfo(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = "https://api.weixin.qq.com/sns/userinfo?access_token="+ task.getLabel()+"&openid="+task.getDetail();
            Logger.info("HttpManager", "weChatUserinfo");
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                WeChatUserParser parser = new WeChatUserParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);

                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, parser.userInfo));
                parser.release();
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


    /** 用户动态相关 **/
    private void getUserDynamic(ServerTask task) {
        // The task fields are reused with these meanings: progress is the dynamic type, end time
        // the page, start time the page id, label the user id as a decimal string, and payload a
        // Boolean that selects counts or a list. A label that is not a number throws
        // NumberFormatException. A null payload throws NullPointerException when it is unboxed.
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int dynamicType = task.getProgress();
            int page = (int) task.getEndTime();
            long userId = Long.parseLong(task.getLabel());
            boolean getUserCount = (Boolean) task.getPayload();
            int operate = getUserCount ? 1 : 0;
            int pageId = (int) task.getStartTime();
            String url = SnsUrlBuilder.userDynamicUrl(pageId, userId, dynamicType, page, operate);
            Logger.info("HttpManager", "getUserDynamic url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                // Operate 0 returns a page of dynamics. Operate 1 returns only the counts. The
                // operate value is echoed as the event tag so one receiver can tell the two
                // replies apart.
                if (operate == 0) {
                    DynamicListParser parser = new DynamicListParser();
                    long code = UserMedalParser.parse(holder.getStream(), parser);
                    EventBus.getInstance()
                            .post(
                                    new NetEvent(task.getOperation(), code, parser.total, String.valueOf(operate), null,
                                            new ArrayList(parser.dynamics)));
                    parser.release();
                }else{
                    DynamicCountParser countParser = new DynamicCountParser();
                    // The result code of the count request is ignored, and its event always
                    // reports code 0.
                    UserMedalParser.parse(holder.getStream(), countParser);
                    EventBus.getInstance()
                            .post(
                                    new NetEvent(task.getOperation(), 0, 0, String.valueOf(operate), null,
                                            countParser.getCounts()));
                    countParser.release();
                }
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

    /**
     * Loads a single dynamic by id. The parsed dynamic may be null if the response held none, and
     * it is posted as it is.
     */
    private void getUserDynamicById(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = SnsUrlBuilder.userDynamicByIdUrl(task.getStartTime(), task.getProgress(), task.getLabel(),
                    task.getDetail());
            Logger.info("HttpManager", "getUserDynamicById url=" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                UserDynamicDetailParser parser = new UserDynamicDetailParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                UserDynamic dynamic = parser.dynamic;
                EventBus.getInstance().post(new NetEvent(task.getOperation(), code, 0, null, null, dynamic));
                parser.release();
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

    /**
     * The payload must be a String array with at least four entries, and infos[3] is the last seen
     * id. A value that is not numeric, including null, falls back to 0. With 0 the parser compares
     * against no previous id.
     */
    private void userDynamicNews(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int dynamicType = task.getCode();
            int PageId = task.getProgress();
            long userId = task.getStartTime();
            String[] infos = (String[]) task.getPayload();
            long lastId = 0;
            try {
                lastId = Long.valueOf(infos[3]);
            } catch (NumberFormatException e) {
                e.printStackTrace();
                lastId = 0;
            }
            String url = SnsUrlBuilder.userDynamicNewsUrl(dynamicType, PageId, userId, infos);
            Logger.info("HttpManager", "userDynamicNews url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                // The parser receives lastId so that the count and latestId it produces are
                // measured from that point.
                DynamicNewsParser parser = new DynamicNewsParser(lastId);
                long code = UserMedalParser.parse(holder.getStream(), parser);
                NetEvent event = new NetEvent(task.getOperation(), code, parser.count, String.valueOf(parser.latestId), null, null);
                // RoomModeManager gets the same event object before the EventBus listeners do, so
                // it updates its state first.
                RoomModeManager.getInstance().onEvent(event);
                EventBus.getInstance().post(event);
                parser.release();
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

    /**
     * The task fields are reused here: end time is the user id, start time the page id, and detail
     * the since id as a string. A detail that is missing or not numeric becomes 0. The label is
     * echoed unchanged as the event tag.
     */
    private void userMessageBox(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            long userId = task.getEndTime();
            int newsType = task.getCode();
            int PageId = (int) task.getStartTime();
            int sinceId = 0;
            try {
                sinceId = Integer.valueOf(task.getDetail());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sinceId = 0;
            }
            String url = SnsUrlBuilder.userMessageBoxUrl(userId, newsType, sinceId, PageId);
            Logger.info("HttpManager", "userMessageBox url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                MessageBoxParser parser = new MessageBoxParser();
                long code = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance()
                        .post(
                                new NetEvent(task.getOperation(), code, parser.total, task.getLabel(), null, new ArrayList(
                                        parser.messages)));
                parser.release();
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

    /**
     * The payload must be an ArrayList whose first three elements are Longs: the user id, and then
     * two further ids passed on to the URL. A shorter list throws IndexOutOfBoundsException, and a
     * null element throws NullPointerException when it is unboxed.
     */
    private void userMessageBoxDetailed(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            int newsType = task.getCode();
            int PageId = task.getProgress();
            int sinceId = 0;
            try {
                sinceId = Integer.valueOf(task.getDetail());
            } catch (NumberFormatException e) {
                e.printStackTrace();
                sinceId = 0;
            }
            ArrayList payload = (ArrayList) task.getPayload();
            long userId = (Long) payload.get(0);
            String url = SnsUrlBuilder.userMessageBoxDetailedUrl(userId, sinceId, PageId, newsType, (Long) payload.get(1),
                    (Long) payload.get(2));
            Logger.info("HttpManager", "userMessageBoxDetailed url==" + url);
            ConnectionHolder holder = httpGetDefault(url, task.getOperation());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                // The parser is given the user id and news type. The event reports the message
                // type and user id as the parser holds them, not the values requested.
                MessageDetailParser parser = new MessageDetailParser(userId, newsType);
                long code = UserMedalParser.parse(holder.getStream(), parser);
                EventBus.getInstance()
                        .post(
                                new NetEvent(task.getOperation(), code, parser.total, Integer.toString(parser.msgType),
                                        Long.toString(parser.userId), new ArrayList(parser.messages)));
                parser.release();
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
