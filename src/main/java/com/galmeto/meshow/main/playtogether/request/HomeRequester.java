/*
 * Fetches the play-together home data and hands results to the attached HomeView. Banner data goes
 * to onPlayTogether, while three list requests turn their rooms into PosterItem lists for
 * onPosters. Each request is queued with TaskManager, and its callback checks isSuccess, otherwise
 * passing the error code to onRequestFailed for banners and to onListFailed for lists. The
 * converters keep only the user id and poster of each room and skip some rooms by a type or mode
 * field.
 */
package com.galmeto.meshow.main.playtogether.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.presenter.BasePresenter;
import com.galmeto.kkcommon.struct.LiveRoom;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.struct.PosterItem;
import com.galmeto.meshow.main.playtogether.view.HomeView;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.meshow.room.sns.httpparser.DollRoomListParser;
import com.galmeto.meshow.room.sns.httpparser.LiveRoomListParser;
import com.galmeto.meshow.room.sns.httpparser.PlayTogetherParser;
import com.galmeto.meshow.room.sns.request.GetDollRoomListReq;
import com.galmeto.meshow.room.sns.request.GetLiveRoomListReq;
import com.galmeto.meshow.room.sns.request.GetPlayTogetherReq;
import com.galmeto.meshow.room.sns.request.GetRoomListReq;
import com.galmeto.meshow.struct.DollRoomBean;

import java.util.ArrayList;
import java.util.List;

public class HomeRequester extends BasePresenter<HomeView> {

    public HomeRequester(Context context) {
        // Stores the application context rather than the one passed in, in the inherited mContext
        // field.
        mContext = context.getApplicationContext();
    }

    public void requestBanners() {
        TaskManager.getInstance().addTask(new GetPlayTogetherReq(getContext(),
                new Callback2<PlayTogetherParser>() {
                    @Override
                    public void onResult(PlayTogetherParser parser2) {
                        if (parser2.isSuccess())
                            getView().onPlayTogether(parser2.getPlayTogether());
                        else
                            getView().onRequestFailed(parser2.getCode());
                    }
                }));
    }

    /**
     * convert picks the result shape: true turns the rooms into posters for onPosters, and false
     * passes the whole parser to onRoomList. The payment info sent is always
     * RoomColumn.PayInfo.API.
     */
    public void requestPlayTogether(int tabId, int proType, int startIndex, final boolean convert) {
        TaskManager.getInstance().addTask(new GetRoomListReq(getContext(),
                new Callback2<RoomListParser2>() {
                    @Override
                    public void onResult(RoomListParser2 parser2) {
                        if (parser2.isSuccess()) {
                            if (convert) {
                                getView().onPosters(convertBtList(parser2.getRooms()));
                            } else {
                                getView().onRoomList(parser2);
                            }
                        } else
                            getView().onListFailed(parser2.getCode());
                    }
                },
                tabId, RoomColumn.PayInfo.API, proType, startIndex));
    }

    public void requestTabs() {
        // Fetches a live room list and, on success, delivers it as posters through onPosters like
        // the other list requests.
        TaskManager.getInstance().addTask(new GetLiveRoomListReq(getContext(), 0, 3,
                new Callback2<LiveRoomListParser>() {
                    @Override
                    public void onResult(LiveRoomListParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onPosters(convertByList(parser.getRooms()));
                        } else
                            getView().onListFailed(parser.getCode());
                    }
                }));
    }

    /**
     * Results are delivered as posters; RoomListRequester makes the same request but passes the
     * unconverted data.
     */
    public void requestRoomList(int startIndex, int count, int cataId) {
        TaskManager.getInstance().addTask(new GetDollRoomListReq(getContext(), startIndex, count, cataId,
                new Callback2<DollRoomListParser>() {
                    @Override
                    public void onResult(DollRoomListParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onPosters(convertRoomList(parser.getDollRoom().getRoomList()));
                        } else {
                            getView().onListFailed(parser.getCode());
                        }
                    }
                }));
    }

    /**
     * Keeps actors whose liveType is nonzero; null or empty input gives an empty list, never null.
     */
    private List<PosterItem> convertBtList(List<NearbyActor> list) {
        List<PosterItem> ret = new ArrayList<PosterItem>();
        if (list != null && !list.isEmpty()) {
            for (NearbyActor actor : list) {
                if (actor.liveType != 0) {
                    PosterItem item = new PosterItem();
                    item.setUserId(actor.userId);
                    item.setPoster(actor.poster);
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Unlike the other two converters, this one filters on roomMode, dropping rooms whose mode is
     * 2.
     */
    private List<PosterItem> convertByList(List<LiveRoom> list) {
        List<PosterItem> ret = new ArrayList<PosterItem>();
        if (list != null && !list.isEmpty()) {
            for (LiveRoom room : list) {
                if (room.roomMode != 2) {
                    PosterItem item = new PosterItem();
                    item.setUserId(room.userId);
                    item.setPoster(room.poster);
                    ret.add(item);
                }
            }
        }
        return ret;
    }

    /**
     * Keeps rooms whose live type is nonzero and uses the 256 poster path as the image.
     */
    private List<PosterItem> convertRoomList(List<DollRoomBean.RoomListBean> list) {
        List<PosterItem> ret = new ArrayList<PosterItem>();
        if (list != null && !list.isEmpty()) {
            for (DollRoomBean.RoomListBean bean : list) {
                if (bean.getLiveType() != 0) {
                    PosterItem item = new PosterItem();
                    item.setUserId(bean.getUserId());
                    item.setPoster(bean.getPoster_path_256());
                    ret.add(item);
                }
            }
        }
        return ret;
    }
}
