/*
 * Records a visit to each room in RoomVisitDatabase, keyed by the room's user id, whenever room
 * info arrives. A first visit inserts the current time with count 0. Later visits update the time;
 * they keep the stored count when the room was reached by sliding or on the same calendar day, and
 * reset it to 0 when the day changed. Entering from a slide also turns the slide tip setting off.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RoomHost;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseVertView;
import com.galmeto.meshow.room.db.RoomVisitDatabase;
import com.galmeto.meshow.room.struct.RoomVisitRecord;

import java.util.Calendar;
import java.util.Date;

public abstract class RoomVisitManager<T extends BaseVertView> extends AbstractVertPresenter<T> {
    private Context context;
    private RoomHost roomHost;

    public RoomVisitManager(RoomHost roomHost, Context context, View rootView, RoomCallbacks.RoomVisitListener listener) {
        super(rootView, listener);
        this.context = context;
        this.roomHost = roomHost;
    }

    @Override
    public void onRoomInfo(RoomInfo info) {
        super.onRoomInfo(info);

        if (AppSettings.getInstance().isSlideTipEnabled() && roomHost.getEnterFrom() != null && roomHost.getEnterFrom().contains("Room.Slide")) {
            AppSettings.getInstance().setSlideTipEnabled(false);
        }

        long now = System.currentTimeMillis();
        long roomId = info.getUserId();

        boolean isFromSlide = AppSettings.getInstance().isSlideRoom(roomId);
        final RoomVisitDatabase roomDB = RoomVisitDatabase.getInstance(context);
        roomDB.prepare(roomId);
        RoomVisitRecord roomData = roomDB.query(roomId);
        if (roomData == null) {
            roomDB.insert(roomId, now, 0);
        } else if (isFromSlide) {
            roomDB.update(roomId, now, roomData.visitCount);
        } else {
            // Example: a last visit on day 100 at 23:50 and now day 101 at 00:10 gives 1, so the
            // count resets though only 20 minutes passed.
            int intervalDay = daysBetween(roomData.visitTime, now);
            if (intervalDay >= 1) {
                roomDB.update(roomId, now, 0);
            } else {
                roomDB.update(roomId, now, roomData.visitCount);
            }
        }
    }

    /**
     * 计算两个间隔了几天
     *
     * @param startTime 1970元到现在的毫秒数
     * @param endTime   1970元到现在的毫秒数
     * @return 两个时间间隔的天数
     */
    private int daysBetween(long startTime, long endTime) {
        Date startDate = new Date(startTime);
        Date endDate = new Date(endTime);
        Calendar cal = Calendar.getInstance();
        cal.setTime(startDate);
        // Compares day-of-year in the default calendar, so the result counts date changes rather
        // than elapsed 24-hour periods.
        int day1 = cal.get(Calendar.DAY_OF_YEAR);
        cal.setTime(endDate);
        int day2 = cal.get(Calendar.DAY_OF_YEAR);
        return day2 - day1;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Closes the shared database, then releases the instance held by RoomVisitDatabase.
        RoomVisitDatabase.getInstance(context).close();
        RoomVisitDatabase.release();
    }
}
