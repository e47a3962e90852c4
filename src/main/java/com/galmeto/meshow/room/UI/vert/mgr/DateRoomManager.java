/*
 * Drives the voice-date room by wiring together a seat model (DateSeatManager), the panel UI
 * (DatePanel), a sender of seat and mic messages (DateSnsSender), a GiftAnimationController and a
 * PushEngine audio/video session. User actions from the panel arrive through dateEventListener and
 * become outgoing messages or engine stops. Engine callbacks arrive through pushEngineListener and
 * are posted onto mainHandler before they touch seats or views. Joining needs a channelId and an
 * appId, either cached or fetched in onOnline, and releaseEngine blanks both so the next onOnline
 * fetches them again. The room lifecycle hooks (change, leave, close, offline, login) tear the
 * engine and UI down to differing degrees.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.view.SurfaceView;
import android.view.View;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.net.socket.parser.DateResultParser;
import com.galmeto.kkcommon.net.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.req.ChannelIdReq;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.DateRoomData;
import com.galmeto.kkcommon.struct.GiftItem;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.onmic.PushEngine;
import com.galmeto.meshow.room.onmic.PushEngine.PushEngineListener;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomContext;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateState;
import com.galmeto.meshow.room.UI.vert.mgr.date.DatePanel;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSeatManager;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateSnsSender;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.List;

public class DateRoomManager extends BaseRoomManager implements RoomListeners.RoomPanelListener, RoomListeners.GuestEventListener{

	/**
	 * Null until joinChannel creates it and set back to null by releaseEngine; every engine call
	 * in this class checks it first.
	 */
	private PushEngine pushEngine;
	/**
	 * appId and channelId come from ChannelIdReq and are blanked by releaseEngine; both must be
	 * non-empty for onOnline to join without a new request.
	 */
	private String appId;
	private String channelId;
	private DateRoomData roomHolder;
	private DatePanel dateRoomView;
	private DateSeatManager dateSeatManager;
	private Context context;
	private RoomContext roomFragment;
	private GiftAnimationController seatPopManager;
	private DateSnsSender dateEffectManager;
	private RoomCallbacks.DateRoomListener roomCallback;
	
	public DateRoomManager(Context context, RoomContext roomFragment, View rootView,
			View msgList, PopupHost popupHost, RoomCallbacks.DateRoomListener roomCallback) {
		this.context = context;
		this.roomFragment = roomFragment;
		this.roomCallback = roomCallback;

		// The room data must be a DateRoomData or this cast throws ClassCastException; it is then
		// flagged as a date room.
		roomHolder = (DateRoomData) roomFragment.getRoomData();
		roomHolder.setDateRoom(true);
		dateSeatManager = new DateSeatManager(this);
		dateRoomView = new DatePanel(context, roomFragment, this, rootView, msgList,
				popupHost);
		dateRoomView.setListener(dateEventListener);
		// The seat manager is handed the same DatePanel instance that this manager drives.
		dateSeatManager.setDatePanel(dateRoomView);
		dateEffectManager = new DateSnsSender(roomFragment);
		seatPopManager = new GiftAnimationController(context, rootView);
	}

	public void showDateResult(final DateResultParser result){
		if(dateSeatManager == null || seatPopManager ==null){
			return;
		}
		final RankUser masterUser = result.getMasterUser();
		final RankUser guestUser = result.getGuestUser();
		// A result lacking either user plays nothing and never reaches roomCallback.
		if(masterUser != null && guestUser != null){
			SeatInfo masterSeat = dateSeatManager.getSeatByUserId(masterUser.getUserId());
			SeatInfo guestSeat = dateSeatManager.getSeatByUserId(guestUser.getUserId());
			// A user found on no seat is replaced by a fresh SeatInfo with user id 0 and index
			// 2147483646, so the animation still receives two seats.
			if(masterSeat == null){
				masterSeat = new SeatInfo();
				masterSeat.setUserId(0);
				masterSeat.index = 2147483646;
			}


			if(guestSeat == null){
				guestSeat = new SeatInfo();
				guestSeat.setUserId(0);
				guestSeat.index = 2147483646;
			}
			// onDateResult is delivered only after the animation calls onAction, and it is posted
			// through mainHandler so it runs on the handler's thread whichever thread calls back.
			seatPopManager.setAnimationListener(new DateRoomCallback() {
				
				@Override
				public void onAction() {
					if(roomCallback != null){
						mainHandler.post(new Runnable() {
							@Override
							public void run() {
								roomCallback.onDateResult(result);
							}
						});

					}
				}
			});
			seatPopManager.playGiftAnimation(masterSeat, guestSeat, result.getResultType(), result.getResultValue());
		}
	}
	
	private DatePanel.DateListener dateEventListener = new DatePanel.DateListener() {
		
		@Override
		public void onSeatKick(SeatInfo seatInfo) {
			// Identity 1 sends an exit message and identity 2 stops local audio and the mic; any
			// other value gets only the clear below, which runs in every case.
			if(seatInfo.identity == 1){
				dateEffectManager.sendExit();
			}else if(seatInfo.identity == 2){
				stopEngine();
				
			}
			dateEffectManager.clear();
		}

		@Override
		public void onInviteSeat(int seatIndex) {
			SeatInfo seatInfo = dateSeatManager.getSeatByPosition(seatIndex);
			// Invites go only to an occupied seat; an unknown position or an empty seat is
			// ignored.
			if(seatInfo != null && !seatInfo.isEmpty()){
				dateEffectManager.sendInvite(seatInfo.getUserId());
			}
		}

		@Override
		public void onViewProfile(long userId) {
			roomCallback.onShowProfile(userId);
		}

		@Override
		public void onSeatAccept(int seatIndex) {
			dateEffectManager.sendAccept(seatIndex);
		}

		@Override
		public void onSeatDecline(int seatIndex) {
			dateEffectManager.sendDecline(seatIndex);
			
		}

		@Override
		public void onDateConfirm(int seatIndex, long dateId) {
			dateEffectManager.sendConfirm(seatIndex, dateId);
		}
	};
	
	/**
	 * Stops outgoing audio without releasing the engine, so setMicEnabled(true) can start it
	 * again; it also closes the room's mic manager if one exists.
	 */
	public void stopEngine(){
		if (pushEngine != null) {
			pushEngine.stopAudio();
		}
		if(roomFragment.getMicManager() != null){
			roomFragment.getMicManager().closeMic();
		}
	}
	private PushEngineListener pushEngineListener = new PushEngineListener() {

		@Override
		public void onJoinSuccess(String channel, int uid) {
			Logger.log("DateRoomManager", "加入声网成功，uid = " + uid);

		}

		@Override
		public void onUserLeft(long uid, int reason) {

		}

		@Override
		public void onVideoSurface(final long uid, final SurfaceView surface) {
			// The surface is handed to DatePanel through mainHandler, so view work stays on the
			// handler's thread.
			mainHandler.post(new Runnable() {
				@Override
				public void run() {
					dateRoomView.setVideoSurface(uid, surface);
				}
			});

		}

		@Override
		public void onAudioVolume(final IRtcEngineEventHandler.AudioVolumeInfo[] pspeakers, final int totalVolume) {
			// Null or empty speaker arrays are dropped here, so the seat manager only ever sees at
			// least one speaker.
			if(pspeakers != null && pspeakers.length > 0){
				mainHandler.post(new Runnable() {
					@Override
					public void run() {
						dateSeatManager.onAudioVolume(pspeakers, totalVolume);
					}
				});

			}
		}
	};
	/**
	 * Built with the no-argument Handler constructor, so it is bound to the Looper of the thread
	 * that constructs this manager.
	 */
	private Handler mainHandler = new Handler();
	private void joinChannel(){
		// Only one engine exists at a time; a second call logs and returns, so releaseEngine must
		// run before a re-join.
		if(pushEngine != null){
			Logger.e("DateRoomManager" , "joinChannel but mEngine has inited");
			return;
		}

		pushEngine = new PushEngine(pushEngineListener);
		long uid = AppConfig.getInstance().getUserId();
		// A user id of zero or below, as when no user is logged in, is replaced by the current
		// time in milliseconds as the join uid.
		if (uid <= 0){
			uid = System.currentTimeMillis();
		}
		Logger.log("DateRoomManager", "uid = " + uid);
		pushEngine.setRoomId((int) roomFragment.getRoomId());
		pushEngine.init(context, appId, channelId, "", uid);
		pushEngine.joinChannel();
	}
	public void setMicEnabled(boolean open){
		// Does nothing before the engine exists; context must be an Activity for the permission
		// request cast below.
		if(pushEngine == null){
			return;
		}
		if(open){
			CommonUtils.showToastRes(context, R.string.kk_allow_mic_tip);
			CommonUtils.requestPermission((Activity) context,
					"android.permission.RECORD_AUDIO");
			if(roomFragment.getMicManager() != null){
				roomFragment.getMicManager().openMic();
			}
			pushEngine.startAudio();
		}else{
			CommonUtils.showToastRes(context, R.string.kk_disallow_mic_tip);
			if(roomFragment.getMicManager() != null){
				roomFragment.getMicManager().closeMic();
			}
			pushEngine.stopAudio();
		}
	
	}
	
	public void toggleMicrophone(){
		if(pushEngine != null){
			// The new state follows the engine's own isMicOn flag and is sent out as 1 for on and
			// 0 for off.
			if(pushEngine.isMicOn()){
				pushEngine.muteMic();
				dateEffectManager.sendMicState(0);
				Analytics.onEvent("319", "31914");//声网----关闭麦克风
			} else {
				pushEngine.unmuteMic();
				dateEffectManager.sendMicState(1);
				Analytics.onEvent("319", "31915");//声网----打开麦克风
			}
		}
	}
	
	/** Asks the room server for the seat the user chose (DatePanel.selectedSeat). */
	public void applySeat() {
		dateEffectManager.sendSeatRequest(DatePanel.selectedSeat);
	}

	public void resetDateView() {
		dateRoomView.resetView();
	}
	
	/**
	 * Clears the panel and seats, then drops the engine and cached credentials so that the next
	 * onOnline fetches fresh ones.
	 */
	public void onRoomChange() {
		Logger.log("DateRoomManager", "onRoomChange");
		dateRoomView.release();
		dateSeatManager.clearAll();
		releaseEngine();
	}
	
	public DateSeatManager getDateSeatManager() {
		return dateSeatManager;
	}
	
	public DateSnsSender getDateEffectManager() {
		return dateEffectManager;
	}
	
	public DatePanel getDateRoomView() {
		return dateRoomView;
	}

	public void updateSeat(long currentUserId ,int seatIndex , int status){
		SeatInfo seatInfo = dateSeatManager.getSeatByUserId(currentUserId);
		// seatInfo is null when currentUserId holds no seat; it is passed to showGiftBanner
		// unchanged.
		seatPopManager.showGiftBanner(seatInfo , seatIndex, status);

	}
	
	public void showHeartPop() {
		// Shown only when heart pops are not hidden in the settings and the logged-in user holds a
		// seat.
		if (!AppSettings.getInstance().isHeartPopHidden()) {
			if (dateSeatManager.isOnSeat(AppConfig.getInstance().getUserId())) {
				Logger.log("DateRoomManager", "showHeartPop");
				dateRoomView.showHeartPop(dateSeatManager.getHeartInfo());
			}
		}
	}
	public void setGiftList(List<GiftItem> gifts) {
		dateSeatManager.setGiftList(gifts);
		dateRoomView.refreshGifts();
	}
	
	public void updateDateSeats(SeatInfo mainSeat, SeatInfo guestSeat) {
		if(mainSeat != null && guestSeat != null){
			// The partner is looked up by the main seat's user id; a null seat on either side
			// skips the update.
			dateRoomView.updateDateSeats(mainSeat, guestSeat, dateSeatManager.getPartner(mainSeat.getUserId()));
		}
	}
	
	
	public void onDateEnd() {
		Logger.log("DateRoomManager", "onDateEnd");
		dateSeatManager.onDateEnd();
		dateRoomView.onDateEnd();
	}
	
	@Override
	public void onRoomInfo(RoomInfo roomInfo) {
		Logger.log("DateRoomManager", "room id = " + roomInfo.getUserId());
		dateSeatManager.setCurrentUser(roomInfo);
	}
	
	@Override
	public void onRoomLeave() {
		Logger.log("DateRoomManager", "onExitRoom");
		// Full teardown of the engine, animation controller, seat manager and sender state; each
		// part is null-checked here except releaseEngine, which checks for itself.
		releaseEngine();
		if(seatPopManager != null){
			seatPopManager.release();
		}

		if(dateSeatManager != null){
			dateSeatManager.release();

		}

		if(dateEffectManager != null){
			dateEffectManager.clear();

		}
		
	}
	
	protected void releaseEngine() {
		if(pushEngine != null) {
			pushEngine.release();
		    pushEngine = null;
		}
		// Blanking these makes onOnline request them again; onKKLogin writes them back right after
		// this call.
		channelId = "";
		appId = "";
	}
	
	public void onFragmentDestroy() {
		Logger.log("DateRoomManager", "onFragmentDestroy");
		dateRoomView.onDestroy();
		// The engine is released here but the field keeps its reference; the shared DateState is
		// then cleared.
		if(pushEngine != null) {
			pushEngine.release();
		}
		DateState.clear();
	}
	
	@Override
	public void onResume() {
		if(seatPopManager != null){
			seatPopManager.showGiftArea();
		}
	}
	
	@Override
	public void onKeyboardShown(int keyboardHeight) {
		if(seatPopManager != null){
			seatPopManager.hideGiftArea();
		}
	}
	
	@Override
	public void onOffline() {
		roomFragment.clearDateState();
		releaseEngine();
		// An exit message is sent on every offline, while the sender's state is cleared only if
		// the current user holds a seat.
		dateEffectManager.sendExit();
		if (dateSeatManager.isSelfOnSeat()) {
			dateEffectManager.clear();
		}
		roomFragment.getMicManager().reset();
		dateRoomView.onOffline();
		Logger.log("DateRoomManager", "offline");
	}
	
	@Override
	public void onRoomClose() {
		super.onRoomClose();
		// Runs the base handling first, then resets the engine, mic and panel like onOffline, but
		// without sending an exit or clearing date state.
		releaseEngine();
		roomFragment.getMicManager().reset();
		dateRoomView.onOffline();
	}
	
	@Override
	public void onOnline() {
		Logger.log("DateRoomManager", "online");
		dateEffectManager.start();
		dateEffectManager.setRoomId(roomFragment.getRoomId());
		// Credentials cached from an earlier request are reused; otherwise ChannelIdReq fetches
		// them and joinChannel runs in its callback, as on the first onOnline after releaseEngine,
		// when both are blank.
		if(!TextUtils.isEmpty(channelId) && !TextUtils.isEmpty(appId)) {
			joinChannel();
		}else {
			TaskManager.getInstance().execute(new ChannelIdReq(roomFragment.getRoomId(),
					roomFragment.getRoomSource(), new Callback2<ChannelIdParser>() {

						@Override
						public void onResult(ChannelIdParser parser) throws Exception {
							channelId = parser.getChannelId();
							appId = parser.getAppId();
							Logger.log("DateRoomManager", "appId = " + appId);
							Logger.log("DateRoomManager", "channelId = " + channelId);
							joinChannel();
						}
					}));
		}
	}
	
	@Override
	public void onNetworkChanged(int quality) {
	}
	
	/**
	 * Re-joins with the new identity only if channelId is still known. The channel details are
	 * kept across releaseEngine, so the join happens with them here.
	 */
	@Override
	public void onKKLogin() {
		Logger.log("DateRoomManager", "onKKLogin 重新进声网");
		// releaseEngine blanks both fields, so they are copied out first and written back after
		// it.
		String lastChannelId = channelId;
		String lastAppId = appId;
		releaseEngine();
		channelId = lastChannelId;
		appId = lastAppId;
		if(dateRoomView != null)
			dateRoomView.release();
		// Only channelId is checked here, while onOnline requires both values.
		if(!TextUtils.isEmpty(channelId))
			joinChannel();
		roomFragment.getMicManager().refresh();
	}
	
	@Override
	public void onKKLogout() {
		Logger.log("DateRoomManager", "onKKLogout");
		
	}
	
	@Override
	public void onStateChanged(boolean openMic, long roomId) {
		
	}

	/**
	 * Set on GiftAnimationController in showDateResult, where its onAction posts the date result
	 * to roomCallback.
	 */
	public interface DateRoomCallback{
		void onAction();
	}
	
}
