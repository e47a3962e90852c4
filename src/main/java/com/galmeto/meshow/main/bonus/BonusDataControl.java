/*
 * Keeps a list of at most PAGE_SIZE (12) bonuses on display, fed from three server loads, with
 * overflow held in queues and a listener told of each change. startAll loads the first action
 * page, whose callback asks for share bonuses, whose callback in turn asks for daily bonuses; a
 * timer then fetches more action bonuses every 15 s and reloads share bonuses on every second
 * tick. When action bonuses arrive or a bonus is claimed, free slots are refilled by rank: action,
 * then share, then daily, the rest waiting in cachedActionBonuses, pendingSharBonuses or
 * pendingDailyBonuses. Each successful claim also reloads the coin balance.
 */
package com.galmeto.meshow.main.bonus;

import android.content.Context;
import android.os.Handler;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.server.ResourceListParser;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.net.parser.common.MoneyParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.GetResourceListReq;
import com.galmeto.kkcommon.net.task.request.GetUserMoneyReq;
import com.galmeto.kkcommon.struct.ResourceItem;
import com.galmeto.kkcommon.struct.ResourceList;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.http.GetAppSwitchReq;
import com.galmeto.meshow.http.GetRoomBannerReq;
import com.galmeto.meshow.http.GetRoomCatalogReq;
import com.galmeto.meshow.http.GetRoomPropsReq;
import com.galmeto.meshow.http.GetUserAssetReq;
import com.galmeto.meshow.http.GetUserProfileReq;
import com.galmeto.meshow.http.GetUserRoomInfoReq;
import com.galmeto.meshow.http.parser.AmountParser;
import com.galmeto.meshow.http.parser.AmountRemainingTimeParser;
import com.galmeto.meshow.http.parser.RedPacketLevelListParser;
import com.galmeto.meshow.http.parser.RedPacketRecordListParser;
import com.galmeto.meshow.http.parser.RedPacketRuleListParser;
import com.galmeto.meshow.http.parser.RedPacketStateParser;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.meshow.struct.ActionBonus;
import com.galmeto.meshow.struct.Bonus;
import com.galmeto.meshow.struct.DailyBonus;
import com.galmeto.meshow.struct.SharBonus;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

public class BonusDataControl {
    private static final String TAG = "BonusDataControl";
    /**
     * PAGE_SIZE is both the number of display slots and the page size asked of the action-bonus
     * request; a first page that comes back full triggers a follow-up fetch.
     */
    private static final int PAGE_SIZE = 12;

    private Context context;

    /**
     * Largest action-bonus id seen so far; sent with every action-list request and used by
     * addActionBonuses to drop ids at or below it. Only clearAll sets it back to 0.
     */
    private int maxBonusId;

    /**
     * Created by startRefreshTimer and cancelled by clearAll; a cancelled java.util.Timer cannot
     * schedule again, so each startAll builds a fresh one.
     */
    private Timer refreshTimer;
    private TimerTask refreshTask;

    /**
     * Bound to the Looper of the thread that constructs this object; timer ticks and share-state
     * retries are posted through it.
     */
    private Handler handler;

    /**
     * Daily bonuses waiting for a slot; takeDailyBonuses sorts them before handing any out, and
     * clearAll stops their timers.
     */
    private final List<DailyBonus> pendingDailyBonuses = new ArrayList<>();
    /**
     * Action bonuses that arrived while the display had no room; they are the first to fill a slot
     * freed by a claim.
     */
    private final List<ActionBonus> cachedActionBonuses = new ArrayList<>();
    /**
     * Share bonuses waiting for a slot; each successful share load clears this queue before
     * filling it again.
     */
    private final List<SharBonus> pendingSharBonuses = new ArrayList<>();
    /**
     * What the listener has been told is on show; every refill step measures room as
     * getFreeSlots(), which is PAGE_SIZE minus this list's size.
     */
    private final List<Bonus> displayedBonuses = new ArrayList<>();

    /**
     * Toggled by each timer-driven cache response; when it is already true the share bonuses are
     * reloaded, so with the 15 s interval share bonuses refresh every 30 s.
     */
    private boolean sharRefreshPending = false;

    /**
     * Milliseconds between timer ticks, also used as the delay before the first tick.
     */
    private int refreshInterval = 15 * 1000;
    /**
     * Counts share-state checks since refreshSharBonusState last reset it; checkSharBonusState
     * stops retrying once it reaches 5.
     */
    private int sharRefreshTimes = 0;

    int flag = 0;

    /**
     * Apart from the first action page, which requestActionBonus shows regardless, list updates
     * are skipped when this is null: addActionBonuses returns early and the load and claim
     * callbacks do their list work only inside a listener check.
     */
    private BonusListener listener;

