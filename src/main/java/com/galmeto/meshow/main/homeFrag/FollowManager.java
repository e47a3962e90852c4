/*
 * Keeps one shared instance that caches the home follow list and a current user id, and reacts to
 * results broadcast through CallbackManager. init must run first, since getInstance returns null
 * until then and again after destroy. The constructor registers the instance for results and reads
 * its limits and name lists from ConfigManager and its starting user id from AppSettings. onResult
 * handles only ResultHolder results: one flag zeroes the user id, two others fill it from
 * AppSettings when it is zero, and another rewrites subtitles in the cached list.
 */
package com.galmeto.meshow.main.homeFrag;

import android.text.TextUtils;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.callback.CollectionUtils;
import com.galmeto.kkcommon.callback.ValueCallback;
import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.struct.HomeItem;

import java.util.ArrayList;
import java.util.List;

public class FollowManager implements Callback2<BaseParser> {
    /**
     * Set only by init and cleared by destroy, so getInstance returns null outside that window.
     */
    static FollowManager instance;
    /**
     * Key returned by CallbackManager.register; destroy passes it back to unregister so this
     * instance stops getting results.
     */
    private final String registrationId;
    private final int maxFollowers;
    private final int maxFollowing;
    private final int maxFollowQuota;
    /**
     * Zero means no user; onResult writes every change back to AppSettings as the last user id.
     */
    private long currentUserId = 0;
    // 关注列表
    private List<HomeItem> followList = new ArrayList<>();
    private String[] highlightNames = null;
    private final String[] excludedNames;

    private FollowManager() {
        // Registering here means each instance built by the factory starts receiving onResult
        // calls at once.
        registrationId = CallbackManager.getInstance().register(this);
        this.maxFollowers = ConfigManager.getInstance().getConfig().getMaxFollowers();
        this.maxFollowing = ConfigManager.getInstance().getConfig().getMaxFollowing();
        this.maxFollowQuota = ConfigManager.getInstance().getConfig().getMaxFollowQuota();
        currentUserId = AppSettings.getInstance().getLastUserId();
        highlightNames = ConfigManager.getInstance().getConfig().getHighlightNames();
        excludedNames = ConfigManager.getInstance().getConfig().getExcludedNames();
    }

    public static FollowManager getInstance() {
        return instance;
    }

    /**
     * Each call replaces the shared instance with a newly built and newly registered one.
     */
    public static void init() {
        instance = FollowManagerFactory.create();
    }

    /**
     * Leaves followList null; of the methods here only onResult checks for that.
     */
    public void destroy() {
        CallbackManager.getInstance().unregister(registrationId);
        followList.clear();
        followList = null;
        highlightNames = null;
        instance = null;
    }

    public void clearFollowList() {
        followList.clear();
    }

    @Override
    public void onResult(BaseParser au) throws Exception {
        // Results that are not ResultHolder instances are ignored.
        if (au instanceof ResultHolder) {

            switch (au.getFlag()) {
                case -65516:
                    currentUserId = 0;
                    AppSettings.getInstance().setLastUserId(currentUserId);
                    break;
                case -65501:
                case -65495:
                    // The id is filled only when none is stored, so repeated flags keep a nonzero
                    // id unchanged.
                    if (currentUserId == 0) {
                        currentUserId = AppSettings.getInstance().getUserId();
                        AppSettings.getInstance().setLastUserId(currentUserId);
                    }
                    break;
                case -65402:
                    // Items of type 42 take the time source text as subtitle; other types, or a
                    // missing or empty text, keep their subtitle. The items are changed in place,
                    // so a list obtained from getFollowList shows the change.
                    if (followList != null && followList.size() > 0) {
                        CollectionUtils.forEachItem(followList, new ValueCallback<HomeItem>() {
                            @Override
                            public void accept(HomeItem homeItem) {
                                if (homeItem.type == 42 &&
                                        KKCommonApplication.getInstance().timeSource != null &&
                                        !TextUtils.isEmpty(KKCommonApplication.getInstance().timeSource.text)) {
                                    homeItem.subtitle = KKCommonApplication.getInstance().timeSource.text;
                                }
                            }
                        });
                    }
                    break;
                default:
                    break;
            }

        }


    }

    public int getMaxFollowers() {
        return maxFollowers;
    }

    /**
     * Returns the live list, not a copy, so changes made by the caller affect this manager.
     */
    public List<HomeItem> getFollowList() {
        return followList;
    }

    public void setFollowList(List<HomeItem> followList) {
        // A null or empty argument leaves the list untouched, so emptying goes through
        // clearFollowList. Elements are copied into the existing list, so references from
        // getFollowList stay valid.
        if(followList != null && followList.size() != 0) {
            this.followList.clear();
            this.followList.addAll(followList);
        }
    }

    /**
     * Only caller of the private constructor; init builds the instance through it.
     */
    static class FollowManagerFactory{
        static FollowManager create() {
            return new FollowManager();
        }
    }
}
