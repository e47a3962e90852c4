package com.galmeto.meshow.room.sns;

import android.text.TextUtils;
import com.galmeto.kkcommon.message.AppMessage;
import com.galmeto.kkcommon.message.MessageDump;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.net.msg.parser.JsonStringParser;
import com.galmeto.kkcommon.net.msg.parser.StreamParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.net.socket.SocketClient;
import com.galmeto.kkcommon.net.socket.req.SocketRequest;
import com.galmeto.kkcommon.util.Analytics;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.MeshowSetting;
import com.galmeto.meshow.room.sns.httpparser.ActorGuardInfosParser;
import com.galmeto.meshow.room.sns.httpparser.ActorWeekRankParser;
import com.galmeto.meshow.room.sns.httpparser.LoginResultParser;
import com.galmeto.meshow.room.sns.httpparser.LotteryParser;
import com.galmeto.meshow.room.sns.login.LoginHelper;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;
import java.util.Queue;

// Runs queued server tasks on background HTTP threads and handles the socket login response.
public class HttpManager implements Callback2 {
    final Object lock;

    private final String serverUrl;

    private final int timeout;

    private List<RequestThread> listeners;

    private Queue<ServerTask> requestQueue;

    private Object lock2;

    private String token;

    private Boolean loggedIn;

