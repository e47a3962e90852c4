/*
 * Builds the ordered list of home tabs. It merges remote plates with two fixed channels (hot and
 * recommend) and a city channel, applies stored weights and a new-user guide channel, then saves
 * the result in FollowManager and passes it to the view. The first successful plate response also
 * turns plate order into scores, which are saved through ChannelWeightStore on a background
 * thread.
 */
package com.galmeto.meshow.main.homeFrag.m;

import android.support.annotation.NonNull;
import android.text.TextUtils;

import com.galmeto.bangim.common.log.LogUtil;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.db.ConfigDatabase;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.LocationUtil;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.util.TimeUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.homeFrag.FollowManager;
import com.galmeto.meshow.main.homeFrag.i.HomeInterface;
import com.galmeto.meshow.main.playtogether.data.ChannelWeightStore;
import com.galmeto.meshow.room.sns.httpparser.PlateListParser;
import com.galmeto.meshow.room.sns.req.PlateListReq;
import com.galmeto.meshow.struct.HomeItem;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class HomeModel extends HomeInterface.IModel<HomeInterface.HomeView> {
    private final ChannelWeightStore playTogether = new ChannelWeightStore();
    /**
     * The weight map is read once, when the model is constructed. Weights saved later by
     * updateScores reach this map only if the store hands back a live map.
     */
    private final Map<String, Integer> playTogetherWeights = playTogether.getWeights();
    

    /**
     * The follow list that buildChannelList saves in FollowManager later stops this fetch: once
     * more than one channel is known, calling this again does nothing.
     */
    public void loadHomeChannels() {
        List<HomeItem> followList = FollowManager.getInstance().getFollowList();
        LogUtil.log("DMC","size ="+(null == followList ? 0 : followList.size()));
        // The log above tolerates a missing followList, reporting its size as 0.
        // The remote list is fetched only when at most one channel is known; a default
        // list is shown first so the tabs are not empty meanwhile.
        if (null == followList || followList.size() <= 1) {
            // The default list is built right away. If the request fails, the view keeps only
            // these defaults.
            buildChannelList(null);
            TaskManager.getInstance().addTask(new PlateListReq(new Callback2<PlateListParser>() {
                @Override
                public void onResult(PlateListParser result) {
                    if (result.getCode() == 0) {
                        // Scores are saved before the list is built, but buildChannelList reads
                        // playTogetherWeights rather than these new scores.
                        updateScores(result.getPlates());
                        buildChannelList(result.getPlates());
                    }
                }
            }));
        }
    }

    /**
     * Plate id, as a string, mapped to its score. It is filled only once per model, because
     * updateScores returns early whenever the map already exists.
     */
    Map<String, Integer> scoreMap;

    private void updateScores(final List<HomeItem> charmRankItems) {
        if (null == scoreMap) {
            scoreMap = new HashMap<>();
            if (null != charmRankItems) {
                for (int i = 0; i < charmRankItems.size(); i++) {
                    // Score is 100 minus the plate's order. Example: order 3 gives 97, so plates
                    // listed earlier get higher scores.
                    scoreMap.put(String.valueOf(charmRankItems.get(i).id), 100 - charmRankItems.get(i).order);
                }
            }
            // Weights are saved only when at least one plate was received, and the save runs off
            // the calling thread.
            if(scoreMap.size()>0) {
                BackgroundExecutor.getInstance().execute(new Runnable() {
                    @Override
                    public void run() {
                        playTogether.saveWeights(scoreMap);
                    }
                });
            }
        }
    }
    /**
     * With null or empty input this yields [hot, recommend, city]. Otherwise remote plates come
     * first, the guide channel is moved to the front, and the fixed channels are inserted after
     * the first plate. Items past the follower limit are then sorted by weight.
     */
    private void buildChannelList(List<HomeItem> charmRankItems) {
        List<HomeItem> topPlates = defaultChannels();
        List<HomeItem> finalDataList = new ArrayList<>();

        //城市频道
        HomeItem cityItem = createCityChannel();

        //其他普通频道
        if (null != charmRankItems && charmRankItems.size() != 0) {
            int newGuidePage;
            if (TextUtils.isEmpty(ConfigDatabase.getInstance().getValue("new_user_guide_page"))) {
                newGuidePage = 0;
            } else {
                // A stored value that is not a number makes Integer.parseInt throw
                // NumberFormatException. An empty or missing value means there is no guide
                // channel.
                newGuidePage = Integer.parseInt(ConfigDatabase.getInstance().getValue("new_user_guide_page"));
            }
            // finalDataList is still empty here, so size is 0 and the guide channel is moved to
            // the head of the list.
            int size = finalDataList.size();//用于移动插入的
            HomeItem hasGuideChannel = null;
            for (int i = 0; i < charmRankItems.size(); i++) {
                HomeItem item = charmRankItems.get(i);
                Integer score = playTogetherWeights.get("" + item.id);
                // A plate with no stored weight gets 0, which places it after every plate with a
                // positive weight when the tail is sorted.
                item.weight = score == null ? 0 : score;
                // Duplicates, as judged by HomeItem.equals, are skipped, and only the first one is
                // kept.
                if (!finalDataList.contains(item)) {// 去除相同频道
                    finalDataList.add(item);
                    //处理新手引导
                    if (newGuidePage != 0 && item.id == newGuidePage) {
                        hasGuideChannel = item;
                    }
                }
            }
            if (null != hasGuideChannel) {
                finalDataList.remove(hasGuideChannel);
                finalDataList.add(size, hasGuideChannel);
            }

            // defaultChannels always returns two items, so this branch always runs. Example:
            // remote plates [A, B, C] become [A, hot, city, recommend, B, C].
            if (topPlates.size() >0) {//有截流频道 其他频道显示在截流频道后
                topPlates.add(1, cityItem);
                finalDataList.addAll(1, topPlates);
            }

            // Only items after the first getMaxFollowers() positions are sorted, and the sort
            // works on the subList view of the list itself. The comparator orders by weight,
            // highest first: weights 5 and 9 put the item with 9 first.
            if (finalDataList.size() >= FollowManager.getInstance().getMaxFollowers()) {
                //对非首访频道排序
                Collections.sort(finalDataList.subList(FollowManager.getInstance().getMaxFollowers(), finalDataList.size()),
                        new Comparator<HomeItem>() {
                            @Override
                            public int compare(HomeItem o1, HomeItem o2) {
                                return compareItems(o1, o2);
                            }

                            public int compareItems(HomeItem o1, HomeItem o2) {
                                return o2.weight - o1.weight;
                            }
                        });
            }
        } else {
            // When there are no remote plates, no weights or guide channel are applied.
            finalDataList.addAll(topPlates);
            finalDataList.add(cityItem);
        }

        // Saving the list here is what later stops loadHomeChannels from fetching plates again.
        FollowManager.getInstance().setFollowList(finalDataList);

        getView().onHomeDataLoaded(finalDataList);
    }

    @NonNull
    private List<HomeItem> defaultChannels() {
        List<HomeItem> topPlates = new ArrayList<>();
        HomeItem liveItem = new HomeItem(16, ResourceUtil.getString(R.string.kk_meshow_channel_recommend_title));
        liveItem.iconRes = R.drawable.kk_meshow_channel_recommond;
        HomeItem lightItem = new HomeItem(-1, ResourceUtil.getString(R.string.kk_meshow_channel_hot_title));//热门
        lightItem.iconRes = R.drawable.kk_meshow_channel_hot;
        topPlates.add(lightItem);
        topPlates.add(liveItem);
        return topPlates;
    }

    @NonNull
    private HomeItem createCityChannel() {
        String cityName = ResourceUtil.getString(R.string.kk_meshow_channel_city_title);
        LogUtil.log("hsw", "cityInfo = is area selected=" + AppSettings.getInstance().isAreaSelected());
        if (AppSettings.getInstance().isAreaSelected()) {
            cityName = AppSettings.getInstance().getSelectedAreaName();
        } else {
            TimeUtils.TimeSource timeSource = KKCommonApplication.getInstance().timeSource;
            if (null == timeSource) {
                checkLocation();
            } else if (!TextUtils.isEmpty(timeSource.cityName)) {
                cityName = timeSource.cityName;
            }
        }
        LogUtil.log("hsw", "cityInfo =" + cityName);
        HomeItem cityItem = new HomeItem(42, cityName);
        cityItem.iconRes = R.drawable.kk_meshow_channel_city;
        return cityItem;
    }

    /**
     * Always returns false. Without location permission it only marks the location prompt as
     * shown. With permission, a longitude of zero or less asks for a fresh location fix; otherwise
     * the city is looked up from the stored coordinates.
     */
    public boolean checkLocation() {
        if (!LocationUtil.hasLocationPermission()) {
            if (!AppSettings.getInstance().isLocationPromptShown()) {
                AppSettings.getInstance().setLocationPromptShown(true);
            }
        } else {
            if (KKCommonApplication.getInstance().longitude <= 0) {
                LocationUtil.requestLocation();
            } else {
                LocationUtil.requestCityInfo(KKCommonApplication.getInstance().latitude, KKCommonApplication.getInstance().longitude);
            }
        }
        return false;
    }

    public void setCurrentTab(int plateId) {
        if(playTogether != null) {
            // The plate id is passed to the weight store as a string.
            playTogether.setCurrentPlate(plateId+"");
        }
    }
}
