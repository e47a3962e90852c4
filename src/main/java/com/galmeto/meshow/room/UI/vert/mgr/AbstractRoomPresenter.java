/*
 * Presents room information through a RoomView that each subclass builds in createView, which the
 * constructor initialises with the parent view and callback. View changes are sent through post
 * rather than made directly. onRoomInfo keeps the given RoomInfo, hands it to the view and starts
 * a coffers fetch. Live-state events show or hide the view, but only for the stored room.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;

import com.galmeto.kkcommon.parser.ActorShareCoffersParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.impl.FetchCoffersTask;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.RoomView;

public abstract class AbstractRoomPresenter<T extends RoomView> extends BaseRoomManager implements
		RoomListeners.RoomPanelListener {

	protected Context context;

	T view;
	protected RoomInfo roomInfo;
	RoomCallbacks.ViewCallback viewCallback;

	protected abstract T createView();

	/**
	 * createView runs inside this constructor, before any subclass field initialisers, so
	 * implementations must not depend on their own fields.
	 */
	public AbstractRoomPresenter(View parent, RoomCallbacks.ViewCallback callback, Context context) {
		this.context = context;
		viewCallback = callback;
		view = createView();
		view.init(parent, callback);
	}

	public void updateRoomInfo(final RoomInfo roomInfo) {
		post(new Runnable() {

			@Override
			public void run() {
				view.setRoomInfo(roomInfo);
			}
		});

	}

	public void updateViewStatus(final int status) {
		post(new Runnable() {

			@Override
			public void run() {
				view.setStatus(status);
			}
		});

	}

	public void showView() {
		post(new Runnable() {

			@Override
			public void run() {
				view.show();
			}
		});

	}

	public void hideView() {
		post(new Runnable() {

			@Override
			public void run() {
				view.hide();
			}
		});
	}

	@Override
	public void onLiveStateChanged(boolean isLive, long roomId) {
		// Ignored if onRoomInfo has not yet been called, because roomInfo is null until then.
		if (roomInfo != null && roomInfo.getRoomId() == roomId) {
			if (!isLive) {
				hideView();
			} else {
				showView();
			}
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onResume() {
	}

	@Override
	public void onRoomInfo(RoomInfo roomInfo) {
		this.roomInfo = roomInfo;

		updateRoomInfo(roomInfo);

		// On code 0 the result writes amount and limit into the same RoomInfo already given to the
		// view, and no view update is posted afterwards. Any other code leaves both fields
		// unchanged.
		TaskManager.getInstance().submit(new FetchCoffersTask(context, this.roomInfo.getRoomId(), new Callback2<ActorShareCoffersParser>() {

			@Override
			public void onResult(ActorShareCoffersParser result) throws Exception {
				if (result.getCode() == 0) {
					AbstractRoomPresenter.this.roomInfo.coffersAmount = result.amount;
					AbstractRoomPresenter.this.roomInfo.coffersLimit = result.limit;
				}
			}
		}));
	}

	@Override
	public void onStart() {
	}

	/**
	 * This is posted like the view updates, and it does nothing if roomInfo is still null when it
	 * runs.
	 */
	public void setLevel(final int level) {
		post(new Runnable() {

			@Override
			public void run() {
				if (AbstractRoomPresenter.this.roomInfo != null) {
					AbstractRoomPresenter.this.roomInfo.setLevel(level);
				}

			}
		});
	}

}
