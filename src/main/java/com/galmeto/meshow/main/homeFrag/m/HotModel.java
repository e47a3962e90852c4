/*
 * Supplies data for the hot tab: a paged hot room list, a weekly gift ranking and the banners of
 * the hot plate. Each load adds a request to TaskManager, and its callback reports to the view.
 * Room pages are gathered in hotList, and the first page is also stored in RoomListCache.
 * emptyPageCount, shared across calls, limits how many empty pages in a row are applied.
 */
package com.galmeto.meshow.main.homeFrag.m;

import android.app.Activity;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.RoomListCache;
import com.galmeto.meshow.main.homeFrag.i.HotInterface;
import com.galmeto.meshow.main.homeFrag.fragment.HotFragment;
import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.meshow.room.sns.httpparser.WeeklyGiftParser;
import com.galmeto.meshow.room.sns.req.HotRoomListReq;
import com.galmeto.meshow.room.sns.req.PlateBannerReq;
import com.galmeto.meshow.room.sns.req.WeeklyGiftRankReq;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public class HotModel extends HotInterface.IModel<HotFragment> {
    private ArrayList<NearbyActor> hotList;

    /**
     * The request asks for hot list type 1 with 40 rooms per page. Page 0 also replaces the shared
     * room cache.
     */
    public void loadHotRooms(final boolean loadMore, int page) {
        Callback2<RoomListParser2> callback = new Callback2<RoomListParser2>() {
            @Override
            public void onResult(RoomListParser2 result) {
                getView().hideLoading();
                if (result.getCode() == 0) {
                    if (loadMore || (result.getRooms() != null && result.getRooms().size() > 0)) {
                        getView().onLoadSucceeded(loadMore);
                            // Up to two empty pages in a row are applied; from the third on, the
                            // callback returns before the list changes. onLoadSucceeded has
                            // already been called by then. Example: empty, empty, empty gives
                            // counts 1, 2 and then an early return, and any non-empty page resets
                            // the count to 0.
                            if (result.getRooms() == null || result.getRooms().size() == 0) {
                                if (emptyPageCount >= 2) {
                                    return;
                                }
                                emptyPageCount++;
                            } else {
                                emptyPageCount = 0;
                            }

                        if (hotList == null) {
                            hotList = new ArrayList<>();
                        }

                        // A refresh clears the gathered rooms before the new page is added.
                        if (!loadMore) {
                            hotList.clear();
                        }

                        if (result.getRooms() != null) {
                            hotList.addAll(result.getRooms());
                        }
                        // Every gathered room gets the fixed key for the "Hot" list, whatever page
                        // it came from.
                        String cfKey = CommonUtils.buildCfKey("Hot", null);
                        for (int i = 0; i < hotList.size(); i++) {
                            hotList.get(i).cfKey = cfKey;
                        }

                        int roomTotal = result.getRoomTotal();
                        if (0 == page) {
                            RoomListCache.getInstance().setRooms(hotList);
                        }
                        // The view receives the total count, the full gathered list and the page
                        // just fetched.
                        getView().updateChannels(roomTotal, hotList, result.getRooms());
                    } else {
                        getView().showEmpty();
                    }
                } else {
                    getView().onLoadFailed(loadMore);
                }
            }
        };

        TaskManager.getInstance().addTask(new HotRoomListReq(getContext(), callback, 1, RoomColumn.PayInfo.API,
                page, 40));
    }

    /**
     * Number of empty pages in a row seen so far. Any non-empty page resets it to 0.
     */
    private int emptyPageCount;

    public void loadHotTags() {
        TaskManager.getInstance().addTask(new WeeklyGiftRankReq(new Callback2<WeeklyGiftParser>() {
            @Override
            public void onResult(WeeklyGiftParser result) {
                long code = result.getCode();
                if (code == 0) {
                    // A successful response with no ranking list sends nothing to the view.
                    if (result.giftRanks != null) {
                        List giftRanks = result.giftRanks;
                        getView().updateList(giftRanks.size(), giftRanks);
                    }
                } else {
                    getView().onRankLoadFailed();
                    // Two particular error codes also show an alert with the invalid-token
                    // message. getContext() is cast to Activity here, so the context must be an
                    // Activity.
                    if (code == 30001005L || code == 30001007L) {
                        CommonUtils.showAlertDialog((Activity) getContext(), getContext().getString(R.string.app_name), getContext().getString(R.string.kk_error_http_invalid_token), false);
                    }
                }
            }
        }));
    }

    public void loadHotCategories() {
        TaskManager.getInstance().addTask(new PlateBannerReq(new Callback2<BannerListParser>() {
            @Override
            public void onResult(BannerListParser result) {
                if (result.getCode() == 0) {
                    ArrayList<BannerInfo> bannerInfos = result.banners;
                    // An empty or missing banner list still calls updateItems, with an empty list,
                    // so old items are cleared.
                    if (bannerInfos != null && bannerInfos.size() > 0) {
                        getView().updateItems(bannerInfos);
                    } else {
                        getView().updateItems(new ArrayList<BannerInfo>());
                    }
                } else {
                    getView().onTagsLoadFailed();
                }
            }
        }, PlateBannerReq.HOT_PLATE));
    }
}
