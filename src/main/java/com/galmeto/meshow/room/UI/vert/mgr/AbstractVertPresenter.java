/*
 * Base for vertical presenters: the constructor gets the view from createView and initialises it,
 * while show, hide and release call the view at once rather than posting.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.View;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.UI.vert.mgr.view.VertView;

public abstract class AbstractVertPresenter<T extends VertView> extends BaseRoomManager {

	protected T view;

	protected abstract T createView();

	public AbstractVertPresenter(View parent, RoomCallbacks.RoomVisitListener callback) {
		view = createView();

		view.init(parent, callback);
	}



	@Override
	public void onRoomInfo(RoomInfo info) {
	}


	public void showView() {
		view.show();
	}

	public void hideView() {
		view.hide();
	}


	public void release() {
		view.release();
	}

}
