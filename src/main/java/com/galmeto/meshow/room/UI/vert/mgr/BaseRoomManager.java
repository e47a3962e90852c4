package com.galmeto.meshow.room.UI.vert.mgr;

import android.os.Handler;
import android.os.Looper;

import com.galmeto.kkcommon.struct.RoomInfo;

/**
 * A part of the room's screen (a panel, a bar, a popup's owner) as the room drives it: the room
 * (through VertRoomDispatcher) tells it of a new room, of leaving, showing and hiding, and of the
 * room's life. Each event does nothing unless the manager overrides it; a new room reaches
 * onRoomInfo. UI work is posted to the main thread (post, runUI), so events may come from any
 * thread.
 */
public abstract class BaseRoomManager implements PkRoomListener {

	protected final Handler uiHandler = new Handler(Looper.getMainLooper());
	private boolean enabled = true;

	/** Runs the task on the main thread, later. */
	protected void post(Runnable task) {
		uiHandler.post(task);
	}

	/** Runs the task on the main thread: at once when called there, else posted. */
	protected void runUI(Runnable task) {
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			uiHandler.post(task);
		}
	}

	@Override
	public void onNewRoom(RoomInfo roomInfo) {
		onRoomInfo(roomInfo);
	}

	/** The room the user is in (a new one, or news of the same one). */
	public void onRoomInfo(RoomInfo roomInfo) {
	}

	/** The room is being left for another one (or closed): what belonged to it goes. */
	public void onReset() {
	}

	public void onRoomLeave() {
	}

	public void onResume() {
	}

	public void onStop() {
	}

	public void onShow() {
	}

	public void onHide() {
	}

	public void onShow(boolean shown) {
		if (shown) {
			onShow();
		} else {
			onHide();
		}
	}

	/** Shows or hides the manager's part of the screen. */
	public void setVisible(boolean visible) {
		onShow(visible);
	}

	/** Whether the manager takes the user's taps; a room that is not ready yet turns it off. */
	public void setEnabled(boolean enabled) {
		this.enabled = enabled;
	}

	public boolean isEnabled() {
		return enabled;
	}

	/** Back: true when the manager took it (a popup of its own closed). */
	public boolean handleBack(boolean byUser) {
		return false;
	}

	@Override
	public boolean onBackPressed(boolean byUser) {
		return handleBack(byUser);
	}

	/** The room's state (as the room screen numbers it) changed. */
	public void onStateChanged(int state) {
	}

	/** The room's id became known (or changed). */
	public void onRoomIdChanged(long roomId) {
	}

	/** Hider (game) mode went on or off. */
	public void onHiderStateChanged(boolean hider) {
	}

	/** The user's hider state should be shown again. */
	public void onRefreshHider() {
	}

	/** The room's menu opened. */
	public void onMenuShow() {
	}

	/** The room's menu closed. */
	public void onMenuHide() {
	}

	/** The manager's part went out of sight. */
	public void onHidden() {
	}

	/** The room the user is in, as the managers that show it in full hear of it. */
	public void onNewRoom2(RoomInfo roomInfo) {
	}

	/** The user entered the room. */
	public void onRoomEnter() {
	}

	/** The soft keyboard came up, this high. */
	public void onKeyboardShown(int keyboardHeight) {
	}

	/** The room screen is going: the manager lets go of what it holds. */
	public void onDestroyRoom() {
	}

	/** The manager's views left the room screen. */
	public void onDetach() {
	}

	public void onOrientationPortrait() {
	}

	public void onOrientationLandscape() {
	}

	/** The room's actor. */
	public void setAnchorId(long actorId) {
	}

	/** The room shows its video full screen (true) or not. */
	public void setFullScreen(boolean fullScreen) {
	}

	@Override
	public void onDestroy() {
		uiHandler.removeCallbacksAndMessages(null);
	}
}
