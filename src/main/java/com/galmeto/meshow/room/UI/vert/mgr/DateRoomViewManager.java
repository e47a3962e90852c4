/*
 * Specializes the room visit manager for date rooms: the base class builds a DateVisitView through
 * createView, and clicked back presses are routed to that view.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.DateRoomData;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.BaseVisitView;
import com.galmeto.meshow.room.UI.vert.mgr.view.DateVisitView;

public class DateRoomViewManager extends RoomVisitManager{
	
	private Context context;
	
	public DateRoomViewManager(DateRoomData roomHolder, Context context, View rootView, RoomCallbacks.RoomVisitListener roomVisitListener) {
		super(roomHolder, context, rootView, roomVisitListener);
		this.context = context;
	}
	
	@Override
	protected BaseVisitView createView() {
		return createDateView();
	}

	protected DateVisitView createDateView() {
		return new DateVisitView();
	}

	@Override
	public void onRoomInfo(RoomInfo roomInfo) {
		super.onRoomInfo(roomInfo);
		
	}
	
	@Override
	public boolean handleBack(boolean isClick) {
		if(isClick) {
            // The cast relies on createView having produced a DateVisitView; back events that are
            // not clicks fall through to the base handler.
            return ((DateVisitView) view).handleBackClick();
        }
		return super.handleBack(isClick);
	}
	
}
