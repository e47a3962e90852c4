/*
 * Supplies data for a general channel tab. loadChannels fetches paged room lists into the shared
 * channels list. loadTags fetches either the default banner list or the banners of a plate. Every
 * callback reports to the view, and a successful first page is also stored in RoomListCache.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.RoomListCache;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.fragment.ChannelFragment;
import com.galmeto.kkcommon.parser.BannerListParser;
import com.galmeto.meshow.room.sns.req.BannerListReq;
import com.galmeto.meshow.room.sns.req.ChannelRoomListReq;
import com.galmeto.meshow.room.sns.req.PlateBannerReq;
import com.galmeto.meshow.room.struct.RoomColumn;

import java.util.ArrayList;

public class ChannelModel extends ChannelInterface.IModel<ChannelFragment> {
    private ArrayList<NearbyActor> channels;

    @Override
    public void loadChannels(int channelId, boolean reFresh, int page) {
        requestChannels(channelId, reFresh, page);
    }

    @Override
    public void loadTags(int tagId) {
        // Tag 651 loads the default banner list. Any other tag id is passed to loadCategories as a
        // plate id.
        switch (tagId) {
            case 651:
                loadBanners();
                break;
            default:
                loadCategories(tagId);
        }
    }

    /**
     * Each request adds its callback to the task manager and returns at once. The callback then
     * updates channels, so results that arrive out of order are applied in the order they arrive.
     */
    private void requestChannels(final int channelId, final boolean loadMore, int page) {
        Callback2<RoomListParser2> callback = new Callback2<RoomListParser2>() {
            @Override
            public void onResult(RoomListParser2 result) {
                getView().hideLoading();
                if (result.getCode() == 0) {
                    // A refresh with no rooms shows the empty state. A load-more with no rooms
                    // still reports success and keeps the current list.
                    if (loadMore || (result.getRooms() != null && result.getRooms().size() > 0)) {
                        getView().onLoadSucceeded(loadMore);
                        if (channels == null) {
                            channels = new ArrayList<>();
                        }

                        if (!loadMore) {
                            channels.clear();
                        }

                        if (result.getRooms() != null) {
                            channels.addAll(result.getRooms());
                        }
                        String cfKey = CommonUtils.buildCfKey("" + channelId, null);
                        for (int i = 0; i < channels.size(); i++) {
                            channels.get(i).cfKey = cfKey;
                        }

                        int roomTotal = result.getRoomTotal();
                        // Only page 0 replaces the shared room cache. Later pages grow the same
                        // list object, so whether the cache sees them depends on whether setRooms
                        // keeps the reference.
                        if (0 == page) {
                            RoomListCache.getInstance().setRooms(channels);
                        }

                        // The view receives the total count, the full gathered list and the page
                        // just fetched.
                        getView().updateChannels(roomTotal, channels, result.getRooms());
                    } else {
                        getView().showEmpty();
                    }
                } else {
                    getView().onLoadFailed(loadMore);
                }
            }
        };

        // Each request asks for 40 rooms per page.
        TaskManager.getInstance().addTask(new ChannelRoomListReq(getContext(), callback, channelId, RoomColumn.PayInfo.CDN_HAVE,
                page, 40));
    }

    private void loadBanners() {
        TaskManager.getInstance().addTask(new BannerListReq(new Callback2<BannerListParser>() {
            @Override
            public void onResult(BannerListParser result) {
                if (result.getCode() == 0) {
                    ArrayList<BannerInfo> bannerInfos = result.banners;
                    if (bannerInfos != null && bannerInfos.size() > 0) {
                        getView().updateItems(bannerInfos);
                    } else {
                        // An empty or missing banner list still calls updateItems, with an empty
                        // list, so the view can clear old items. Only a nonzero code calls
                        // onTagsLoadFailed.
                        getView().updateItems(new ArrayList<BannerInfo>());
                    }
                } else {
                    getView().onTagsLoadFailed();
                }
            }
        }, BannerListReq.DEFAULT_TYPE, BannerListReq.DEFAULT_PLATE));
    }

    /**
     * Uses the same success, empty and failure handling as loadBanners, but asks for the banners
     * of the given plate.
     */
    private void loadCategories(int plateId) {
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
        }, plateId));
    }
}
