/*
 * Fans each room event out to the managers registered under the current group id, which are kept
 * per group in priority order, so that one object can stand in for all of them as a single
 * listener. retainGroup and releaseGroup keep a reference count per group, and destroyGroup tells
 * a group's managers to tear down. Events for a new room, a visibility change and room entry wait
 * in a shared pending queue until markGroupReady flags the current group, and are then replayed in
 * arrival order. The other events go through at once, either to every manager or only to those
 * that implement the matching sub-interface. A few of them are posted to the main thread instead
 * of being called in place, and an exception from one manager called in place is logged while the
 * loop goes on to the next.
 */
package com.galmeto.meshow.room.UI.vert;

import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.util.SparseArray;

import com.galmeto.bangim.common.log.LogUtil;
import com.galmeto.kkcommon.net.message.data.RoomPacket;
import com.galmeto.kkcommon.net.message.data.RoomRequest;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.GiftData;
import com.galmeto.kkcommon.struct.PairInfo;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.PropTransferInfo;
import com.galmeto.kkcommon.struct.PropsItem;
import com.galmeto.kkcommon.struct.RoomHeader;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Because it implements every listener sub-interface, one instance can be handed to any producer
 * of room events and then forward each callback to the group's managers.
 */
public class VertRoomDispatcher implements Callback2, PkRoomListener,
		PkRoomListener.PopupCallback,
		PkRoomListener.RoomDataListener,
		PkRoomListener.TimerListener,
		PkRoomListener.LifecycleListener,
		PkRoomListener.UserActionListener,
		PkRoomListener.ListListener,
		PkRoomListener.MessageListener,
		PkRoomListener.PkStateListener,
		PkRoomListener.ReloadListener,
		PkRoomListener.RefreshListener,
		PkRoomListener.PageListener{

	/**
	 * Returns the base priority 0, which is the kind of value addManager compares: higher values
	 * are placed earlier in a group's list.
	 */
	@Override
	public int getPriority() {
		return 0;
	}

	static final String LOG_TAG = VertRoomDispatcher.class.getSimpleName();

	/**
	 * Group id that every dispatch, pending task and addManager reads at the moment it runs. A
	 * queued task therefore reaches the group that is current when markGroupReady runs it, not the
	 * group that was current when it was queued.
	 */
	protected int currentGroup;
	/**
	 * For each group, its managers in dispatch order, highest getPriority first. Most dispatch
	 * methods read this list without a null check, so the current group must have a list
	 * registered before events arrive.
	 */
	protected SparseArray<List<PkRoomListener>> managersByGroup = new SparseArray<List<PkRoomListener>>();
	/**
	 * For each group, how many retainGroup calls have not yet been balanced by releaseGroup. The
	 * entry stays in place even after the count reaches zero.
	 */
	SparseArray<AtomicInteger> refCounts = new SparseArray<AtomicInteger>();
	/**
	 * Whether a group may receive deferrable events now; an absent or false value sends them to
	 * pendingTasks. retainGroup seeds false, markGroupReady sets true and destroyGroup resets it
	 * to false.
	 */
	private SparseArray<Boolean> readyFlags = new SparseArray<Boolean>();
	/**
	 * A single queue for all groups, not one per group. markGroupReady runs it in insertion order.
	 */
	List<PendingTask> pendingTasks = new ArrayList<PendingTask>();
	
	/**
	 * Only switches the group: unlike retainGroup, it neither counts references nor clears any
	 * list.
	 */
	public void setCurrentGroup(int groupId){
		currentGroup = groupId;
	}
	
	/**
	 * Makes groupId current and takes a reference to it. Example: the first call stores a count of
	 * 1; a second call raises it to 2 and also empties the group's manager list, so managers must
	 * be added again after each repeat retain, and that branch expects the list to exist. The
	 * ready flag is seeded only when absent, so a group that is already marked ready keeps that
	 * state.
	 */
	protected void retainGroup(int groupId){
		currentGroup = groupId;

		if (refCounts.get(groupId) == null) {
			refCounts.put(groupId, new AtomicInteger(1));
		} else {
			refCounts.get(groupId).incrementAndGet();
			managersByGroup.get(groupId).clear();
		}
		// currentGroup equals groupId here, having just been set above.
		if(readyFlags.get(currentGroup) == null){
			readyFlags.put(groupId, false);
		}
	}

	@Override
	public void onDestroy() {
		destroyGroup(currentGroup);
	}

	/**
	 * Drops one reference and reports whether none remain. Example: after two retains, the first
	 * release gives 1 and returns false, and the second gives 0 and returns true. When no group
	 * has been counted at all, it returns true without touching anything. When counts exist,
	 * groupId must be among them, and logState also needs the current group's list.
	 */
	public boolean releaseGroup(int groupId) {
		int count = 0;
		if (refCounts.size() > 0) {
			count = refCounts.get(groupId).decrementAndGet();
			this.logState( "vert destroy + count=" + count);
			if (count > 0) {
				return false;
			}
		}

		return true;
	}

	/**
	 * Flags the group as not ready first, so that deferrable events arriving during teardown are
	 * queued instead of dispatched. It then calls onDestroy on each manager and drops any
	 * exception, so one failure does not stop the rest. The list, its managers and the reference
	 * count all stay in place.
	 */
	protected void destroyGroup(int groupId){
		if(managersByGroup.get(groupId)!=null){
			readyFlags.put(groupId,false);
			for(int i=0; i<managersByGroup.get(groupId).size(); i++){
				try{
					managersByGroup.get(groupId).get(i).onDestroy();
				}catch(Exception ex){
				}
			}
		}
	}

	@Override
	public void onNewRoom(final RoomInfo roomInfo) {
		logState("onNewRoom");
		PendingTask onNewRoomTask = new PendingTask() {
			@Override
			public void run() {
				for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
					final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
					try {
						new Handler(Looper.getMainLooper()).post(new Runnable() {
							@Override
							public void run() {
								listener.onNewRoom(roomInfo);
							}
						});
					} catch (Exception ex) {
						LogUtil.error(LOG_TAG, ex.toString());
						ex.printStackTrace();
					}
				}
			}
		};
		// A missing flag counts as not ready, so this event is queued for any group that
		// retainGroup has not seeded or that destroyGroup has reset.
		Boolean isGroupReady = readyFlags.get(currentGroup);
		if (isGroupReady != null &&isGroupReady) {
			onNewRoomTask.run();
		} else {
			pendingTasks.add(onNewRoomTask);
		}
	}

	/**
	 * Reads the size of the current group's list, so that list must exist whenever this runs,
	 * including from releaseGroup.
	 */
	protected void logState(String log) {
		LogUtil.info("dbg","fatherClass "+log+" group="+ currentGroup +",mgrSize="+ managersByGroup.get(currentGroup).size());
	}

	@Override
	public void onBeforeNewRoom() {
		logState("beforeNewRoom");
		for(int i=0; i<managersByGroup.get(currentGroup).size(); i++){
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onBeforeNewRoom();
					}
				});
			}catch(Exception ex){
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onNetworkDisconnect() {
		logState("onNetWorkDisconnect");
		for(int i=0; i<managersByGroup.get(currentGroup).size(); i++){
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				new Handler(Looper.getMainLooper()).post(new Runnable() {
					@Override
					public void run() {
						listener.onNetworkDisconnect();
					}
				});
			}catch(Exception ex){
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	//标注当前分组已就绪，并执行挂起的任务
	public void markGroupReady(){
		// The flag is set before the queue is drained, so any deferrable event raised while a task
		// runs is handled in place rather than added to the queue being drained.
		readyFlags.put(currentGroup,true);
		if(pendingTasks.size()>0){
			for(int i=0;i<pendingTasks.size();i++){
				PendingTask task = pendingTasks.get(i);
				task.run();
				// Each pass works on index 0: the task runs, is removed, and i-- undoes the coming
				// i++. Example: with A and B queued, A runs and is removed, then B runs and is
				// removed, then the size is 0 and the loop ends.
				pendingTasks.remove(task);
				i--;
			}
		}
	}

	@Override
	public void onVisibilityChanged(final boolean visible) {
		PendingTask onVisibilityChangedTask =  new PendingTask() {
			@Override
			public void run() {
				for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
					final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
					try {
						listener.onVisibilityChanged(visible);
					} catch (Exception ex) {
						LogUtil.error(LOG_TAG, ex.toString());
						ex.printStackTrace();
					}
				}
			}
		};
		Boolean isGroupReady = readyFlags.get(currentGroup);
		if (isGroupReady != null && isGroupReady) {
			onVisibilityChangedTask.run();
		} else {
			pendingTasks.add(onVisibilityChangedTask);
		}
	}

	@Override
	public boolean onBackPressed(boolean byUser) {
		boolean hasTakenOver = false;
		for(int i=0; i<managersByGroup.get(currentGroup).size(); i++){
			PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try{
				if(listener.onBackPressed(byUser)==false){
					LogUtil.info(LOG_TAG, "onBackPressed ====" + " false"+listener.getClass().getSimpleName());
					continue;
				}
				LogUtil.info(LOG_TAG, "onBackPressed ====" + " true"+listener.getClass().getSimpleName());
				hasTakenOver = true;
				// the first manager that handles the back press stops the dispatch
				break;
			}catch(Exception ex){
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
		
		return hasTakenOver;
	}

	/**
	 * Inserts before the first manager with a strictly lower priority, so managers of equal
	 * priority keep their insertion order. Example: with priorities 5,3,3, a new 4 gives 5,4,3,3,
	 * and a new 3 is appended after both 3s. Does nothing when the current group has no list.
	 */
	public void addManager(PkRoomListener listener) {
		if (managersByGroup.get(currentGroup) != null) {
			for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
				if (listener.getPriority() > managersByGroup.get(currentGroup).get(i).getPriority()) {
					managersByGroup.get(currentGroup).add(i, listener);
					return;
				}
			}
			managersByGroup.get(currentGroup).add(listener);
		}
	}

	/** The managers of the current group that are of the kind, in their order. */
	public <T> List<T> getManagers(Class<T> kind) {
		// A fresh list on each call, so callers can change it without touching the group. When the
		// group has no list, the result is empty.
		List<T> found = new ArrayList<T>();
		if (managersByGroup.get(currentGroup) != null) {
			for (PkRoomListener listener : managersByGroup.get(currentGroup)) {
				if (kind.isInstance(listener)) {
					found.add(kind.cast(listener));
				}
			}
		}
		return found;
	}

	@Override
	public void onStatusChanged(int status) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				listener.onStatusChanged(status);
			} catch (Exception ex) {
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onStart() {
		// Like onStatusChanged, this goes to every manager synchronously and ignores the ready
		// flag.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				listener.onStart();
			} catch (Exception ex) {
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onActivityResult(long requestCode, int resultCode, Intent data) {
		// The request code, result code and Intent pass unchanged to every manager, so each one
		// decides for itself whether the result is its own.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				listener.onActivityResult(requestCode,resultCode, data);
			} catch (Exception ex) {
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onRoomStateChanged(int oldState, int newState) {
		// Both the old and the new state are forwarded, so managers can react to specific
		// transitions, in priority order.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				listener.onRoomStateChanged(oldState,newState);
			} catch (Exception ex) {
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onPause() {
		// Goes to every manager at once, even while the group is not yet ready.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			try {
				listener.onPause();
			} catch (Exception ex) {
				LogUtil.error(LOG_TAG, ex.toString());
				ex.printStackTrace();
			}
		}
	}

	@Override
	public void onEnterRoom() {
		if (managersByGroup.get(currentGroup) != null) {
			PendingTask onEenterRoomTask = new PendingTask() {
				@Override
				public void run() {
					for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
						final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
						if (listener instanceof PkRoomListener.PopupCallback) {
							try {
								((PopupCallback) listener).onEnterRoom();
							} catch (Exception ex) {
								LogUtil.error(LOG_TAG, ex.toString());
								ex.printStackTrace();
							}
						}
					}
				}
			};
			Boolean isGroupReady = readyFlags.get(currentGroup);
			if (isGroupReady != null && isGroupReady) {
				onEenterRoomTask.run();
			} else {
				pendingTasks.add(onEenterRoomTask);
			}
		}
	}

	@Override
	public void onLeaveRoom() {
		// Never queued: when the group is not ready, the event does not reach any manager. The
		// flag is unboxed directly, so the current group must have had its flag seeded by
		// retainGroup.
		if (readyFlags.get(currentGroup)) {
			for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
				final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
				if (listener instanceof PkRoomListener.PopupCallback) {
					try {
						((PopupCallback) listener).onLeaveRoom();
					} catch (Exception ex) {
						LogUtil.error(LOG_TAG, ex.toString());
						ex.printStackTrace();
					}
				}
			}
		}
	}

	@Override
	public void onViewShown() {
		// Reaches only managers that implement LifecycleListener, in place on the calling thread.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof LifecycleListener) {
				try {
					((LifecycleListener) listener).onViewShown();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onViewHidden() {
		// The counterpart of onViewShown, with the same filter and order.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof LifecycleListener) {
				try {
					((LifecycleListener) listener).onViewHidden();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRoomSwitch(boolean enter, long tag) {
		// The enter flag and tag pass unchanged to each LifecycleListener manager.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof LifecycleListener) {
				try {
					((LifecycleListener) listener).onRoomSwitch(enter,tag);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageStart() {
		// This method and the two page methods below reach only PageListener managers and are
		// never deferred.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PageListener) {
				try {
					((PageListener) listener).onPageStart();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageStop() {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PageListener) {
				try {
					((PageListener) listener).onPageStop();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onPageSelected(int position) {
		// The position is forwarded as given, with no range check here.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PageListener) {
				try {
					((PageListener) listener).onPageSelected(position);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onParserResult(BaseParser parser) throws Exception {
		if (parser instanceof ResultHolder) {
			if (parser.getFlag() == -65499) {

			}
		}
	}

	@Override
	public void onMessageReceived(UserInfo userInfo) {
		// Routed to RefreshListener managers, not to MessageListener managers.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof RefreshListener) {
				try {
					((RefreshListener) listener).onMessageReceived(userInfo);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}


	@Override
	public void onDataRefresh() {
		// Goes to ReloadListener managers only.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof ReloadListener) {
				try {
					((ReloadListener) listener).onDataRefresh();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserActionInt(int i) {
		// The loop uses j because the parameter already takes the name i.
		for (int j = 0; j < managersByGroup.get(currentGroup).size(); j++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(j);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserActionInt(i);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserActionBool(boolean visible) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserActionBool(visible);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}


	@Override
	public void onUserListChanged(long userId, ArrayList<Long> admins,ArrayList<Long> ghosts) {
		// The admin and ghost lists are passed on by reference, so every UserActionListener
		// receives the same list objects.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserListChanged(userId,admins,ghosts);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserActionString(String null_suger) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserActionString(null_suger);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserActionIntTwo(int tasks) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserActionIntTwo(tasks);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserActionLongInt(long userId, int send) {
		// Forwards the user id and the int unchanged to each UserActionListener, in priority
		// order.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserActionLongInt(userId,send);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserRefresh() {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserRefresh();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserReset() {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserReset();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onUserNotice(String roomTitle) {
	}

	@Override
	public void onUserLongInt(long userId, int state) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof UserActionListener) {
				try {
					((UserActionListener) listener).onUserLongInt(userId,state);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}


	@Override
	public void onTimerTick(long second) {
		// Only TimerListener managers receive ticks, called synchronously on each tick.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof TimerListener) {
				try {
					((TimerListener) listener).onTimerTick(second);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onTimerToggle(boolean visible) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof TimerListener) {
				try {
					((TimerListener) listener).onTimerToggle(visible);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
					ex.printStackTrace();
				}
			}
		}
	}

	@Override
	public void onRoomInfo(long rank, long left_time, String null_sugar, String ext) {
		// From here through onRoomHeader, the dispatches go to PkStateListener managers, and their
		// catches log only the exception text, with no stack trace.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomInfo(rank,left_time,null_sugar,ext);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomTimer(long left_time) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomTimer(left_time);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomLongInt(long totalDollar, int commitTask) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomLongInt(totalDollar,commitTask);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomLongIntTwo(long allTask, int res) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomLongIntTwo(allTask,res);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomLongIntThree(long taskId, int pcId) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomLongIntThree(taskId,pcId);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomLong(long ownerDollar) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomLong(ownerDollar);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomLongTwo(long opponentDollar) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomLongTwo(opponentDollar);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomBean(ComboInfo comboInfo) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomBean(comboInfo);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomPacket(RoomPacket packetInfo) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomPacket(packetInfo);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomId(long userId) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomId(userId);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomRequest(RoomRequest request) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomRequest(request);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomEnd(long roomId) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomEnd(roomId);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onRoomHeader(RoomHeader header) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof PkStateListener) {
				try {
					((PkStateListener) listener).onRoomHeader(header);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onGiftInt(int sortId) {
		// Gift events go only to managers that implement GiftListener; as elsewhere, a manager
		// that throws is logged and the loop continues.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof GiftListener) {
				try {
					((GiftListener) listener).onGiftInt(sortId);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onGiftStart() {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof GiftListener) {
				try {
					((GiftListener) listener).onGiftStart();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onGiftEnd() {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof GiftListener) {
				try {
					((GiftListener) listener).onGiftEnd();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onGiftData(GiftData giftInfo) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof GiftListener) {
				try {
					((GiftListener) listener).onGiftData(giftInfo);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onGiftTriple(int scene, int packetInfo, int signData) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof GiftListener) {
				try {
					((GiftListener) listener).onGiftTriple(scene,packetInfo,signData);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onGiftCount(int count) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof GiftListener) {
				try {
					((GiftListener) listener).onGiftCount(count);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onPairChanged(PairInfo pair0, PairInfo pair1) {
		// Both pairs are forwarded together to RoomDataListener managers.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof RoomDataListener) {
				try {
					((RoomDataListener) listener).onPairChanged(pair0,pair1);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onListRefresh() {
		// List events go to ListListener managers, in priority order.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof ListListener) {
				try {
					((ListListener) listener).onListRefresh();
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onListAdd(ArrayList<PropInfo> items) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof ListListener) {
				try {
					((ListListener) listener).onListAdd(items);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onListRemove(ArrayList<PropInfo> items) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof ListListener) {
				try {
					((ListListener) listener).onListRemove(items);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onListItem(long index, String name, long minutes,long count) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof ListListener) {
				try {
					((ListListener) listener).onListItem(index,name,minutes,count);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onPropsText(long userId, String unityLabel) {
		// Prop text, lists and pairs go to MessageListener managers.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof MessageListener) {
				try {
					((MessageListener) listener).onPropsText(userId,unityLabel);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onPropsList(ArrayList<PropsItem> props) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof MessageListener) {
				try {
					((MessageListener) listener).onPropsList(props);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onPropsPair(long confiId, String UnitId, String UnitLabel) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof MessageListener) {
				try {
					((MessageListener) listener).onPropsPair(confiId,UnitId,UnitLabel);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onPropsPairTwo(long confId, String confName, String confLabel) {
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof MessageListener) {
				try {
					((MessageListener) listener).onPropsPairTwo(confId,confName,confLabel);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	@Override
	public void onBoundsChanged(PropTransferInfo oldInfo, PropTransferInfo newInfo) {
		// Bounds changes go to ListListener managers, not to MessageListener managers like the
		// other prop events.
		for (int i = 0; i < managersByGroup.get(currentGroup).size(); i++) {
			final PkRoomListener listener = managersByGroup.get(currentGroup).get(i);
			if (listener instanceof ListListener) {
				try {
					((ListListener) listener).onBoundsChanged(oldInfo,newInfo);
				} catch (Exception ex) {
					LogUtil.error(LOG_TAG, ex.toString());
				}
			}
		}
	}

	/** The soft keyboard came up this high: the pages' layout moves up. */
	public void onKeyboardShown(int keyboardHeight) {
		// Goes through getManagers, so only PageListener managers are visited, in priority order.
		// Unlike the dispatch loops above, an exception here is not caught and stops the remaining
		// managers.
		for (PageListener listener : getManagers(PageListener.class)) {
			listener.onLayoutShiftUp();
		}
	}

	/** The soft keyboard went: the pages' layout moves down. */
	public void onKeyboardHidden() {
		for (PageListener listener : getManagers(PageListener.class)) {
			// Each manager shifts down and then gets onKeyboardHide, in that order, before the
			// next manager is visited.
			listener.onLayoutShiftDown();
			listener.onKeyboardHide();
		}
	}
}