    /**
     * The list is changed before each of these fires, except the three claimed callbacks, which
     * fire before the claimed bonus is removed. onBonusExpired is used both for a bonus that
     * leaves for good and for one moved back into a pending queue.
     */
    public interface BonusListener {
        /**
         * 日常红包请求结束
         */
        void onRefreshDone();

        /**
         * 一个红包被添加到列表中
         */
        void onBonusAdded(Bonus bonus);
        /**
         * Gets the batch just appended to the displayed list; the batch can be empty, for example
         * when every arriving action bonus was a duplicate or every incoming share bonus replaced
         * one already shown.
         */
        void onBonusesAdded(List<? extends Bonus> bonuses);

        /**
         * 列表中的分享红包被新数据替换
         */
        void onBonusRemoved(Bonus bonus);

        /**
         * 一个红包从列表中移除
         */
        void onBonusExpired(Bonus bonus);

        /**
         * 领取日常红包成功
         */
        void onDailyBonusClaimed(long amount, DailyBonus bonus);

        /**
         * 领取活动类红包成功
         */
        void onActionBonusClaimed(ActionBonus bonus);

        /**
         * 领取分享类红包成功
         */
        void onSharBonusClaimed(long amount, SharBonus bonus);

        /**
         * 当前红包已领超上限
         */
        void onRewardLimitReached();

        /**
         * 日常红包已加入列表
         */
        void onListRefreshed();

        /**
         * 领取失败
         */
        void onBonusFailed(Bonus bonus);

        /**
         * 余额变化
         */
        void onCoinsChanged(long coins);

        /**
         * 清空
         */
        void onCleared();
    }

    /**
     * Set it before startAll, since load callbacks that find no listener drop their data, except
     * the first action page.
     */
    public void setListener(BonusListener listener) {
        this.listener = listener;
    }

    /**
     * Filled by requestNewUserBounty from the resource response; null until that answer arrives.
     */
    private ArrayList<ResourceItem> bountyList;

    /**
     * Must be built on a thread with a Looper, because the no-argument Handler constructor here
     * needs one.
     */
    public BonusDataControl(Context context) {
        this.context = context;
        handler = new Handler();
    }

    /**
     * The coin and bounty requests run independently of the action, share and daily chain.
     * clearAll has to run before another startAll, because startRefreshTimer overwrites
     * refreshTimer and refreshTask without cancelling them.
     */
    public void startAll() {
        requestActionBonus();
        requestBonusConfig();
        requestNewUserBounty();
        startRefreshTimer();
    }

    /**
     * Only a ResourceListParser carrying non-null data updates bountyList; any other result keeps
     * the previous value.
     */
    private void requestNewUserBounty() {
        TaskManager.getInstance().addTask(new GetResourceListReq("bountyNewUserCount", new Callback2<BaseParser>() {
            @Override
            public void onResult(BaseParser parser) throws Exception {
                if (parser instanceof ResourceListParser) {
                    ResourceList list = ((ResourceListParser) parser).data;
                    if (list != null) {
                        bountyList = list.list;
                    }
                }
            }
        }));
    }

    /**
     * Returns the field itself, so callers share the list held here; null before
     * requestNewUserBounty answers.
     */
    public ArrayList<ResourceItem> getBountyList() {
        return bountyList;
    }

    /*** 打开已就绪的日常红包 ***/
    public void openReadyDailyBonus() {

        // Opens the first daily bonus with level 1 that isReady, searching the displayed bonuses
        // before the pending queue; nothing happens if none matches. A pending match is opened
        // while it is still in the pending queue.
        DailyBonus bonusToOpen = null;

        //优先检查已在列表的
        boolean bonusFind = false;
        for (Bonus _bonus : displayedBonuses) {
            if (!(_bonus instanceof DailyBonus)) continue;
            DailyBonus bonus = (DailyBonus) _bonus;
            if (bonus.level == 1 && bonus.isReady()) {
                bonusToOpen = bonus;
                bonusFind = true;
                break;
            }
        }

        if (!bonusFind) {//从待展示列表中查找
            for (DailyBonus _bonus : pendingDailyBonuses) {
                DailyBonus bonus = _bonus;
                if (bonus.level == 1 && bonus.isReady()) {
                    bonusToOpen = bonus;
                    break;
                }
            }
        }

        if (bonusToOpen != null) {
            openDailyBonus(bonusToOpen);
        }
    }

