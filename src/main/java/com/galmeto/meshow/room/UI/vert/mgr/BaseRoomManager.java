/*
 * Base for every portrait-room manager. It gives each room event an empty default, so subclasses
 * override only what they need, and it owns a main-looper Handler for UI work. A new room flows
 * down a chain: onNewRoom, onRoomChanged, onRoomInfo, onRoomInfoChanged, onMicUserAdded. A
 * subclass that overrides one link without calling super cuts off the rest of the chain. onDestroy
 * marks the manager destroyed and drops everything still queued, after which runIfOpen runs
 * nothing. It also keeps the shown and enabled flags that isActive and isEnabled report.
 */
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

	/**
	 * Created with the main looper, so tasks posted here always run on the main thread, whichever
	 * thread posts them.
	 */
	protected final Handler uiHandler = new Handler(Looper.getMainLooper());
	/** The main thread's handler, as the PK panels post to it. */
	protected Handler mainHandler = uiHandler;
	private boolean enabled = true;
	private boolean shown;
	/**
	 * Set once by destroy and never cleared; only runIfOpen reads it.
	 */
	private boolean destroyed;

	/** Runs the task on the main thread, later. */
	protected void post(Runnable task) {
		// Always queues, even on the main thread, so the task runs after the current call stack
		// finishes rather than inside it.
		uiHandler.post(task);
	}

	/** Runs the task on the main thread: at once when called there, else posted. */
	protected void runUI(Runnable task) {
		// Comparing loopers tells whether the caller is on the main thread; running inline there
		// keeps UI changes made in the same call in their order.
		if (Looper.myLooper() == Looper.getMainLooper()) {
			task.run();
		} else {
			uiHandler.post(task);
		}
	}

	/** Same as post. */
	protected void postToMain(Runnable task) {
		post(task);
	}

	/** Same as runUI. */
	protected void runOnUi(Runnable task) {
		runUI(task);
	}

	/** Same as runUI. */
	protected void runInUiThread(Runnable task) {
		runUI(task);
	}

	/** Runs the task as runUI does, unless the room is gone (onDestroy). */
	protected void runIfOpen(Runnable task) {
		// The flag is checked only at call time; a task that runUI posted before destroy is still
		// removed by destroy's removeCallbacksAndMessages.
		if (!destroyed) {
			runUI(task);
		}
	}

	@Override
	public void onNewRoom(RoomInfo roomInfo) {
		// Each step only forwards to the next, so a subclass that overrides one step and calls
		// super keeps the later steps running.
		onRoomChanged(roomInfo);
	}

	/** The room the user is in changed (a new one, or news of it); it reaches onRoomInfo. */
	public void onRoomChanged(RoomInfo roomInfo) {
		onRoomInfo(roomInfo);
	}

	/** The room the user is in (a new one, or news of the same one); onRoomInfoChanged is one with it. */
	public void onRoomInfo(RoomInfo roomInfo) {
		onRoomInfoChanged(roomInfo);
	}

	public void onRoomInfoChanged(RoomInfo roomInfo) {
		onMicUserAdded(roomInfo);
	}

	/** The actor's bar's name of onRoomInfoChanged. */
	public void onMicUserAdded(RoomInfo roomInfo) {
	}

	/** A panel of the room (the popup of that message tag) shows over it. */
	public void onPanelShown(int msgTag) {
	}

	/** The room's panel went away. */
	public void onPanelHidden() {
	}

	/** Lets go of what the manager holds; its part of the screen hides. */
	public void release() {
	}

	/** Back to how the manager started. */
	public void reset() {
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
		// The flag is stored before onShow or onHide runs, so isActive already reports the new
		// state inside those callbacks.
		this.shown = shown;
		if (shown) {
			onShow();
		} else {
			onHide();
		}
	}

	/** Whether the manager's part shows now. */
	public boolean isActive() {
		return shown;
	}

	/** Shows or hides the manager's part of the screen. */
	public void setVisible(boolean visible) {
		// Routed through onShow(boolean) so the shown flag and the onShow/onHide callbacks stay in
		// step.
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
		// Returning true consumes the back press; the default handleBack returns false, so a
		// manager that does not override it never consumes one.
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

	/** The manager's part showed again. */
	public void onShown() {
	}

	/** The room went to the background (paused) or came back (resumed). */
	public void onPauseRoom() {
	}

	public void onResumeRoom() {
	}

	/** The room is ready for the user (entered), or no longer. */
	public void onRoomReady(boolean ready) {
	}

	/** The room's panel closed. */
	public void onClose() {
	}

	/** The room's panel was hidden. */
	public void hideRoomPanel() {
	}

	/** The room's layout switched to another (portrait, landscape ...). */
	public void onPanelSwitched(int to) {
	}

	/** The room's layout as the manager lays itself out: 0 the portrait room. */
	public int getLayoutType() {
		return 0;
	}

	/** The room's chat may be used, or not. */
	public void setChatEnabled(boolean enabled) {
	}

	/** The room went public or private; remains: what is left of its time. */
	public void onStatusChanged(boolean isPublic, long remains) {
	}

	/** A user of the room changed. */
	public void onUserChanged(long userId) {
	}

	/** The network's state changed. */
	public void onNetworkChanged(int networkState) {
	}

	/** What a tap on a user in the room's chat does; none by default. */
	protected com.galmeto.kkcommon.room.chat.MessageItem.OnItemClickListener getChatListener() {
		return null;
	}

	/** The manager lets go of what it holds, as the room does. */
	public void onRelease() {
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

	/** The soft keyboard went. */
	public void onKeyboardHide() {
	}

	/** The room screen is going: the manager lets go of what it holds. */
	public void onDestroyRoom() {
	}

	/** The manager's views left the room screen. */
	public void onDetach() {
	}

	/** The manager's views came (back) to the room screen. */
	public void onAttach() {
	}

	/** The room's video is now this wide and high. */
	public void onSizeChanged(int width, int height) {
	}

	public void onOrientationPortrait() {
		// Both orientation calls fold into onOrientationChanged, with true meaning landscape, so a
		// subclass can handle both in one override.
		onOrientationChanged(false);
	}

	public void onOrientationLandscape() {
		onOrientationChanged(true);
	}

	protected void onOrientationChanged(boolean isLandscape) {
	}

	/** The input (the keyboard) came up, this high. */
	public void onInputHeightChanged(int height) {
	}

	/** The input (the keyboard) went. */
	public void onInputHidden() {
	}

	/** The app went to the background. */
	public void onBackground() {
	}

	/** The app came back to the foreground. */
	public void onForeground() {
	}

	/** The room's actor. */
	public void setAnchorId(long actorId) {
	}

	/** The room shows its video full screen (true) or not. */
	public void setFullScreen(boolean fullScreen) {
	}

	/** The room's actor went live (online) or stopped (offline); the room closed. */
	public void onOnline() {
	}

	public void onOffline() {
	}

	public void onRoomClose() {
	}

	/** The user signed in, or out, while in the room. */
	public void onKKLogin() {
	}

	public void onKKLogout() {
	}

	/** The room's video area took this size (w by h px). */
	public void onResize(int w, int h) {
	}

	/** The date room: the seat that a bid goes to changed; the bid's popup should close. */
	public void onSeatIndexChanged(int newIndex) {
	}

	public void onDatePopupHide() {
	}

	@Override
	public void onDestroy() {
		// Delegates so that code calling destroy directly and the listener's onDestroy share one
		// teardown path.
		destroy();
	}

	/** Same as onDestroy: what the manager posted is dropped. */
	public void destroy() {
		// The flag is set before the queue is cleared. removeCallbacksAndMessages(null) then drops
		// every pending task and message on uiHandler, including those queued by post, runUI and
		// runIfOpen.
		destroyed = true;
		uiHandler.removeCallbacksAndMessages(null);
	}
}