    private void requestActorGuardInfos(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = HttpUrls.actorGuardInfos(task.getTargetId());
            Logger.debug("HttpManager", "getActorGuardInfos url=" + url);
            ConnectionHolder holder = httpGetWithTag(url, task.getType());
            // the task state is checked again after the request has run
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ActorGuardInfosParser parser = new ActorGuardInfosParser();
                long result = StreamParser.parse(holder.getStream(), parser);
                ArrayList list = new ArrayList<>();
                int total = parser.total;
                list.addAll(parser.guardList);
                MessageDump.getInstance().dispatch(new AppMessage(task.getType(), result, total, null, null, list));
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

    private void requestActorWeekRank(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = HttpUrls.actorWeekRankEx(task.getTargetId(), task.getIntValue());
            Logger.debug("HttpManager", "getActorWeekRankEx url=" + url);
            ConnectionHolder holder = httpGetWithTag(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                ActorWeekRankParser parser = new ActorWeekRankParser();
                long result = StreamParser.parse(holder.getStream(), parser);
                ArrayList list = new ArrayList<>();
                list.addAll(parser.rankList);
                MessageDump.getInstance().dispatch(new AppMessage(task.getType(), result, task.getIntValue(), null, null, list));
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

    @Override
    public void onMessage(BaseParser parser) {
        if (parser != null && parser instanceof JsonStringParser && parser.getMessageType() == -65515) {
            String json = ((JsonStringParser) parser).getJson();
            Logger.info("HttpManager", "=========> jsonStr = " + json);
            handleLoginResponse(json);
        }
    }

    private void handleLoginResponse(String json) {
        if (json != null) {
            LoginResultParser parser = new LoginResultParser();
            long result = parser.parse(json);
            if (result == 0L) {
                synchronized (lock) {
                    loggedIn = true;
                }
                if (parser.result.profile.getUserId() != MeshowSetting.getInstance().getUserId()) {
                    MeshowSetting.getInstance().setUserSynced(false);
                }
                if (TextUtils.isEmpty(parser.configKey) || !TextUtils.equals(MeshowSetting.getInstance().getConfigKey(), parser.configKey)) {
                    syncConfig(MeshowSetting.getInstance().getConfigKey());
                }
                MeshowSetting.getInstance().setUserProfile(parser.result.profile);
                MeshowSetting.getInstance().setLoginExtra(parser.extra);
                sendHeartbeat();
                getInstance().createMoneyRequest();
                requestUserProfile(false);
                createLogoutRequest();
                Analytics.onUserLogin(MeshowSetting.getInstance().getUserId(), true);
                MeshowSetting.getInstance().setLoginPending(false);
                Logger.debug("HttpManager", "====loginEx MessageDump");
                String name = MeshowSetting.getInstance().getAccountType() < 0 ? MeshowSetting.getInstance().getGuestName() : MeshowSetting.getInstance().getUserName();
                MessageDump.getInstance().dispatch(new AppMessage(10001013, result, MeshowSetting.getInstance().getAccountType(), name, null, null));
                MessageDump.getInstance().dispatch(new AppMessage(4003, 0L, 0, null, null, null));
                if (!LoginHelper.getInstance().getListener().onLoginResult(result == 0L)) {
                    SocketClient.getInstance().send(new SocketRequest() {
                        @Override
                        public int getType() {
                            return -65501;
                        }
                    });
                    if (parser.needNotice) {
                        MessageDump.getInstance().dispatch(new AppMessage(2011, 0L, 0, null, null, null));
                    }
                    parser.release();
                }
            }
        }
    }

    public ServerTask requestEvent10005036() {
        ServerTask task = new ServerTask(10005036);
        return !offerTask(task) ? null : task;
    }

    private void requestLotteryList(ServerTask task) {
        if (task.getState() == ServerTask.STATE_RUNNING) {
            String url = HttpUrls.lotteryList();
            Logger.debug("HttpManager", "get Lottery list url=" + url);
            ConnectionHolder holder = httpGetWithTag(url, task.getType());
            if (task.getState() == ServerTask.STATE_RUNNING && holder != null) {
                LotteryParser parser = new LotteryParser();
                long result = StreamParser.parse(holder.getStream(), parser);
                if (result == 0L && parser.status == 1) {
                    MeshowSetting.getInstance().setLotteryNotice(false);
                }
                MessageDump.getInstance().dispatch(new AppMessage(task.getType(), result, 0, null, null, null));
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

    private class ConnectionHolder {

        InputStream mInputStream;

        HttpURLConnection mConnection;

        public ConnectionHolder(InputStream in, HttpURLConnection connection) {
            mInputStream = in;
            mConnection = connection;
        }

        public InputStream getStream() {
            return mInputStream;
        }

        public HttpURLConnection getConnection() {
            return mConnection;
        }
    }

    class RequestThread extends Thread {

        private boolean stopped = false;

        public void stopThread(boolean waitFinish) {
            stopped = true;
        }

        @Override
        public void run() {
            Logger.debug("HttpManager", "==>HTTP thread start");

            while ((!stopped)) {
                // Set thread priority
                android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_BACKGROUND);

                // Handle request
                ServerTask task = takeNextTask();
                if (task != null) {
                    task.setState(ServerTask.STATE_RUNNING);

                    switch (task.getType()) {
                        case 2040:
                            handleEvent2040(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 2108:
                            handleEvent2108(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 2109:
                            handleEvent2109(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10100:
                            handleEvent10100(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001002:
                            handleEvent10001002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001006:
                            handleEvent10001006(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001008:
                            handleEvent10001008(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001013:
                            handleRoomGameList(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001018:
                            handleEvent10001018(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10001022:
                            handleEvent10001022(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002002:
                            handleEvent10002002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002003:
                            handleEvent10002003(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002004:
                            handleEvent10002004(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002008:
                            handleEvent10002008(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002032:
                            handleEvent10002032(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002033:
                            handleEvent10002033(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002036:
                            handleEvent10002036(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002037:
                            handleEvent10002037(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10002046:
                            loadMyPosters(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003003:
                        case 10003004:
                            handleEvent10003003(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003012:
                            handleEvent10003012(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003013:
                            handleEvent10003013(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003015:
                            handleEvent10003015(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10003020:
                            handleEvent10003020(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10004015:
                            handleEvent10004015(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005001:
                            handleEvent10005001(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005013:
                            handleEvent10005013(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005019:
                            handleEvent10005019(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005020:
                            handleEvent10005020(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005021:
                            handleEvent10005021(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005022:
                            handleEvent10005022(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005025:
                            handleEvent10005025(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005026:
                            handleEvent10005026(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005033:
                            handleEvent10005033(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005035:
                            handleEvent10005035(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005037:
                            handleEvent10005037(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005043:
                            handleEvent10005043(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005044:
                            handleEvent10005044(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005046:
                            handleEvent10005046(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10005052:
                            handleEvent10005052(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006002:
                            handleEvent10006002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006004:
                            handleEvent10006004(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006012:
                            handleEvent10006012(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006017:
                            handleEvent10006017(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006018:
                            handleEvent10006018(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006103:
                            deleteRoomMessage(task, task.getValue(), task.getTargetId(),
                                    Integer.parseInt(task.getText()));
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10006104:
                            handleEvent10006104(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10007002:
                            handleEvent10007002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10007003:
                            handleEvent10007003(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10007006:
                            handleEvent10007006(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008001:
                            handleEvent10008001(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008002:
                            handleEvent10008002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008003:
                            handleEvent10008003(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008004:
                            handleEvent10008004(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008005:
                            handleEvent10008005(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008006:
                            handleEvent10008006(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008007:
                            handleEvent10008007(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 10008021:
                            handleEvent10008021(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20000004:
                            handleEvent20000004(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20000005:
                            handleEvent20000005(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20000006:
                            handleEvent20000006(task);
                            requestQueue.remove(task);
                            break;
                        case 20000405:
                            handleEvent20000405(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010010:
                            handleEvent20010010(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010013:
                            handleEvent20010013(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010301:
                            handleEvent20010301(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010302:
                            handleEvent20010302(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20010303:
                            handleEvent20010303(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20020054:
                            handleEvent20020054(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20020055:
                            handleEvent20020055(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031001:
                            handleEvent20031001(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031002:
                            handleEvent20031002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031003:
                            requestActorGuardInfos(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031004:
                            requestActorWeekRank(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031009:
                            handleEvent20031009(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 20031010:
                            handleEvent20031010(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000010:
                            handleEvent40000010(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000016:
                            handleEvent40000016(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000021:
                            handleEvent40000021(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40000022:
                            handleEvent40000022(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 40001011:
                            handleEvent40001011(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50005002:
                            handleEvent50005002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50006101:
                            handleEvent50006101(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50006102:
                            handleEvent50006102(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 50010014:
                            handleEvent50010014(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 55000001:
                            requestBalance(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 55000003:
                            handleEvent55000003(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 80001001:
                            handleEvent80001001(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;
                        case 80001002:
                            handleEvent80001002(task);
                            task.setState(ServerTask.STATE_DONE);
                            requestQueue.remove(task);
                            break;

                        default:
                            dispatchTask(task);
                            break;
                    }

                    // retire surplus worker threads once the queue is shorter than the pool
                    synchronized (lock2) {
                        if (listeners.size() > 1
                                && requestQueue.size() < listeners.size()) {
                            stopped = true;
                            listeners.remove(this);
                        }
                    }
                }
            }
        }
    }
}