    // 添加红包
    private void addActionBonuses(List<ActionBonus> bonuses) {
        // Places a batch from the timer's cache fetch, ranking action bonuses above share and
        // daily ones. The batch list itself is edited: duplicates are removed from it, and in the
        // crowded case the shown ones are removed too, so the caller's later updateMaxBonusId only
        // sees the ids still in it. Returns without doing anything when no listener is set.
        if (null == bonuses || listener == null) {
            return;
        }
        // 过滤掉重复数据
        for (int i = 0; i < bonuses.size();) {
            ActionBonus bonus = bonuses.get(i);
            if (bonus.id <= maxBonusId) {
                bonuses.remove(i);
                Logger.error(TAG, "remove repeat => " + bonus.id);
            } else {
                i++;
            }
        }

        int arrivedCount = bonuses.size();

        // Enough room: the whole batch goes on display in one notification. Example: 7 shown, 5
        // free, 4 arrive, so all 4 are appended.
        int freeSlots = getFreeSlots();
        if (freeSlots >= arrivedCount) { // 空余位置大于 到达的数量
            displayedBonuses.addAll(bonuses);
            // 通知外界
            listener.onBonusesAdded(bonuses);
        } else {
            // Not enough room: daily and share bonuses are counted because both branches below
            // move all of them back to their pending queues, leaving only action bonuses shown.
            int displayedDailyBonusCount = 0;
            int displayedSharBonusCount = 0;
            for (Bonus _bonus : displayedBonuses) {
                if (_bonus.isDaily()) {
                    displayedDailyBonusCount++;
                } else if (_bonus.isShar()) {
                    displayedSharBonusCount++;
                }
            }
            // Even after evicting every daily and share bonus the batch may not fit, so arrivals
            // fill what room there is and the rest are cached. Example: 12 shown as 6 action, 4
            // daily, 2 share, and 8 arrive; 8 >= 6, the 6 are moved out, 6 arrivals are shown, 2
            // are cached, and no room is left for share or daily.
            if (arrivedCount >= displayedDailyBonusCount + displayedSharBonusCount) { //到达数量 大于等于 已展示的日常与分享红包数量
                //将可展示的数据移除到待展示队列
                for (int i = 0; i < displayedBonuses.size();) {
                    Bonus _bonus = displayedBonuses.get(i);
                    if (_bonus.isDaily()) {
                        displayedBonuses.remove(_bonus);
                        pendingDailyBonuses.add((DailyBonus) _bonus);

                        // 通知外界
                        listener.onBonusExpired(_bonus);
                    } else if (_bonus.isShar()) {
                        displayedBonuses.remove(_bonus);
                        pendingSharBonuses.add((SharBonus) _bonus);

                        // 通知外界
                        listener.onBonusExpired(_bonus);
                    } else {
                        i++;
                    }
                }
                //填充 活动 红包
                for (int i = 0, lm = getFreeSlots(); i < lm; i++) {
                    if (bonuses.size() > 0) {
                        ActionBonus bonus = bonuses.get(0);
                        displayedBonuses.add(bonus);
                        bonuses.remove(bonus);

                        // 通知外界
                        listener.onBonusAdded(bonus);
                    }
                }
                // Whatever did not fit now waits for a slot freed by a claim.
                cachedActionBonuses.addAll(bonuses);
                //填充分享
                List<SharBonus> rules = takeSharBonuses(getFreeSlots());
                if (rules != null && rules.size() > 0) {
                    displayedBonuses.addAll(rules);
                    // 通知外界
                    listener.onBonusesAdded(rules);
                }
                //填充日常
                List<DailyBonus> redPackets = takeDailyBonuses(getFreeSlots());
                if (redPackets != null && redPackets.size() > 0) {
                    displayedBonuses.addAll(redPackets);
                    // 通知外界
                    listener.onBonusesAdded(redPackets);
                }

            } else {           //到达数量 小于 已展示的日常与分享红包数量
                //将可展示的数据移除到待展示队列
                for (int i = 0; i < displayedBonuses.size();) {
                    Bonus _bonus = displayedBonuses.get(i);
                    if (_bonus.isDaily()) {
                        displayedBonuses.remove(_bonus);
                        pendingDailyBonuses.add((DailyBonus) _bonus);

                        // 通知外界
                        listener.onBonusExpired(_bonus);
                    } else if (_bonus.isShar()) {
                        displayedBonuses.remove(_bonus);
                        pendingSharBonuses.add((SharBonus) _bonus);

                        // 通知外界
                        listener.onBonusExpired(_bonus);
                    } else {
                        i++;
                    }
                }
                //加入到达的活动红包
                displayedBonuses.addAll(bonuses);
                // 通知外界
                listener.onBonusesAdded(bonuses);
                //补充 分享 红包
                List<SharBonus> rules = takeSharBonuses(getFreeSlots());
                if (rules != null && rules.size() > 0) {
                    displayedBonuses.addAll(rules);
                    // 通知外界
                    listener.onBonusesAdded(rules);
                }
                //补充 日常 红包
                List<DailyBonus> redPackets = takeDailyBonuses(getFreeSlots());
                if (redPackets != null && redPackets.size() > 0) {
                    displayedBonuses.addAll(redPackets);
                    // 通知外界
                    listener.onBonusesAdded(redPackets);
                }

            }
        }
    }

