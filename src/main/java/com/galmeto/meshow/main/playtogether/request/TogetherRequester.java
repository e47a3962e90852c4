/*
 * Feeds the play-together screen's TogetherView with three independent requests queued on
 * TaskManager: a room list for a tab, the season info, and the logged-in user's info. Room list
 * results go to onRoomList or onRequestFailed. Season info reaches onSeasonInfo with a success
 * flag, and user info reaches onUserInfo only on success. The three methods share no state.
 */
package com.galmeto.meshow.main.playtogether.request;

import android.content.Context;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.parser.SeasonInfoParser;
import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.req.GetSeasonInfoReq;
import com.galmeto.kkcommon.net.task.req.GetUserInfoReq;
import com.galmeto.kkcommon.presenter.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.TogetherView;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.meshow.room.sns.request.GetRoomListReq;

public class TogetherRequester extends BasePresenter<TogetherView> {

    public TogetherRequester(Context context) {
        mContext = context.getApplicationContext();
    }

    public void requestList(int seasonId, int tabId, int proType, int startIndex) {
        // Season ids 3 and 6 ask for the list with PayInfo.API, and any other id uses
        // PayInfo.CDN_HAVE; the two branches differ only in that argument.
        if (seasonId == 3 || seasonId == 6) {
            TaskManager.getInstance().addTask(new GetRoomListReq(getContext(),
                    new Callback2<RoomListParser2>() {
                        @Override
                        public void onResult(RoomListParser2 parser2) {
                            if (parser2.isSuccess())
                                getView().onRoomList(parser2);
                            else
                                getView().onRequestFailed(parser2.getCode());
                        }
                    },
                    tabId, RoomColumn.PayInfo.API, proType, startIndex));
        } else {
            TaskManager.getInstance().addTask(new GetRoomListReq(getContext(),
                    new Callback2<RoomListParser2>() {
                        @Override
                        public void onResult(RoomListParser2 parser2) {
                            if (parser2.isSuccess())
                                getView().onRoomList(parser2);
                            else
                                getView().onRequestFailed(parser2.getCode());
                        }
                    },
                    tabId, RoomColumn.PayInfo.CDN_HAVE, proType, startIndex));
        }
    }


    /**
     * 请求赛季信息，错误码为5106040101或5106040102时也回调失败结果
     */
    public void requestStatus() {
        // Uses mContext directly rather than getContext().
        TaskManager.getInstance().addTask(new GetSeasonInfoReq(mContext, new Callback2<SeasonInfoParser>() {
            @Override
            public void onResult(SeasonInfoParser parser) throws Exception {
                if (parser.isSuccess()) {
                    getView().onSeasonInfo(true, parser.seasonInfo);
                } else if (parser.getCode() == 5106040101L || parser.getCode() == 5106040102L) {
                    getView().onSeasonInfo(false, parser.seasonInfo);
                }
            }
        }));
    }

    /**
     * 请求用户信息
     */
    public void requestUserInfo() {
        // When not logged in, nothing is requested and the view gets no callback.
        if (AppConfig.getInstance().isLogin()) {
            TaskManager.getInstance().addTask(new GetUserInfoReq(mContext, AppConfig.getInstance().getUserId(), new Callback2<UserInfoParser>() {
                @Override
                public void onResult(UserInfoParser parser) throws Exception {
                    // A failed user info request is dropped without calling the view.
                    if (parser.isSuccess()) {
                        getView().onUserInfo(parser.user);
                    }
                }
            }));
        }
    }
}
