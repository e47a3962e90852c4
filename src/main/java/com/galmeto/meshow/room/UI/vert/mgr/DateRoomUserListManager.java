/*
 * Holds a lazily built DateUserListPop for the date room's user list and forwards user lists,
 * refresh and reload requests and room id changes to it. Until showUserList first builds the pop,
 * the setters and list calls do nothing and their data is dropped.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.room.RoomHolder;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.room.popup.DateUserListPop;

import java.util.List;

public class DateRoomUserListManager extends RoomManagerBase{

	private DateUserListPop userListPop;
	private LoadingDialog loadingDialog;
	private RankFetcher roomData;

	public DateRoomUserListManager(View view, Context context, RoomCallbacks.GuestRankListener listener, LoadingDialog loadingDialog, RoomHolder roomHolder) {
		super(view, context, listener, roomHolder);
		this.context = context;
		this.loadingDialog = loadingDialog;
		roomData = roomHolder.getRoomData();
	}
	
	@Override
	public void showUserList() {
		// Built once on the first show from the roomInfo field inherited from the base class, so
		// onRoomInfo must have set it before this call; later shows reuse the same pop.
		if(userListPop == null){
			userListPop = new DateUserListPop(context, rankListener, rootView, roomData, loadingDialog, roomInfo.getUserId());

		}
		userListPop.showPop();
	}
	
	@Override
	public void hideUserList() {
		if(userListPop != null && userListPop.isShowing()){
			userListPop.dismiss();
		}
	}

	public void setUsers(List<RankUser> users){
		if(userListPop != null){
			userListPop.setUsers(users);
		}
	}

	public void setOnlineUsers(List<RankUser> users){
		if(userListPop != null){
			userListPop.setOnlineUsers(users);
		}
	}

	/**
	 * 刷新列表
	 */
	public void refreshList(){
		if(userListPop != null){
			userListPop.refresh();
		}
	}

	/**
	 * 重新加载列表
	 */
	public void reloadList(){
		if(userListPop != null){
			userListPop.reload();
		}
	}

	@Override
	public void onRoomInfo(RoomInfo roomInfo){
		super.onRoomInfo(roomInfo);
		// An existing pop is pointed at the new room's id; a pop built later takes the id at
		// creation instead.
		if(userListPop != null && roomInfo != null){
			userListPop.setRoomId(roomInfo.getUserId());
		}
	}
	

}