    //日常红包
    private void requestDailyBonus() {
        // Daily bonuses whose needsTimer is true get their timer started before they are placed,
        // whether they end up shown or pending.
        Logger.info(TAG, "请求日常红包");
        TaskManager.getInstance().addTask(new GetAppSwitchReq(context, new Callback2<RedPacketLevelListParser>() {
            @Override
            public void onResult(RedPacketLevelListParser parser) throws Exception {
                List<DailyBonus> redPackets = parser.getRedPackets();
                if (redPackets != null && listener != null) {
                    for (DailyBonus bonus : redPackets) {
                        if (bonus.needsTimer()) {
                            bonus.startTimer();
                        }
                    }

                    // When they do not all fit, they are sorted in their natural order, the first
                    // freeSlots are shown and the rest appended to pendingDailyBonuses; a free
                    // count of zero or less puts them all in the queue.
                    int freeSlots = getFreeSlots();
                    if (freeSlots >= redPackets.size()) { //一个都不用等待
                        displayedBonuses.addAll(redPackets);

                        // 通知外界
                        listener.onBonusesAdded(redPackets);
                    } else { // 需要等待
                        Collections.sort(redPackets);
                        int max = freeSlots;
                        for (int i = 0; i < max; i++) {
                            if (redPackets.size() > 0) {
                                DailyBonus bonus = redPackets.remove(0);
                                displayedBonuses.add(bonus);

                                // 通知外界
                                listener.onBonusAdded(bonus);
                            }
                        }
                        pendingDailyBonuses.addAll(redPackets);
                    }

                    // onListRefreshed fires only when a daily list came back with a listener set,
                    // while onRefreshDone below fires after any response as long as a listener is
                    // set.
                    listener.onListRefreshed();

                }

                if (listener != null) {
                    listener.onRefreshDone();
                }


            }
        }));
    }

    /**
     * A shown share bonus whose id is in the new data is swapped in place for the new object, one
     * whose id is missing is dropped, and the new bonuses left over fill free slots or wait in
     * pendingSharBonuses. An empty or null answer removes every shown share bonus. requestDaily
     * chains requestDailyBonus after any response, successful or not.
     */
    private void requestSharBonus(final boolean requestDaily) {
        Logger.info(TAG, "请求分享红包");
        TaskManager.getInstance().addTask(new GetUserAssetReq(context, new Callback2<RedPacketRuleListParser>() {
            @Override
            public void onResult(RedPacketRuleListParser parser) throws Exception {
                if (parser.isSuccess()) {
                    ArrayList<SharBonus> rules = parser.rules;//来的数据
                    if (listener != null) {
                        if (rules != null && rules.size() > 0) {
                            // The queue is rebuilt from this answer, so share bonuses queued
                            // before are lost unless they come back in it.
                            pendingSharBonuses.clear();

                            // Matched entries are removed from rules, so only share bonuses not
                            // already shown are left to place below; breaking right after the
                            // removal keeps the for-each from reading the changed list.
                            for (int i = 0; i < displayedBonuses.size(); ) {//替换已有红包
                                boolean find = false;
                                Bonus _existedBonus = displayedBonuses.get(i);

                                if (_existedBonus.isShar()) {

                                    for (SharBonus newBonus : rules) {
                                        if (_existedBonus.id == newBonus.id) {
                                            displayedBonuses.set(i, newBonus);
                                            listener.onBonusRemoved(newBonus);
                                            rules.remove(newBonus);
                                            find = true;
                                            break;
                                        }
                                    }

                                    if (!find) {
                                        // continue skips i++ because the removal shifted the next
                                        // element into index i.
                                        displayedBonuses.remove(i);
                                        // 通知外界
                                        listener.onBonusExpired(_existedBonus);
                                        continue;
                                    }
                                }

                                i++;
                            }
                            // Example: 9 shown, 3 free, 5 new left; 3 are shown one at a time and
                            // 2 go to pendingSharBonuses.
                            int freeSlots = getFreeSlots();
                            if (freeSlots >= rules.size()) { //显示区有空位
                                displayedBonuses.addAll(rules);
                                // 通知外界
                                listener.onBonusesAdded(rules);
                            } else {
                                int max = freeSlots;
                                for (int i = 0; i < max; i++) {
                                    if (rules.size() > 0) {
                                        SharBonus sharBonus = rules.remove(0);
                                        displayedBonuses.add(sharBonus);
                                        // 通知外界
                                        listener.onBonusAdded(sharBonus);
                                    }
                                }
                                pendingSharBonuses.addAll(rules);
                            }
                        } else {
                            pendingSharBonuses.clear();

                            // Nothing came back, so every shown share bonus is removed; the index
                            // advances only past other kinds.
                            for (int i = 0; i < displayedBonuses.size(); ) {
                                Bonus _existedBonus = displayedBonuses.get(i);

                                if (_existedBonus.isShar()) {
                                    displayedBonuses.remove(_existedBonus);
                                    // 通知外界
                                    listener.onBonusExpired(_existedBonus);

                                } else {
                                    i++;
                                }

                            }
                        }
                    }
                }
                if (requestDaily) {
                    requestDailyBonus();
                }

            }
        }));
    }

