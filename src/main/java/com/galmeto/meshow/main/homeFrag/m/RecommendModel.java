/*
 * Supplies data for the recommend tab. Room lists come from RecommendRoomListReq, banners come
 * from the recommend plate, and an extra load-more request uses RecommendMoreReq. Results are
 * gathered in recommendList. Successful first-page and paged responses update cursor, which later
 * paged requests send back to the server.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.RoomListCache;
import com.galmeto.meshow.main.homeFrag.i.RecommendInterface;
import com.galmeto.meshow.main.homeFrag.fragment.RecommendFragment;
import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.meshow.room.sns.req.PlateBannerReq;
import com.galmeto.meshow.room.sns.req.RecommendMoreReq;
import com.galmeto.meshow.room.sns.req.RecommendRoomListReq;

import java.util.ArrayList;

public class RecommendModel extends RecommendInterface.IModel<RecommendFragment> {
    private static final String TAG = RecommendModel.class.getSimpleName();
    
    @Override
    public void loadChannels(int channelId, boolean reFresh, int page) {
        requestRecommend(channelId, reFresh, page);
    }

    /**
     * Requests after page 0 send the cursor saved from the last successful result; page 0 sends
     * -1. This path passes recommend type 0, and requestRecommend passes type 1.
     */
    public void loadRecommendPage(final int channelId, final boolean loadMore, final int page) {
        if (page > 0) {
            TaskManager.getInstance().addTask(new RecommendRoomListReq(getContext(), new Callback2<RoomListParser2>() {
                @Override
                public void onResult(RoomListParser2 result) throws Exception {
                    handleRecommendResult(result, channelId, loadMore, page);
                }
            }, page, 40, 0, cursor));
        } else {
            TaskManager.getInstance().addTask(new RecommendRoomListReq(getContext(), new Callback2<RoomListParser2>() {
                @Override
                public void onResult(RoomListParser2 result) throws Exception {
                    handleRecommendResult(result, channelId, loadMore, page);
                }
            }, page, 40, 0, -1));
        }
    }

    /**
     * A refresh clears recommendList and a load-more appends to it. A refresh with no rooms shows
     * the empty state. Page 0 also replaces the shared room cache.
     */
    private void handleRecommendResult(RoomListParser2 result, int channelId, boolean loadMore, int page) {
        getView().hideLoading();
        if (result.getCode() == 0) {
            if (loadMore || (result.getRooms() != null && result.getRooms().size() > 0)) {
                getView().onLoadSucceeded(loadMore);
                if (recommendList == null) {
                    recommendList = new ArrayList<>();
                }

                if (!loadMore) {
                    recommendList.clear();
                }

                recommendList.addAll(result.getRooms());
                String cfKey = CommonUtils.buildCfKey("" + channelId, null);
                for (int i = 0; i < recommendList.size(); i++) {
                    recommendList.get(i).cfKey = cfKey;
                }

                int roomTotal = result.getRoomTotal();
                if (0 == page) {
                    RoomListCache.getInstance().setRooms(recommendList);
                }
                
                getView().updateChannels(roomTotal, recommendList, result.getRooms());
                // The cursor is updated only after a successful, non-empty response (or any
                // successful load-more). Failures and empty refreshes leave the previous value.
                cursor = result.getRoomListIndex();
            } else {
                getView().showEmpty();
            }
        } else {
            getView().onLoadFailed(loadMore);
        }
    }

    /**
     * Position returned by the last applied response. It starts at 0 and is sent with requests
     * after page 0.
     */
    private int cursor;

    @Override
    public void loadTags(int tagId) {
        // tagId is ignored; the recommend plate banners are always loaded.
        loadRecommendBanners();
    }
    private ArrayList<NearbyActor> recommendList;



    /**
     * Handles results the same way handleRecommendResult does, but always requests type 1 with
     * cursor -1, whatever the page.
     */
    private void requestRecommend(int channelId, final boolean loadMore, int page) {
        final int recommendType = 1;
        Callback2<RoomListParser2> callback = new Callback2<RoomListParser2>() {
            @Override
            public void onResult(RoomListParser2 result) {
                getView().hideLoading();
                if (result.getCode() == 0) {
                    if (loadMore || (result.getRooms() != null && result.getRooms().size() > 0)) {
                        getView().onLoadSucceeded(loadMore);
                        if (recommendList == null) {
                            recommendList = new ArrayList<>();
                        }

                        if (!loadMore) {
                            recommendList.clear();
                        }

                        recommendList.addAll(result.getRooms());
                        String cfKey = CommonUtils.buildCfKey("" + channelId, null);
                        for (int i = 0; i < recommendList.size(); i++) {
                            recommendList.get(i).cfKey = cfKey;
                        }

                        int roomTotal = result.getRoomTotal();
                        if (0 == page) {
                            RoomListCache.getInstance().setRooms(recommendList);
                        }

                        getView().updateChannels(roomTotal, recommendList, result.getRooms());
                        cursor = result.getRoomListIndex();
                    } else {
                        getView().showEmpty();
                    }
                } else {
                    getView().onLoadFailed(loadMore);
                }
            }
        };
        TaskManager.getInstance().addTask(new RecommendRoomListReq(getContext(), callback, page, 40, recommendType, -1));
    }

    private void loadRecommendBanners() {
        TaskManager.getInstance().addTask(new PlateBannerReq(new Callback2<BannerListParser>() {
            @Override
            public void onResult(BannerListParser result) {
                if (result.getCode() == 0) {
                    ArrayList<BannerInfo> bannerInfos = result.banners;
                    if (bannerInfos != null && bannerInfos.size() > 0) {
                        getView().updateItems(bannerInfos);
                    } else {
                        getView().updateItems(new ArrayList<BannerInfo>());
                    }
                } else {
                    getView().onTagsLoadFailed();
                }
            }
        }, PlateBannerReq.RECOMMEND_PLATE));
    }
    /**
     * Appends without clearing and leaves the cursor and the room cache as they are. Only the
     * newly fetched rooms go to onDataLoaded. An unsuccessful result only hides the loading state.
     */
    public void loadMoreRooms(int channelId) {
        TaskManager.getInstance().addTask(new RecommendMoreReq(new Callback2<RoomListParser2>() {
            @Override
            public void onResult(RoomListParser2 result) throws Exception {
                getView().hideLoading();
                if (result.isSuccess()) {
                    if (recommendList == null) {
                        recommendList = new ArrayList<>();
                    }

                    recommendList.addAll(result.getRooms());
                    // The whole list is stamped again, so earlier rooms also get this channel's
                    // key.
                    String cfKey = CommonUtils.buildCfKey("" + channelId, null);
                    for (int i = 0; i < recommendList.size(); i++) {
                        recommendList.get(i).cfKey = cfKey;
                    }

                    getView().onDataLoaded(result.getRooms());
                }
            }
        }));
    }
}
