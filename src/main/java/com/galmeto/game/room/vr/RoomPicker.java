/*
 * Requests a room list, picks one eligible room at random and reports it to a single registered
 * listener, or reports null when no room qualifies. requestRooms records the room to exclude and
 * queues the request. The callback field filters the result against that id.
 */
package com.galmeto.game.room.vr;

import com.galmeto.game.room.request.RoomRequest;
import com.galmeto.game.room.param.RequestParams;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.Logger;

import java.util.ArrayList;
import java.util.List;

public class RoomPicker {

    final String tag = getClass().getSimpleName();
    long currentRoomId;
    OnRoomSelectedListener listener;
    List<NearbyActor> availableList = new ArrayList<>();
    /**
     * A result with a non-zero code produces no listener call at all.
     */
    RoomListCallback callback = new RoomListCallback() {

        @Override
        public void onResult(RoomListParser2 parser) {
            if (parser.getCode() == 0) {
                // 解析出房间列表
                ArrayList<NearbyActor> list = parser.getRooms();
                // The list field is reused, so it is cleared before each result is filtered.
                availableList.clear();
                for(int i=0; i<list.size(); i++){
                    NearbyActor rt  = list.get(i);
                    // Keeps rooms whose liveState is non-zero, that are not the room passed to
                    // requestRooms, and whose roomType is 12 or 13.
                    if(rt.liveState != 0 && rt.roomId != currentRoomId && (rt.roomType == 12 || rt.roomType == 13)){
                        availableList.add(rt);
                    }
                }
                // 从符合条件的房间中随机选一个
                if (availableList.size() == 0 ) {
                    if(listener != null){
                        listener.onRoomSelected(null);
                    }
                }else{
                    if(listener != null){
                        // Math.random() is in [0,1), so the cast gives an index from 0 to size-1.
                        // With 3 rooms, 0.7 gives 2.1, which is index 2.
                        listener.onRoomSelected(availableList.get((int) (Math.random() * availableList.size())));
                    }
                    Logger.debug(tag,"availableList-->"+availableList.size());
                }
            }
        }
    };

    public void requestRooms(long roomId) {
        // Stored before the request is queued because the callback reads it when the result
        // arrives. A second call before then changes which room is excluded.
        this.currentRoomId = roomId;
        TaskManager.getInstance().addTask(new RoomRequest(callback, 651, RequestParams.RequestSource.API, 0, 20));
    }


    public void setOnRoomSelectedListener(OnRoomSelectedListener listener) {
        this.listener = listener;
    }

    public static interface OnRoomSelectedListener {
        void onRoomSelected(NearbyActor roomInfo);
    }


    /**
     * Abstract so the field above can be an anonymous Callback2 that supplies onResult.
     */
    abstract class RoomListCallback implements Callback2<RoomListParser2> {
        // empty impl
    }
}
