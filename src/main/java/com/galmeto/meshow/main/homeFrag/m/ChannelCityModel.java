/*
 * Loads the room list for the city channel. getAreaId picks an area: a positive id sends a city
 * request together with the city code, and any other value falls back to a nearby-room request.
 * Both callbacks pass their result to applyResult, which keeps the rooms gathered across pages in
 * cities and reports success, an empty list or a failure to the view.
 */
package com.galmeto.meshow.main.homeFrag.m;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.parser.RoomListParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.fragment.CityChannelFragment;
import com.galmeto.meshow.room.sns.req.CityRoomListReq;
import com.galmeto.meshow.room.sns.req.NearbyRoomListReq;
import com.galmeto.meshow.room.struct.RoomColumn;

import java.util.ArrayList;

public class ChannelCityModel extends ChannelInterface.IModel<CityChannelFragment> {
    private int cityCode;

    @Override
    public void loadChannels(int channelId, final boolean loadMore, int page) {
        // Reading the area id also refreshes cityCode from the time source, so this call must come
        // before the request is built.
        final int areaId = getAreaId();

        // An area id of zero or less means no area is selected or located, so the nearby list is
        // loaded instead. Only the city request uses cityCode.
        if (areaId > 0) {
            TaskManager.getInstance().addTask(new CityRoomListReq(getContext(), new Callback2<com.galmeto.meshow.room.sns.httpparser.RoomListParser>() {
                @Override
                public void onResult(com.galmeto.meshow.room.sns.httpparser.RoomListParser result) {
                    getView().hideLoading();
                    applyResult(result.getCode(), result.rooms, result.roomTotal, loadMore, channelId);
                }

            }, areaId, cityCode, page, 40));
        } else {
            TaskManager.getInstance().addTask(new NearbyRoomListReq(new Callback2<RoomListParser>() {
                @Override
                public void onResult(RoomListParser result) throws Exception {
                    applyResult(result.getCode(), result.getRooms(), result.getRoomTotal(), loadMore, channelId);
                }
            }, "", RoomColumn.PayInfo.API, page, 40));
        }
    }

    @Override
    public void loadTags(int tagId) {

    }

    private void applyResult(long code, ArrayList<NearbyActor> list, int roomTotal, boolean loadMore, int channelId) {
        if (code == 0) {
            // A refresh that returns no rooms shows the empty state. A load-more that returns no
            // rooms still counts as success, so the list is kept. Example: loadMore=false with an
            // empty list calls showEmpty; loadMore=true with an empty list calls onLoadSucceeded
            // and updateChannels with the list unchanged.
            if (loadMore || (list != null && list.size() > 0)) {
                getView().onLoadSucceeded(loadMore);
                if (cities == null) {
                    cities = new ArrayList<>();
                }

                // A refresh replaces the gathered rooms, while load-more appends to them.
                if (!loadMore) {
                    cities.clear();
                }

                if (list != null) {
                    cities.addAll(list);
                }
                // Every item, including items kept from earlier pages, is stamped with the key
                // built from this channel id.
                String cfKey = CommonUtils.buildCfKey("" + channelId, null);
                for (int i = 0; i < cities.size(); i++) {
                    cities.get(i).cfKey = cfKey;
                }

                // The view receives the whole gathered list and, separately, only the page just
                // fetched.
                getView().updateChannels(roomTotal, cities, list);
            } else {
                getView().showEmpty();
            }
        } else {
            getView().onLoadFailed(loadMore);
        }
    }

    /**
     * Rooms gathered across pages. The list is created lazily on the first successful result and
     * is cleared on each refresh.
     */
    private ArrayList<NearbyActor> cities;

    /**
     * Selected area id if one is set, otherwise the located one.
     */
    private int getAreaId() {
        // When the time source is null, areaId stays 0 and cityCode keeps its previous value,
        // which starts at 0.
        int areaId = 0;
        if (KKCommonApplication.getInstance().timeSource != null) {
            cityCode = KKCommonApplication.getInstance().timeSource.getCityCode();
            areaId = KKCommonApplication.getInstance().timeSource.getAreaId();
        }

        return AppSettings.getInstance().isAreaSelected() ? AppSettings.getInstance().getSelectedAreaId() : areaId;
    }
}
