package com.galmeto.meshow.room.sns;

import android.text.TextUtils;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.event.EventDispatcher;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.UserDetail;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.http.parser.AlipayInfoParser;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.parser.UserMedalParser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.CarListParser;
import com.galmeto.meshow.room.sns.httpparser.DynAndMatchParser;
import com.galmeto.meshow.room.sns.httpparser.FirstRechargeParser;
import com.galmeto.meshow.room.sns.httpparser.HornVolumeParser;
import com.galmeto.meshow.room.sns.httpparser.MessageCountParser;
import com.galmeto.meshow.room.sns.httpparser.MucEmoParser;
import com.galmeto.meshow.room.sns.httpparser.SearchHotWordParser;
import com.galmeto.meshow.room.sns.httpparser.StarListParser;
import com.galmeto.meshow.room.sns.httpparser.UnionPayMoneyResponse;
import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;
import com.galmeto.meshow.room.struct.EmoPackage;
import com.galmeto.meshow.room.struct.RechargePackage;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Builds server tasks and runs them. Each fetch checks that the task is still running before and
 * after its GET, parses the response, posts a NetEvent, then disconnects and closes the stream.
 */
public class HttpManager implements Callback2 {
    private final String serverUrl;
    private List<RequestThread> listeners;
    private Boolean loggedIn;
    private final int timeout;
    final Object lock;
    private String token;

    /**
     * Pairs the response stream with its connection so each fetch can close both when it finishes.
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

    private void fetchNewMessageCount(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        // Without a stored token no request is made and no event is posted.
        if (TextUtils.isEmpty(AppSettings.getInstance().getToken()))
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getNewMessageCountUrl();
        Logger.log("HttpManager", "getNewMessageCountEx url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        // The task state is checked again after the blocking GET. The task may have stopped
        // running while the request was in flight, and then no result is parsed or posted.
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        MessageCountParser parser = new MessageCountParser();
        long ret = UserMedalParser.parse(ins, parser);

        // Visitors always get a stored count of 0 and an event count of 0, whatever the server
        // returned.
        int privateChatTotal = 0;
        if (AppSettings.getInstance().isVisitor()) {
            AppSettings.getInstance().setNewMessageCount(0);
        } else {
            AppSettings.getInstance().setNewMessageCount(parser.count);
            privateChatTotal = parser.count;
        }

        // The task label is forwarded unchanged with the count.
        NetEvent ev = new NetEvent(task.getOperation(), ret, privateChatTotal, task.getLabel(), null, null);
        EventDispatcher.getInstance().post(ev);

        parser.release();

        // The connection is disconnected first, then the stream is closed. A close failure is only
        // printed, never rethrown.
        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchDynAndMatchCount(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        // With no login info the task ends silently, without an event.
        if (AppConfig.getInstance().getLoginInfo() == null)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getDynAndMatchCountUrl();
        Logger.log("HttpManager", "getDynAndMatchCount url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        DynAndMatchParser parser = new DynAndMatchParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, parser.count, null, null, null));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestFlagged(boolean flagged) {
        // Visitors and users without a token get null and nothing is enqueued. A pending skip is
        // not consumed in those cases.
        if (AppSettings.getInstance().isVisitor())
            return null;

        if (TextUtils.isEmpty(AppSettings.getInstance().getToken()))
            return null;

        // The check and the clear happen under one lock. This way only one caller can use up a
        // pending skip. That call returns null and nothing is enqueued, so the next call after it
        // goes through normally.
        synchronized (lock) {
            // a pending skip consumes this request
            if (loggedIn) {
                loggedIn = false;
                return null;
            }
        }
        ServerTask task = new ServerTask(50006102);
        task.setLabel(String.valueOf(flagged));
        // Null means the queue refused the task. The flag travels as the text "true" or "false" in
        // the label.
        return enqueueTask(task) ? task : null;
    }

    public void fetchMucEmoList(ServerTask task) {

        if (task.getState() != ServerTask.STATE_RUNNING) {
            return;
        }

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getMucEmoListUrl();
        Logger.log("HttpManager", "getMucEmoListEx url=" + url);
        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            Logger.d("HttpManager", "getMucEmoListEx stream null");
            return;
        }

        InputStream ins = holder.getStream();
        MucEmoParser parser = new MucEmoParser();
        long ret = UserMedalParser.parse(ins, parser);

        // The packages are stored, and stale emoticon configs removed, only when the parse result
        // is 0. The event below is posted either way and always carries the parser's list.
        if (ret == 0) {
            AppSettings.getInstance().setEmoPackages(parser.emoPackages);
            removeStaleEmoticons(parser.emoPackages);
        }
        NetEvent ev = new NetEvent(task.getOperation(), ret, 0, null, null, parser.emoPackages);
        EventDispatcher.getInstance().post(ev);

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Deletes the emo.cfg of each server package whose "id_version" key is not in the local list.
     * For example, package id 12 at version 3 is looked up as "12_3". An empty or null server list
     * or local list deletes nothing. Only the config file is removed, not the package directory.
     */
    private void removeStaleEmoticons(List<EmoPackage> emoPackages) {
        if (emoPackages == null || emoPackages.size() <= 0) {
            return;
        }

        List<String> local = RoomNavigator.getLocalEmoList();
        if (local == null || local.size() <= 0) {
            return;
        }
        for (int i = 0; i < emoPackages.size(); i++) {
            String filePath = AppPaths.emoDir + emoPackages.get(i).getId() + "/emo.cfg";
            // the config is on disk, but the local list lacks this package's id and version
            if (new File(filePath).exists()) {
                if (!local.contains(emoPackages.get(i).getId() + "_" + emoPackages.get(i).getVersion())) {
                    new File(filePath).delete();
                }
            }
        }
    }

