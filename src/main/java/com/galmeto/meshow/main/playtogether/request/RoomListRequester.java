/*
 * Loads a page of category rooms by start index, count and category id. It passes the whole parsed
 * room object to RoomListView.onRoomListLoaded, or the error code to onRequestFailed. The same
 * request in HomeRequester converts the rooms to posters instead.
 */
package com.galmeto.meshow.main.playtogether.request;

import android.content.Context;

import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.presenter.BasePresenter;
import com.galmeto.meshow.main.playtogether.view.RoomListView;
import com.galmeto.meshow.room.sns.httpparser.DollRoomListParser;
import com.galmeto.meshow.room.sns.request.GetDollRoomListReq;

public class RoomListRequester extends BasePresenter<RoomListView> {

    public RoomListRequester(Context context) {
        // Stores the application context, not the caller's, in the inherited mContext field.
        mContext = context.getApplicationContext();
    }

    public void requestRoomList(int startIndex, int count, int cataId) {
        TaskManager.getInstance().addTask(new GetDollRoomListReq(getContext(), startIndex, count, cataId,
                new Callback2<DollRoomListParser>() {
                    @Override
                    public void onResult(DollRoomListParser parser) throws Exception {
                        if (parser.isSuccess()) {
                            getView().onRoomListLoaded(parser.getDollRoom());
                        } else {
                            getView().onRequestFailed(parser.getCode());
                        }
                    }
                }));
    }
}