    // 活动类红包
    private void requestActionBonus() {
        // The first page is appended straight to the display, with no room check and no id filter,
        // unlike later batches, which go through addActionBonuses. The share load is sent as soon
        // as this page is answered, without waiting for the follow-up cache fetch, so those two
        // answers can arrive in either order.
        Logger.info(TAG, "请求action红包");
        requestActionList(new Callback2<RedPacketRecordListParser>() {
            @Override
            public void onResult(RedPacketRecordListParser parser) throws Exception {

                ArrayList<ActionBonus> redPackets = parser.getRecords();
                if (redPackets != null && redPackets.size() > 0) {
                    displayedBonuses.addAll(redPackets);

                    // 通知外界
                    if (listener != null) {
                        listener.onBonusesAdded(redPackets);
                    }
                    // Raising maxBonusId before the follow-up request makes that request carry the
                    // highest id of this page.
                    updateMaxBonusId(redPackets);
                    if (redPackets.size() >= PAGE_SIZE) { //请求满页则继续加载缓存数据
                        requestActionBonusCache(false);
                    }
                }
                requestSharBonus(true);
            }
        });
    }

    /**
     * Fetches the next batch of action bonuses and hands it to addActionBonuses. refresh is true
     * only for timer ticks, and those alternate sharRefreshPending so that every second tick also
     * reloads share bonuses without chaining the daily load. Example with the 15 s interval: the
     * tick at 15 s sets the flag, the tick at 30 s clears it and reloads share bonuses.
     */
    private void requestActionBonusCache(final boolean refresh) {
        Logger.info(TAG, "请求action红包 缓存");
        requestActionList(new Callback2<RedPacketRecordListParser>() {
            @Override
            public void onResult(RedPacketRecordListParser parser) throws Exception {

                ArrayList<ActionBonus> redPackets = parser.getRecords();
                if (redPackets != null) {
                    addActionBonuses(redPackets);
                    // Runs after addActionBonuses, so it sees the batch as that method left it:
                    // without duplicates and, when arrivals outnumbered the evicted daily and
                    // share bonuses, without the ones put on display.
                    updateMaxBonusId(redPackets);
                }

                if (refresh) {
                    if (sharRefreshPending) { //每两次倒计时刷新一次分享红包
                        sharRefreshPending = false;
                        Logger.info(TAG, "倒计时到 => 刷新分享红包 ");
                        requestSharBonus(false);
                    } else {
                        sharRefreshPending = true;
                    }
                }
            }
        });
    }

    /**
     * Keeps maxBonusId as the largest id in any batch passed in; it never lowers the value.
     */
    private void updateMaxBonusId(List<ActionBonus> redPackets) {
        if (redPackets != null) {
            for(ActionBonus bonus: redPackets) {
                if (bonus.id > maxBonusId) {
                    maxBonusId = bonus.id;
                }
            }
            Logger.info(TAG, "maxId => " + maxBonusId);
        }
    }

    /**
     * Every action-bonus request asks for PAGE_SIZE records and carries maxBonusId as it stands
     * when the request is built.
     */
    private void requestActionList(Callback2<RedPacketRecordListParser> callback) {
        TaskManager.getInstance().addTask(new GetUserRoomInfoReq(context, PAGE_SIZE, maxBonusId, callback));
    }

    /**
     * Zero when the display is full and negative if it holds more than PAGE_SIZE; callers pass
     * this straight to the take methods and loop bounds, where zero or less places nothing.
     */
    private int getFreeSlots() {
        return PAGE_SIZE - displayedBonuses.size();
    }

    /**
     * Hands out up to count cached action bonuses from the front of the queue. Returns null only
     * for an empty queue; a count of zero or less returns an empty list.
     */
    private List<ActionBonus> takeCachedActionBonuses(int count) {
        List<ActionBonus> list = null;
        if (cachedActionBonuses.size() == 0) {
            return null;
        }
        list = new ArrayList<>();
        if (count >= cachedActionBonuses.size()) {
            list.addAll(cachedActionBonuses);
            cachedActionBonuses.clear();
        } else {
            for (int i = 0; i < count; ++i) {
                list.add(cachedActionBonuses.remove(0));
            }
        }
        return list;
    }

    /**
     * Same contract as takeCachedActionBonuses for the share queue: null when empty, an empty list
     * for a count of zero or less, otherwise the first count entries, or all of them when count
     * exceeds the queue size.
     */
    public List<SharBonus> takeSharBonuses(int count) {
        List<SharBonus> list = null;
        if (pendingSharBonuses.size() == 0) {
            return null;
        }

        list = new ArrayList<>();
        if (count > pendingSharBonuses.size()) {
            list.addAll(pendingSharBonuses);
            pendingSharBonuses.clear();
        } else {
            for (int i = 0; i < count; ++i) {
                list.add(pendingSharBonuses.remove(0));
            }
        }
        return list;
    }