    private void updateMyProfile(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;
        // The payload must be a UserInfo, or the cast throws ClassCastException. That same object
        // is posted back in the event.
        UserInfo myInfo = (UserInfo) task.getPayload();
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getUpdateProfileUrl(myInfo);
        Logger.log("HttpManager", "updateMyProfileEx url= " + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        TagCodeParser parser = new TagCodeParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, myInfo));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask createUserRequest(long uid, int kind) {
        ServerTask task = new ServerTask(10003013);
        // kind goes in the code slot and uid in the long param. fetchRankList reads the same two
        // slots.
        task.setCode(kind);
        task.setLongParam(uid);
        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    private void fetchRankList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        int rankType = task.getCode();

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getRankListUrl(task.getLongParam(), rankType);
        Logger.log("HttpManager", "getRankListEx url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        RoomListParser2 parser = new RoomListParser2();
        long ret = UserMedalParser.parse(ins, parser);

        // The rooms are copied into a new list before release(), so the posted event holds its own
        // list.
        List<Object> items = new ArrayList<Object>();
        items.addAll(parser.getRooms());
        // rankType is sent twice, once as the event's int value and once as its label text.
        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, rankType, rankType + "", null, items));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchSearchHotWords(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getSearchHotWordUrl();
        Logger.log("HttpManager", "getSearchHotWord url= " + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        SearchHotWordParser parser = new SearchHotWordParser();
        long ret = UserMedalParser.parse(ins, parser);

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, parser.hotWords));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask createFamilyRankRequest(int rankRoomType, int rankType, int cycleType) {
        ServerTask task = new ServerTask(10008003);
        // rankRoomType travels as text in the label and is parsed back in fetchFamilyRank.
        // cycleType is kept in the progress field.
        task.setLabel("" + rankRoomType);
        task.setCode(rankType);
        task.setProgress(cycleType);
        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    private void fetchFamilyRank(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        int rankType = task.getCode();
        int cycleType = task.getProgress();
        // -1 stands for a missing label. When a label is present it was written from an int by
        // createFamilyRankRequest, so parseInt reads it back.
        int rankRoomType = -1;
        if (task.getLabel() != null) {
            rankRoomType = Integer.parseInt(task.getLabel());
        }
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getFamilyRankUrl(rankRoomType, rankType, cycleType);
        Logger.log("HttpManager", "getFamilyRankEx url=" + url);

        // Unlike the other fetches, this request carries rankType as a string tag.
        ConnectionHolder holder = httpGetWithTag(url, task.getOperation(), "" + rankType);
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        RoomListParser2 parser = new RoomListParser2();
        long ret = UserMedalParser.parse(ins, parser);

        List<Object> items = new ArrayList<Object>();
        items.addAll(parser.getRooms());
        // The event's int slot carries cycleType, the label carries rankType as text, and the
        // summary rides in the fourth slot.
        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, cycleType, "" + rankType, parser.getSummary(), items));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchStarList(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getStarListUrl(task.getLongParam(), task.getCode());
        Logger.log("HttpManager", "get star list url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        StarListParser parser = new StarListParser(task.getCode());
        UserMedalParser.parse(ins, parser);

        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchCars(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        Logger.log("HttpManager", "getCarsEx");
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getCarsUrl(task.getLongParam());
        Logger.log("HttpManager", "getCarsEx url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            Logger.d("HttpManager", "getCarsEx stream null");
            return;
        }

        InputStream ins = holder.getStream();
        CarListParser parser = new CarListParser();
        long ret = UserMedalParser.parse(ins, parser);

        // Cars are copied into a new list before the parser is released. The event's int value
        // echoes the task's progress.
        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, task.getProgress(), null, null, new ArrayList(parser.cars)));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask createRoomRequest(long roomId, int roomSource) {
        ServerTask task = new ServerTask(10005013);
        task.setLongParam(roomId);
        task.setProgress(roomSource);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    public ServerTask createSimpleRequest(int type, String label) {
        ServerTask task = new ServerTask(10001013);
        task.setLabel(label);
        task.setProgress(type);
        // Each of the three requests built on this operation sets the long param to 1. They differ
        // only in what rides in the label, extra and payload slots.
        task.setLongParam(1L);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    public ServerTask createNamedRequest(int type, String label, String payload) {
        ServerTask task = new ServerTask(10001013);
        task.setLabel(label);
        task.setExtra(payload);
        task.setProgress(type);
        task.setLongParam(1L);
        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    public ServerTask createPairRequest(int type, String label, String detail) {
        ServerTask task = new ServerTask(10001013);
        task.setLabel(label);
        task.setProgress(type);
        task.setPayload(detail);
        task.setLongParam(1L);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    public ServerTask createTaggedRequest(String label, String payload, long tag) {
        ServerTask task = new ServerTask(10001002);
        task.setLongParam(tag);
        task.setLabel(label);
        task.setExtra(payload);

        if (enqueueTask(task))
            return task;
        else
            return null;
    }

    public void sendHeartbeat() {
        ServerTask heartbeat = new ServerTask(20000006);
        // The heartbeat's enqueue result is ignored, and no task is returned to the caller.
        enqueueTask(heartbeat);
    }

    public ServerTask requestSearchHotWords() {
        ServerTask task = new ServerTask(10006105);
        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestSearchRoom(String keyword) {
        ServerTask task;
        // Both a nonzero user id and a non-empty keyword are required. Otherwise null is returned
        // and nothing is enqueued.
        if (AppSettings.getInstance().getUserId() != 0L && !TextUtils.isEmpty(keyword)) {
            task = new ServerTask(10005035);
            task.setLabel(keyword);
            if (!enqueueTask(task)) {
                task = null;
            }
        } else {
            task = null;
        }
        return task;
    }

    public ServerTask requestUpdateProfile(UserInfo myInfo) {
        ServerTask task = new ServerTask(10005002);
        task.setPayload(myInfo);
        return enqueueTask(task) ? task : null;
    }

    public ServerTask requestBuyVip(int vipType, int period, long targetId, long price) {
        ServerTask task = new ServerTask(10005010);
        task.setCode(vipType);
        task.setProgress(period);
        task.setLabel("" + targetId);
        task.setExtra("" + price);
        return enqueueTask(task) ? task : null;
    }

    private void buyVip(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        int vipType = task.getCode();
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getBuyVipUrl(vipType, task.getProgress(),
                task.getLabel() != null ? Long.parseLong(task.getLabel()) : -1L);
        Logger.log("HttpManager", "buy vip url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        TagCodeParser parser = new TagCodeParser();
        long ret = UserMedalParser.parse(ins, parser);
        // The price is taken off the stored balance only after a successful purchase, without
        // refetching from the server. The result is clamped at zero. For example, a balance of 100
        // and a price of 150 leave 0, not -50.
        if (ret == 0L) {
            Logger.log("HttpManager", "buy vip success ");
            if (task.getExtra() != null) {
                // The extra holds the price as a decimal string, set from a long in requestBuyVip.
                // parseInt throws NumberFormatException if that text is beyond the int range.
                int price = Integer.parseInt(task.getExtra());
                long money = AppSettings.getInstance().getMoney() - price;
                if (money < 0L) {
                    Logger.d("HttpManager", "buy vip but not enough money???");
                    money = 0L;
                }
                AppSettings.getInstance().setMoney(money);
                // The VIP type is stored only when a price was supplied. A success without a price
                // changes neither balance nor type.
                AppSettings.getInstance().setVipType(vipType);
            } else {
                Logger.d("HttpManager", " buy vip for free ?");
            }
        } else {
            Logger.d("HttpManager", "buy vip failed " + ret);
        }

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, null));

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchUserInfo(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        long userId = task.getLongParam();
        Logger.log("HttpManager", "viewUserInfoById->" + userId);
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getUserInfoUrl(userId);
        Logger.log("HttpManager", "viewUserInfoById url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        UserInfoParser parser = new UserInfoParser(false);
        long ret = UserMedalParser.parse(ins, parser);
        // parser.user is dereferenced right away, so the parser must always supply a user, even
        // when parsing fails.
        UserDetail detail = parser.user.getDetail();

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, 0, null, null, detail));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestSetStealth() {
        ServerTask task = new ServerTask(10005057);
        return enqueueTask(task) ? task : null;
    }

    private void setStealth(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getSetStealthUrl();
        Logger.log("HttpManager", "setStealth url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        TagCodeParser parser = new TagCodeParser();
        long ret = UserMedalParser.parse(ins, parser);
        // On success the local stealth flag is inverted rather than set from the response. Each
        // successful call flips it again.
        if (ret == 0L) {
            boolean stealth = AppConfig.getInstance().isStealth();
            AppConfig.getInstance().setStealth(!stealth);
        }

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, null));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestRefreshMoney() {
        ServerTask task = new ServerTask(10002046);
        return enqueueTask(task) ? task : null;
    }

    private void fetchHornVolumeNum(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getHornVolumeUrl(task.getLabel());
        Logger.log("HttpManager", "getHornVolumeNumEx url==" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        HornVolumeParser parser = new HornVolumeParser();
        long ret = UserMedalParser.parse(ins, parser);

        // The volumes are copied before release(), so the event keeps its own list.
        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, 0, null, null, new ArrayList(parser.volumes)));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestHornVolumeNum(String label) {
        ServerTask task = new ServerTask(10002008);
        task.setLabel(label);
        return enqueueTask(task) ? task : null;
    }

    private void searchRoom(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getSearchRoomUrl(task.getLabel());
        Logger.log("HttpManager", "get searchroom url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        RoomListParser2 parser = new RoomListParser2();
        long ret = UserMedalParser.parse(ins, parser);

        // The copy is made before release(), and the total count goes in the event's int slot.
        ArrayList items = new ArrayList<>(parser.getRooms());
        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, parser.getTotal(), null, null, items));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void refreshMoney(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getRefreshMoneyUrl();
        Logger.log("HttpManager", "refreshMoney url==" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        UnionPayMoneyResponse parser = new UnionPayMoneyResponse();
        long ret = UserMedalParser.parse(ins, parser);
        parser.release();

        // The parsed money goes in the label slot, and the task's long param is sent back as text.
        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, 0, parser.money, "" + task.getLongParam(), null));

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void fetchAlipayInfo(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        // The label must hold a decimal integer, or parseInt throws before any request is made.
        // The payload must be a String or null.
        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getAlipayInfoUrl(task.getCode(), task.getLongParam(),
                Integer.parseInt(task.getLabel()), task.getExtra(), (String) task.getPayload());
        Logger.log("HttpManager", "getAlipayInfo url==" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        AlipayInfoParser parser = new AlipayInfoParser();
        long ret = UserMedalParser.parse(ins, parser);
        parser.release();

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, parser.status, parser.data, null, null));

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    public ServerTask requestFirstRechargeInfo() {
        ServerTask task = new ServerTask(20010013);
        return enqueueTask(task) ? task : null;
    }

    private void fetchFirstRechargePackage(ServerTask task) {
        if (task.getState() != ServerTask.STATE_RUNNING)
            return;

        String url = com.galmeto.meshow.room.sns.SnsUrlBuilder.getFirstRechargeUrl();
        Logger.log("HttpManager", "getUserFirstRechargePackageInfo url=" + url);

        ConnectionHolder holder = httpGetDefault(url, task.getOperation());
        if (task.getState() != ServerTask.STATE_RUNNING || holder == null) {
            return;
        }

        InputStream ins = holder.getStream();
        FirstRechargeParser parser = new FirstRechargeParser();
        long ret = UserMedalParser.parse(ins, parser);
        RechargePackage rechargePackage = parser.rechargePackage;
        // Stored status and type change only when the response held a package. The event is posted
        // in every case, carrying no data.
        if (rechargePackage != null) {
            int status = rechargePackage.status;
            int type = rechargePackage.type;
            AppSettings.getInstance().setFirstRechargeStatus(status);
            AppSettings.getInstance().setFirstRechargeType(type);
        }

        EventDispatcher.getInstance().post(new NetEvent(task.getOperation(), ret, -1, null, null, null));
        parser.release();

        if (holder.getConnection() != null)
            holder.getConnection().disconnect();

        try {
            if (holder.getStream() != null) {
                holder.getStream().close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }
}