    /**
     * Sorts the whole queue in the natural order of DailyBonus before taking from the front, so
     * the queue stays sorted afterwards; null on an empty queue and an empty list for a count of
     * zero or less.
     */
    public List<DailyBonus> takeDailyBonuses(int count) {
        List<DailyBonus> list = null;
        if (pendingDailyBonuses.size() == 0) {
            return null;
        }
        Collections.sort(pendingDailyBonuses);
        list = new ArrayList<>();
        if (count > pendingDailyBonuses.size()) {
            list.addAll(pendingDailyBonuses);
            pendingDailyBonuses.clear();
        } else {
            for (int i = 0; i < count; ++i) {
                list.add(pendingDailyBonuses.remove(0));
            }
        }

        return list;
    }

    /**
     * Claims a daily bonus with its level and openKey. On success the bonus leaves the display
     * with its timer stopped, a follow-up from createNext is queued, the freed room is refilled
     * and coins are reloaded. On failure the response code picks a full reset through onOverdue, a
     * limit notice or a log line, and onBonusFailed follows in each failure case when a listener
     * is set.
     */
    public void openDailyBonus(final DailyBonus bonus) {
        if (bonus == null) {
            return;
        }
        TaskManager.getInstance().addTask(new GetRoomCatalogReq(context, bonus.level, bonus.openKey, new Callback2<AmountRemainingTimeParser>() {
            @Override
            public void onResult(AmountRemainingTimeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    if (listener != null) {
                        listener.onDailyBonusClaimed(parser.getAmount(), bonus);
                        displayedBonuses.remove(bonus);
                        bonus.stopTimer();

                        // 通知外界
                        listener.onBonusExpired(bonus);
                        Logger.info(TAG, "领取日常成功 level = " + bonus.level);
                        long remainingTime = parser.getRemainingTime();
                            // A negative remaining time means no follow-up bonus. The follow-up
                            // goes to the pending queue, not straight to the display, and the
                            // daily refill below can take it back out since that queue is sorted
                            // first.
                            final DailyBonus newBonus = remainingTime >= 0 ? bonus.createNext(remainingTime) : null;
                            if (newBonus != null) {
                                pendingDailyBonuses.add(newBonus);
                                if (newBonus.needsTimer()) {
                                    newBonus.startTimer();
                                }
                            }

                            int freeSlots = getFreeSlots();

                            // Both takes use the same free count, so together they can claim more
                            // than there is room for; when action bonuses are shown and room is
                            // left, the taken share bonuses are appended to the end of the queue
                            // and retaken. Example: 3 free, 1 cached action, 4 queued share; 1
                            // action and 3 share are taken, the action is shown, the 3 go behind
                            // the 1 still queued, and 2 are retaken.
                            List<ActionBonus> cachedActionBonusesTaken = takeCachedActionBonuses(freeSlots);
                            List<SharBonus> rules = takeSharBonuses(freeSlots);

                            if (cachedActionBonusesTaken != null || rules != null) {
                                if (cachedActionBonusesTaken != null) {
                                    displayedBonuses.addAll(cachedActionBonusesTaken);
                                    // 通知外界
                                    listener.onBonusesAdded(cachedActionBonusesTaken);

                                    freeSlots = getFreeSlots();

                                    if (freeSlots > 0) {
                                        if (rules != null) {
                                            pendingSharBonuses.addAll(rules);
                                        }
                                        rules = takeSharBonuses(getFreeSlots());
                                        if (rules != null) {
                                            displayedBonuses.addAll(rules);
                                            // 通知外界
                                            listener.onBonusesAdded(rules);
                                        }
                                    }

                                } else if (rules != null) {
                                    displayedBonuses.addAll(rules);
                                    // 通知外界
                                    listener.onBonusesAdded(rules);
                                }
                                // Daily bonuses come last and only fill what the action and share
                                // bonuses left.
                                if (getFreeSlots() > 0) {
                                    List<DailyBonus> redPackets = takeDailyBonuses(getFreeSlots());
                                    if (redPackets != null) {
                                        displayedBonuses.addAll(redPackets);
                                        // 通知外界
                                        listener.onBonusesAdded(redPackets);
                                    }

                                }
                            } else {
                                List<DailyBonus> redPackets = takeDailyBonuses(getFreeSlots());
                                if (redPackets != null) {
                                    displayedBonuses.addAll(redPackets);
                                    // 通知外界
                                    listener.onBonusesAdded(redPackets);
                                }
                            }


                        // Coins are reloaded only after a successful claim with a listener set.
                        requestBonusConfig();
                    }
                } else {
                    long rc = parser.getErrorCode();
                    if (rc == 5205020502L) { // 红包过期
                        // onOverdue clears every list, stops the timer and starts all loads again
                        // before the toast, and onBonusFailed still fires afterwards for the old
                        // bonus.
                        onOverdue();
                        CommonUtils.showToast(context.getString(R.string.kk_bonus_overdue));
                    } else if (rc == 5205020503L) { // 超出上限
                        if (listener != null) {
                            listener.onRewardLimitReached();
                        }
                        Analytics.onEvent(context, "602", "60206");
                    } else {
                        Logger.error(TAG, "open daily fail rc => " + rc);
                    }

                    if (listener != null) {
                        listener.onBonusFailed(bonus);
                    }
                }
            }
        }));
    }

    /**
     * Picks up a share bonus kept in the application's extras under "shar_bonus", if one is there,
     * and starts a fresh round of state checks with the counter reset to 0.
     */
    public void refreshSharBonusState() {
        Logger.debug("shar_debug", "refreshSharBonusState");
        Object object = KKCommonApplication.getInstance().getExtra("shar_bonus");
        if (object != null) {
            SharBonus bonus = (SharBonus) object;
            sharRefreshTimes = 0;
            checkSharBonusState(bonus);
        }
    }

    /**
     * Asks for the state of a share bonus by id and shareKey. State 2 claims it through
     * openSharBonus; state 0 schedules another check one second later through handler while the
     * counter is below 5; any other state, a failed response or a state 0 at the limit removes the
     * extra. Example after refreshSharBonusState: checks 1 to 4 answering 0 are retried, and check
     * 5 answering 0 ends the round.
     */
    public void checkSharBonusState(final SharBonus bonus) {
        if (bonus == null) {
            return;
        }
        // Incremented before the request, so the first check of a round counts as 1; a direct call
        // that skips refreshSharBonusState keeps counting from the last value.
        sharRefreshTimes++;
        Logger.debug("shar_debug", "getSharBonusState---refreshSharBonusTimes = " + sharRefreshTimes);
        TaskManager.getInstance().addTask(new GetRoomPropsReq(context, bonus.id, bonus.shareKey, new Callback2<RedPacketStateParser>() {
            @Override
            public void onResult(RedPacketStateParser parser) throws Exception {
                if (parser.isSuccess()) {
                    Logger.debug("shar_debug", "getSharBonusState---p.state = " + parser.state);
                    if (parser.state == 2) {
                        openSharBonus(bonus);
                        KKCommonApplication.getInstance().removeExtra("shar_bonus");
                    } else if (parser.state == 0) {
                        if (sharRefreshTimes < 5) {//最多请求五次
                            handler.postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    checkSharBonusState(bonus);
                                }
                            }, 1000);
                            // return keeps the extra in place while the retry is pending; every
                            // other path reaches the removal at the end, which also runs after the
                            // removals above.
                            return;
                        } else {
                            KKCommonApplication.getInstance().removeExtra("shar_bonus");
                        }
                    }
                }
                KKCommonApplication.getInstance().removeExtra("shar_bonus");
            }
        }));
    }

    /**
     * Claims a share bonus by id and shareKey. On success the bonus leaves the display, the freed
     * room is refilled with cached action, then queued share, then queued daily bonuses, each step
     * using the room the one before left, and coins are reloaded. On failure only the limit code
     * reaches the listener; other errors give no callback, whereas the daily and action claims
     * call onBonusFailed.
     */
    public void openSharBonus(final SharBonus bonus) {
        if (bonus == null) {
            return;
        }
        Logger.debug("shar_debug", "openShar");
        TaskManager.getInstance().addTask(new GetRoomBannerReq(context, bonus.id, bonus.shareKey, new Callback2<AmountParser>() {
            @Override
            public void onResult(AmountParser parser) throws Exception {
                if (parser.isSuccess()) {
                    Logger.debug("shar_debug", "openShar---success");

                    if (listener != null) {
                        listener.onSharBonusClaimed(parser.amount, bonus);
                        displayedBonuses.remove(bonus);

                        listener.onBonusExpired(bonus);

                        int freeSlots = getFreeSlots();
                        List<ActionBonus> list = takeCachedActionBonuses(freeSlots);

                        if (list != null) {
                            displayedBonuses.addAll(list);
                            listener.onBonusesAdded(list);
                        }

                        freeSlots = getFreeSlots();
                        // freeSlots is read again only after something was added, so an empty
                        // share queue leaves it as the right count for the daily step.
                        if (freeSlots > 0) {
                            List<SharBonus> redPackets = takeSharBonuses(freeSlots);
                            if (redPackets != null) {
                                displayedBonuses.addAll(redPackets);
                                listener.onBonusesAdded(redPackets);
                                freeSlots = getFreeSlots();
                            }

                            if (freeSlots > 0) {
                                List<DailyBonus> redPackets1 = takeDailyBonuses(freeSlots);
                                if (redPackets1 != null) {
                                    displayedBonuses.addAll(redPackets1);
                                    listener.onBonusesAdded(redPackets1);
                                }
                            }
                        }

                        requestBonusConfig();
                    }
                } else if (parser.getErrorCode() == 5205021005L) { // 分享红包领取上限
                    Logger.debug("shar_debug", "openShar---HTTP_SHAR_BONUS_REWARD_LIMIT");
                    if (listener != null) {
                        listener.onRewardLimitReached();
                    }
                }
            }
        }));
    }

    /**
     * Claims an action bonus by id, with the same refill order as openSharBonus on success; a
     * failed response ends in onBonusFailed when a listener is set.
     */
    public void openActionBonus(final ActionBonus bonus) {
        if (bonus == null) {
            return;
        }

        TaskManager.getInstance().addTask(new GetUserProfileReq(context, bonus.id, new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser parser) throws Exception {
                if (parser.isSuccess()) {
                    if (listener != null) {
                        Logger.info(TAG, "领取非日常成功 id = " + bonus.id);
                        listener.onActionBonusClaimed(bonus);
                        displayedBonuses.remove(bonus);

                        listener.onBonusExpired(bonus);

                        int freeSlots = getFreeSlots();
                        List<ActionBonus> list = takeCachedActionBonuses(freeSlots);

                        if (list != null) {
                            displayedBonuses.addAll(list);
                            listener.onBonusesAdded(list);
                        }

                        freeSlots = getFreeSlots();
                        if (freeSlots > 0) {
                            List<SharBonus> redPackets = takeSharBonuses(freeSlots);
                            if (redPackets != null) {
                                displayedBonuses.addAll(redPackets);
                                listener.onBonusesAdded(redPackets);
                                freeSlots = getFreeSlots();
                            }

                            if (freeSlots > 0) {
                                List<DailyBonus> redPackets1 = takeDailyBonuses(freeSlots);
                                if (redPackets1 != null) {
                                    displayedBonuses.addAll(redPackets1);
                                    listener.onBonusesAdded(redPackets1);
                                }
                            }
                        }

                        requestBonusConfig();
                    }
                } else {
                    if (listener != null) {
                        listener.onBonusFailed(bonus);
                    }
                }
            }
        }));
    }

    /**
     * Requests the user's money and passes info.money to onCoinsChanged; a failed response or null
     * info sends nothing.
     */
    private void requestBonusConfig() {
        TaskManager.getInstance().addTask(new GetUserMoneyReq(context, new Callback2<MoneyParser>() {
            @Override
            public void onResult(MoneyParser parser) throws Exception {
                if (parser.isSuccess()) {
                    if (parser.info != null) {
                        if (listener != null) {
                            listener.onCoinsChanged(parser.info.money);
                        }
                    }
                }
            }
        }));
    }

    /**
     * Timers on every daily bonus, displayed or pending, are stopped before the lists are cleared,
     * so no countdown keeps running on a dropped bonus. maxBonusId starts again from 0, so a reload
     * fetches every action bonus; bountyList and the share counters are not reset here.
     */
    public void clearAll() {
        for (Bonus _bonus : displayedBonuses) {
            if (_bonus instanceof DailyBonus) {
                DailyBonus bonus = (DailyBonus) _bonus;
                bonus.stopTimer();
            }
        }

        for (DailyBonus bonus : pendingDailyBonuses) {
            bonus.stopTimer();
        }

        displayedBonuses.clear();
        pendingDailyBonuses.clear();
        cachedActionBonuses.clear();
        pendingSharBonuses.clear();
        maxBonusId = 0;

        // A cancelled java.util.Timer cannot take new tasks, so startAll builds a new one through
        // startRefreshTimer; messages already posted to handler are not removed here.
        if (refreshTimer != null) {
            refreshTimer.cancel();
        }

        if (refreshTask != null) {
            refreshTask.cancel();
        }
    }

    /**
     * The Timer runs its task on its own background thread, so each tick only posts to handler,
     * and the cache fetch and the list changes it leads to start on the handler's thread. schedule
     * with a period uses fixed delay: the first tick after refreshInterval, then one every
     * refreshInterval.
     */
    private void startRefreshTimer() {
        refreshTimer = new Timer();
        refreshTask = new TimerTask() {
            @Override
            public void run() {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        Logger.info(TAG, "倒计时到 => 拿缓存 ");
                        requestActionBonusCache(true);
                    }
                });
            }
        };
        refreshTimer.schedule(refreshTask, refreshInterval, refreshInterval);
    }

    /**
     * Called from openDailyBonus on its overdue code: the listener is told to clear first, then
     * all state is dropped and every load runs again, which also restarts the refresh timer.
     */
    public void onOverdue() {
        Logger.error(TAG, "onOverdue");
        if (listener != null) {
            listener.onCleared();
        }
        clearAll();
        startAll();
    }

}
