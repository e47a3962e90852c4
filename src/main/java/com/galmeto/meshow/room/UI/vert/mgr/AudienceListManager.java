/*
 * Keeps two lists of room users for a popup audience list: the loaded members, filled by paged
 * loads and per-user join and leave events, and the users on display seats ("onlive"), filled
 * through the member-list callback. Both lists and the two counters totalCount and loadedOffset
 * are guarded by one lock object, and both lists are handed to the popup when it is built. While a
 * shown popup is paused, join, leave and guest events are dropped. After a change, display entries
 * take profile fields from the loaded member with the same user id, and a showing popup gets the
 * same event to redraw. showPopup does nothing until onNewRoom or updateRoomInfo has supplied room
 * info.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.net.socket.parser.MemberInOutParser;
import com.galmeto.kkcommon.parser2.UserCountParser;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.config.RoomState;
import com.galmeto.meshow.room.poplayout.AudienceListPop;
import com.galmeto.meshow.room.sns.date.RoomMemberListParser;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

/**
 * Receives member and guest events as a room manager; the popup is created lazily in showPopup and
 * set back to null whenever it is dismissed.
 */
public class AudienceListManager extends BaseRoomManager implements RoomListeners.MemberEventListener,
		RoomListeners.GuestEventListener {

	Context mContext;
	View mAnchorView;
	protected RoomCallbacks.ClickCallback mClickCallback;
	/**
	 * Loaded members. Joins are inserted at the index the server gives, pages are appended, and
	 * entries already found by contains() are never added twice.
	 */
	private ArrayList<RankUser> mMembers;
	/**
	 * Users on seats, matched to mMembers by user id rather than by equality; only onSeatSwapped
	 * re-sorts it by seat.
	 */
	private ArrayList<RankUser> mDisplayMembers;
	AudienceListPop mPop;
	RoomInfo roomInfo;
	/**
	 * Set by the mode callbacks, read when the popup is built and passed to updateRoomType; mode 1
	 * clears the seat list.
	 */
	int liveMode;

	// 需要根据人数处理的数据
	private int totalCount;
	/**
	 * Guest count from the latest event; totalCount minus this is how many members the list
	 * expects, e.g. 50 total and 30 guests expects 20 members.
	 */
	private int loadedOffset;

	/**
	 * Guards both lists and both counters; the seat callbacks, syncMembers and updateMember all
	 * take it.
	 */
	private final Object lock;

	/**
	 * Foreground flag; it reaches the popup only through setOnliveEnabled at build time, so a
	 * change does not affect a popup that already exists.
	 */
	boolean visible = false;

	public AudienceListManager(Context context, View anchor, RoomCallbacks.ClickCallback clickCallback) {
		mContext = context;
		lock = new Object();

		mAnchorView = anchor;
		mClickCallback = clickCallback;
		mMembers = new ArrayList<RankUser>();
		mDisplayMembers = new ArrayList<RankUser>();
	}

	/** The room shows in portrait (the list's vertical rows). */
	private boolean getScreenInfo() {
		return !RoomState.isLandscape;
	}

	public void dismissPopup() {
		if (isPopupShowing())
			mPop.dismiss();
	}

	@Override
	public void onSeatChanged(int currentMode) {
	}

	@Override
	public void onHide() {
		super.onHide();
		dismissPopup();
		// Both lists are emptied, so the next showPopup starts from a fresh load.
		if (mMembers != null)
			mMembers.clear();
		if (mDisplayMembers != null)
			mDisplayMembers.clear();
	}

	@Override
	public void clearMembers() {
		if (mMembers != null)
			mMembers.clear();
		if (mDisplayMembers != null)
			mDisplayMembers.clear();
	}

	@Override
	public void onNewRoom(RoomInfo roomInfo) {
		Logger.verbose("RoomAudienceManager",
				">>>onNewRoom-> roomSource = " + roomInfo.getRoomSource()
				+ " roomMode = " + roomInfo.getRoomMode());
		if (mMembers != null)
			mMembers.clear();
		if (mDisplayMembers != null)
			mDisplayMembers.clear();
		// Only a switch to a room with a different owner id drops the popup; the same owner keeps
		// the existing popup. On the first room, when no earlier room info exists, nothing is
		// dismissed.
		if (roomInfo != null && this.roomInfo != null
				&& (this.roomInfo.getUserId() != roomInfo.getUserId())) {
			if (isPopupShowing()) {
				mPop.dismiss();
				// With mPop null, the next showPopup builds a new popup carrying the new room
				// info.
				mPop = null;
			}
		}
		this.roomInfo = roomInfo;

	}

	public void updateRoomInfo(RoomInfo roomInfo) {
		Logger.verbose("RoomAudienceManager",
				">>>updateRoomInfo-> roomSource = " + roomInfo.getRoomSource()
				+ " roomMode = " + roomInfo.getRoomMode());
		this.roomInfo = roomInfo;
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		if (isPopupShowing()) {
			mPop.dismiss();
			mPop = null;
		}
		if (mMembers != null)
			mMembers.clear();
		if (mDisplayMembers != null)
			mDisplayMembers.clear();
	}

	public void showPopup() {

		if (roomInfo == null)
			return;

		// Built once and reused across shows until dismissed; the settings up to initViews apply
		// only at build time.
		if (mPop == null) {
			mPop = new AudienceListPop(mContext, liveMode, getScreenInfo(), mClickCallback);

			mPop.setOnliveEnabled(visible);
			mPop.setRoomInfo(roomInfo);
			mPop.setMembers(mMembers);
			mPop.setOnliveMembers(mDisplayMembers);
			mPop.setMemberCounts(totalCount, loadedOffset);
			mPop.initViews();
		}
		mPop.setAnimationStyle(R.style.AnimationRightFade);
		mPop.showAt(mAnchorView);

		if (mClickCallback != null) {
			synchronized (lock) {
				// Clearing under the lock before loadMembers(0, 10) means the reply, merged by
				// addMembers, starts from an empty list instead of being skipped as duplicates of
				// stale entries.
				mMembers.clear();
			}
			mClickCallback.loadMembers(0, 10);
			mPop.showLoadingDialog(0);
		}

		// The dismiss listener nulls mPop, which makes the next showPopup rebuild the popup.
		mPop.setOnDismissListener(new PopupWindow.OnDismissListener() {

			@Override
			public void onDismiss() {
				if (mClickCallback != null) {
					mClickCallback.onPopupDismissed();
				}
				mPop = null;
			}
		});
		mPop.setMicClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The tag carries the room source as an Integer; views without a tag are ignored.
				if (null != v.getTag()) {
					int roomSource = (Integer) v.getTag();
					mClickCallback.onMicClick(roomSource);
				}
			}
		});

	}

	/**
	 * 用户加入
	 */
	public void onUserIn(MemberInOutParser parser) {
		RankUser roomMember = parser.getMember();
		int nodeIndex = parser.getIndex();
		int totalCount = parser.getUserCount();
		int gettedMemberCount = parser.getGuestCount();
		parser.getNewTotalCount();
		// A paused popup drops the whole event, counters included.
		if (isPopupLocked())
			return;
		synchronized (lock) {
			Logger.info("RoomAudienceManager", ">>>onUserIn->" + nodeIndex + ":"
					+ roomMember.getNickName() + " " + gettedMemberCount + "/" + totalCount);
			int iMembNum = mMembers.size();
			this.totalCount = totalCount;
			loadedOffset = gettedMemberCount;
			// An index equal to the size appends, but a larger one is rejected. With 5 members,
			// index 5 appends and index 6 returns, with the counters already updated.
			if (nodeIndex < 0 || nodeIndex > iMembNum) {
				Logger.warn("RoomAudienceManager",
						"onUserIn : mMembers= " + iMembNum + " but userIn at idx:" + nodeIndex);
				return;
			}
			if (!mMembers.contains(roomMember)) {
				mMembers.add(nodeIndex, roomMember);
				Logger.debug("RoomAudienceManager", "onUserIn ==> addMembers add "
						+ roomMember.getNickName() + " liveState = "
						+ roomMember.liveState);
			} else {
				Logger.warn("RoomAudienceManager",
						"onUserIn but mTempMembers has contains:" + roomMember);
			}
			int newMembNum = mMembers.size();
			Logger.verbose("RoomAudienceManager", "after addUser,memSize=" + newMembNum
					+ "  " + loadedOffset + "/" + this.totalCount);
			int nowMemberCount = this.totalCount - loadedOffset;
			// True only when the list is larger than expected. With total 25 and 20 guests, 5
			// members are expected; after an insert makes 6, total becomes 26.
			if (newMembNum >= nowMemberCount && newMembNum != nowMemberCount) {
				this.totalCount = newMembNum + loadedOffset;
			}
		}
		// Runs after the lock is released; syncMembers takes the lock itself.
		boolean isOnlive = syncMembers();
		if (mPop != null && mPop.isShowing()) {
			// The popup receives the parser's counts, not the corrected totalCount field.
			mPop.onUserIn(roomMember, nodeIndex, totalCount,
					gettedMemberCount, isOnlive);
		}

	}

	private boolean isPopupShowing() {
		return (mPop != null) && mPop.isShowing();
	}

	private boolean isPopupLocked() {
		// The popup's paused flag only counts while it is showing.
		return (mPop != null) && mPop.isShowing() && mPop.paused;
	}

	/**
	 * 用户退出
	 */
	public void onUserOut(MemberInOutParser parser) {
		RankUser roomMember = parser.getMember();
		int totalCount = parser.getUserCount();
		int gettedMemberCount = parser.getGuestCount();
		if (roomMember == null)
			return;
		if (isPopupLocked()) {
			return;
		}

		synchronized (lock) {
			Logger.info("RoomAudienceManager", ">>>onUserOut:" + roomMember.getNickName() + " "
					+ gettedMemberCount + "/" + totalCount);
			this.totalCount = totalCount;
			loadedOffset = gettedMemberCount;
			// The counters are already updated even when the leaving user was never loaded.
			if (!mMembers.contains(roomMember)) {
				Logger.warn("RoomAudienceManager",
						"the user out is out of list->" + roomMember.getNickName());
				return;
			}
			mMembers.remove(roomMember);

			int iMembNum = mMembers.size();
			int nowMemberCount = this.totalCount - loadedOffset;
			// Raises total so members never exceed total minus guests. With total 12 and 10
			// guests, 2 are expected; 3 remaining makes total 13.
			if (iMembNum >= nowMemberCount) {
				if (iMembNum != nowMemberCount) {
					Logger.warn("RoomAudienceManager",
							"!!!onUserOut, gettedMemberCount=" + iMembNum
							+ " > totalMemberCount=" + nowMemberCount);

					this.totalCount = iMembNum + loadedOffset;
				}
			}

			boolean isOnlive = syncMembers();
			if (isPopupShowing())
				mPop.onUserOut(roomMember, totalCount, gettedMemberCount, isOnlive);
		}
	}

	// 当有人进入或退出房间时，根据其游客人数更改列表中显示的被标记为用户身份的假人数
	public void onGuestIn(UserCountParser userNum) {
		int totalMemberCount = userNum.getUserCount();
		int gettedGuestTotalNum = userNum.getGuestCount();
		if (isPopupLocked())
			return;
		synchronized (lock) {
			this.totalCount = totalMemberCount;
			this.loadedOffset = gettedGuestTotalNum;

			int nowMemSize = mMembers.size();
			Logger.info("RoomAudienceManager", ">>>onGuestIn:nowMemSize = " + nowMemSize
					+ "  " + loadedOffset + "/" + totalCount);

			// Unlike the join and leave paths, a surplus here is only logged and the counters keep
			// the event's values.
			int nowMemberCount = totalCount - loadedOffset;
			if (nowMemSize >= nowMemberCount) {
				if (nowMemSize == nowMemberCount) {
					Logger.debug("RoomAudienceManager", "all members is loaded:" + nowMemSize);

				} else {
					Logger.warn("RoomAudienceManager",
							"!!!onGuestIn, gettedMemberCount=" + nowMemSize
							+ " > totalMemberCount=" + nowMemberCount);
				}
			}
			boolean isOnlive = syncMembers();
			if (isPopupShowing())
				mPop.onGuestIn(totalMemberCount, gettedGuestTotalNum, isOnlive);
		}
	}

	public void onGuestOut(UserCountParser userNum) {
		int totalMemberCount = userNum.getUserCount();
		int gettedGuestTotalNum = userNum.getGuestCount();
		if (isPopupLocked())
			return;
		synchronized (lock) {
			this.totalCount = totalMemberCount;
			this.loadedOffset = gettedGuestTotalNum;

			int nowMemSize = mMembers.size();
			Logger.info("RoomAudienceManager",
					">>>onGuestOut:nowMemSize = " + nowMemSize + "  "
					+ loadedOffset + "/" + totalCount);

			int nowMemberCount = totalMemberCount - gettedGuestTotalNum;
			if (nowMemSize >= nowMemberCount) {
				if (nowMemSize == nowMemberCount) {
					Logger.debug("RoomAudienceManager", "all members is loaded:" + nowMemSize);

				} else {
					Logger.warn("RoomAudienceManager",
							"!!!onGuestOut, gettedMemberCount=" + nowMemSize
							+ " > totalMemberCount=" + nowMemberCount);
				}
			}

			boolean isOnlive = syncMembers();
			if (isPopupShowing()) {
				mPop.onGuestOut(totalMemberCount, gettedGuestTotalNum, isOnlive);
			}
		}
	}

	public void onMembersLoaded(RoomMemberListParser roomMemberGson) {
		int totalMemberCount = roomMemberGson.getUserCount();
		int gettedGuestTotalNum = roomMemberGson.getGuestCount();
		ArrayList<RankUser> newMdles = roomMemberGson.getMembers();

		// The parsed page and its counts go through the same merge as any caller of addMembers.
		addMembers(newMdles, totalMemberCount, gettedGuestTotalNum);
	}	
	
	public void addMembers(ArrayList<RankUser> members, int totalMemberCount,
			int gettedGuestTotalNum) {
		Logger.debug("RoomAudienceManager", "nodeinfo==> addMembers");
		synchronized (lock) {

			if (members != null) {
				Logger.info("RoomAudienceManager", ">>>addMembers:" + members.size()
						+ "  " + gettedGuestTotalNum + "/"
						+ totalMemberCount);
			}
			// An empty reply with unchanged counts returns early. With changed counts, it still
			// updates the counters and notifies the popup.
			if (members == null || members.size() == 0) {
				Logger.warn("RoomAudienceManager", "nima,no mems data");
				if (this.totalCount == totalMemberCount && loadedOffset == gettedGuestTotalNum
						) {
					return;
				}
			}

			this.totalCount = totalMemberCount;
			this.loadedOffset = gettedGuestTotalNum;

			Logger.verbose("RoomAudienceManager", "begin add member:" + mMembers.size()
					+ " + " + (members == null ? 0 : members.size()));
			if (members != null && members.size() > 0) {

				// Iterates over a copy, so the caller's list is only read.
				ArrayList<RankUser> newMembers = new ArrayList<RankUser>(members);

				for (RankUser newRm : newMembers) {

					if (!mMembers.contains(newRm)) {
						// A user already on a seat keeps its seat and liveState, and the seat
						// entry gets this user's profile.
						mergeExisting(newRm);
						mMembers.add(newRm);
						Logger.debug("RoomAudienceManager", "nodeinfo==> addMembers add "
								+ newRm.getNickName() + " liveState = "
								+ newRm.liveState);
					} else {
						Logger.warn("RoomAudienceManager",
								"addMembers,but duplicate RoomMember:" + newRm);
					}
				}
			}

			if (isPopupShowing()) {
				// The popup gets the caller's full list, including entries skipped here as
				// duplicates.
				mPop.addMembers(members, totalMemberCount,
						gettedGuestTotalNum);
			}
		}
	}

	// 如果这是个online user, 寻找他的状态信息
	public void mergeExisting(RankUser roomMember) {
		// Takes no lock itself; in this class it runs only from addMembers, which holds the lock.
		for (RankUser rm : mDisplayMembers) {

			if ((rm.getUserId()) == (roomMember.getUserId())) {
				copyState(roomMember, rm);
				// Opposite directions: copyState copies state from the seat entry into the new
				// member, while copyMember copies the new member's profile into the seat entry.
				copyMember(roomMember, rm);
				break;
			}
		}
	}

	// 将用户状态信息拷贝到新用户
	private void copyState(RankUser newRoomMember, RankUser roomMember) {
		// Copies only seat and liveState; profile fields go through copyMember.
		newRoomMember.liveState = roomMember.liveState;
		newRoomMember.seat = roomMember.seat;
	}

	
	/**
	 * Handed out by getMemberListener to whatever drives seat and mode changes.
	 */
	RoomCallbacks.MemberListCallback memberListener = new RoomCallbacks.MemberListCallback() {

		@Override
		public RankUser getOnliveMember(int seat) {
			return findDisplayBySeat(seat);
		}

		/**
		 * 返回当前模式以及连麦的人数
		 */
		@Override
		public void onLiveModeChanged(int mode, int flag) {
			liveMode = mode;
			// Mode 1 empties the seat list and resets every member's seat state.
			if (mode == 1) {
				refreshDisplayList();
			}

			if (isPopupShowing()) {
				mPop.updateRoomType(liveMode);
			}
		}

		@Override
		public void onLiveModeInit(int mode) {
			liveMode = mode;
			if (mode == 1) {
				refreshDisplayList();
			}
			if (isPopupShowing()) {
				mPop.updateRoomType(liveMode);
			}
		}

		// 展示在视窗中的用户
		@Override
		public void onOnliveListChanged(List<RankUser> onLives) {
			synchronized (lock) {
				if (onLives == null) {
					return;
				}
				int size = onLives.size();
				// A null or empty list leaves the current seats untouched, so this path cannot
				// clear all seats.
				if (size == 0) {
					return;
				}
				mDisplayMembers.clear();
				// Stores the given objects themselves, so the edits below reach the caller's
				// entries.
				mDisplayMembers.addAll(onLives);
				for (RankUser newRm : onLives) {

					RankUser roomMember = findMemberById(newRm.getUserId());
					if (roomMember != null) {
						// Member takes the seat entry's seat and liveState, and the seat entry
						// takes the member's profile. Users not loaded yet get a requestUserInfo
						// call.
						copyState(roomMember, newRm);
						copyMember(roomMember, newRm);
					} else {
						if (mClickCallback != null)
							mClickCallback.requestUserInfo(newRm.getUserId(), newRm.liveState);
					}
				}

			}
			if (isPopupShowing()) {
				mPop.refreshOnliveList();
			}
		}

		@Override
		public void onMemberOnlive(RankUser newRoomMember) {
			synchronized (lock) {
				if (newRoomMember == null) {
					return;
				}
				boolean isInOnlives = false;
				for (RankUser rm : mDisplayMembers) {
					if ((rm.getUserId()) == (newRoomMember.getUserId())) {
						// A user already seated has only liveState updated; the seat number stays
						// as it was.
						rm.liveState = newRoomMember.liveState;
						isInOnlives = true;
						break;
					}
				}
				// 如果在这个成员不在上热列表,需要加上
				if (isInOnlives) {
					if (isPopupShowing()) {
						mPop.refreshOnliveList();
					}
					return;
				}
				// Appended at the end, not placed by seat.
				mDisplayMembers.add(newRoomMember);
				RankUser roomMember = findMemberById(newRoomMember.getUserId());
				if (roomMember != null) {
					copyState(roomMember, newRoomMember);
					copyMember(roomMember, newRoomMember);

				} else {
					if (mClickCallback != null)
						mClickCallback.requestUserInfo(newRoomMember.getUserId(),
								newRoomMember.liveState);
				}
			}
			if (isPopupShowing()) {
				mPop.refreshOnliveList();
				// The popup enters onlive mode only when the seated user is the local user.
				if(AppSettings.getInstance().isSelf(newRoomMember.getUserId())){
					mPop.showOnliveMode();
				}
			}				
		}

		// 上热的人退出
		@Override
		public void onOnliveExit(int seat) {
			synchronized (lock) {
				// removeDisplay also resets the matching member to liveState -1 and seat 0.
				RankUser newRoomMember = findDisplayBySeat(seat);
				if (newRoomMember != null) {
					removeDisplay(newRoomMember);
				}
			}
		}

		@Override
		public void onTargetSet(int targetId) {
			synchronized (lock) {
				// The target id is looked up as a seat number.
				RankUser newRoomMember = findDisplayBySeat(targetId);
				if (newRoomMember != null) {
					// liveState 1 is set here and on multi-target clear, 2 on multi-target set and
					// setStatus, and -1 on reset.
					newRoomMember.liveState = 1;
					RankUser member = findMemberById(newRoomMember
							.getUserId());
					if (member != null) {
						member.liveState = 1;
					}

				}
				if (mPop != null && mPop.isShowing())
					mPop.refreshOnliveList();
			}
		}

		@Override
		public void onMultiTargetSet(int multiTargetId) {
			synchronized (lock) {
				RankUser newRoomMember = findDisplayBySeat(multiTargetId);
				if (newRoomMember != null) {
					newRoomMember.liveState = 2;
					RankUser member = findMemberById(newRoomMember
							.getUserId());
					if (member != null) {
						member.liveState = 2;
					}

				}
				if (mPop != null && mPop.isShowing())
					mPop.refreshOnliveList();
			}

		}

		@Override
		public void onMultiTargetCleared(int noMultiTargetId) {
			synchronized (lock) {

				RankUser newRoomMember = findDisplayBySeat(noMultiTargetId);
				if (newRoomMember != null) {
					newRoomMember.liveState = 1;
					RankUser member = findMemberById(newRoomMember
							.getUserId());
					if (member != null) {
						member.liveState = 1;
					}

					// Refreshes only when a seat entry was found, unlike onTargetSet and
					// onMultiTargetSet.
					if (mPop != null && mPop.isShowing())
						mPop.refreshOnliveList();
				}
			}
		}

		// 交换两个座位上用户的座位号
		@Override
		public void onSeatSwapped(int multiTargetId, int targetId, int targetPosition) {
			synchronized (lock) {

				RankUser newRoomMember = findDisplayBySeat(targetId);
				RankUser newRoomMember1 = findDisplayBySeat(targetPosition);
				// Seat numbers are exchanged only when both seats are held; the sort below runs
				// either way.
				if (newRoomMember != null && newRoomMember1 != null) {
					newRoomMember.seat = targetPosition;
					newRoomMember1.seat = targetId;
				}
				// The entries are sorted by seat in ascending order; the sort is stable, so equal
				// seats keep their current order.
				Collections.sort(mDisplayMembers, new Comparator(){
					@Override
					public int compare(Object o1, Object o2) {
						return compareBySeat((RankUser)o1,(RankUser)o2);
					}

					public int compareBySeat(RankUser o1,RankUser o2) {
						return Integer.compare(o1.seat, o2.seat);
					}
				});
				if (mPop != null && mPop.isShowing())
					mPop.refreshOnliveList();
			}
		}

		// 初始化连麦信息
		@Override
		public void onMicInfoInit() {
			// Does nothing until a popup has been built.
			if (lock == null || mPop == null) {
				return;
			}
			mPop.showRequestMicPanel();
		}
	};

	public RoomCallbacks.MemberListCallback getMemberListener() {
		return memberListener;
	}

	/**
	 * 主动刷新对当前模式对用户的状态
	 */
	private void refreshDisplayList() {
		synchronized (lock) {
			// Seat entries are dropped, and members whose liveState is not -1 are reset to -1 with
			// seat 0.
			mDisplayMembers.clear();
			for (RankUser roomMember : mMembers) {

				if (roomMember.liveState != -1) {
					resetState(roomMember);
				}
			}

		}
	}

	/**
	 * 根据座位号查找用户，返回其引用
	 * 
	 * @param seat
	 * @return
	 */
	private RankUser findDisplayBySeat(int seat) {

		// Linear scan that returns the first entry holding that seat.
		for (RankUser roomMember : mDisplayMembers) {

			if ((roomMember.seat) == seat) {
				return roomMember;
			}
		}

		return null;
	}

	/**
	 * 根据userId查找用户，返回其引用
	 * 
	 * @param userId
	 * @return
	 */
	protected RankUser findDisplayById(long userId) {
		for (RankUser roomMember : mDisplayMembers) {

			if (roomMember.getUserId() == userId) {
				return roomMember;
			}
		}
		return null;
	}

	/**
	 * 根据userId查找在线用户，返回其引用
	 * 
	 * @param userId
	 * @return
	 */
	protected RankUser findMemberById(long userId) {
		for (RankUser roomMember : mMembers) {

			if (roomMember.getUserId() == userId) {

				return roomMember;
			}
		}
		return null;
	}

	/**
	 * 从直播用户列表排除用户
	 * 
	 * @param loserMember
	 */
	protected void removeDisplay(RankUser loserMember) {

		if (loserMember != null) {
			// Removes by equality, then resets the loaded member found by id; resetState tolerates
			// the member being absent.
			mDisplayMembers.remove(loserMember);
			RankUser member = findMemberById(loserMember.getUserId());
			resetState(member);
			if (isPopupShowing()) {
				mPop.refreshOnliveList();
				if(AppSettings.getInstance().isSelf(loserMember.getUserId())){
					mPop.hideOnliveMode();
				}
			}				
		}
	}

	/**
	 * 设置userId用户在直播状态
	 * 
	 * @param userId
	 */
	protected void setStatus(long userId) {
		// Marks the user's seat entry and loaded member with liveState 2.
		synchronized (lock) {
			RankUser newRoomMember = findDisplayById(userId);
			if (newRoomMember != null) {
				newRoomMember.liveState = 2;
				RankUser member = findMemberById(newRoomMember.getUserId());
				if (member != null) {
					member.liveState = 2;
				}
			}
			if (mPop != null && mPop.isShowing())
				mPop.refreshOnliveList();
		}
	}

	/**
	 * 重置用于对象状态
	 * 
	 * @param roomMember
	 */
	private void resetState(RankUser roomMember) {
		if (roomMember != null) {
			roomMember.liveState = -1;
			roomMember.seat = 0;
		}
	}

	/**
	 * 向服务器请求该用户的信息
	 * 
	 * @param userId
	 */
	public void setFollowState(long userId) {
		// User id 0 is ignored; the request passes -1 as liveState.
		if (userId != 0) {

			if (mClickCallback != null) {

				mClickCallback.requestUserInfo(userId, -1);
			}
		}
	}

	/**
	 * 用成员列表中的信息更新对应的直播用户，有更新时返回true
	 */
	protected boolean syncMembers() {
		synchronized (lock) {
			
			boolean isChange = false;
			// Snapshots let mDisplayMembers be edited by index inside the loop. copyMember returns
			// the same seat object, so remove and add at i put it back in place. It returns true
			// when any seat entry has a loaded member with the same id, even if no field differed.
			// For example, seats [A, B] and members [B] update only B and return true.
			ArrayList<RankUser> mTemps = new ArrayList<RankUser>(mMembers);
			ArrayList<RankUser> tmpDis = new ArrayList<RankUser>(
					mDisplayMembers);
			for (int i = 0; i < tmpDis.size(); i++) {
				for (int j = 0; j < mTemps.size(); j++) {
					if (tmpDis.get(i) != null
							&& mTemps.get(j) != null
							&& (tmpDis.get(i).getUserId() == mTemps
							.get(j).getUserId())) {
						RankUser newMember = copyMember(mTemps.get(j), tmpDis
								.get(i));
						mDisplayMembers.remove(i);
						mDisplayMembers.add(i, newMember);
						isChange = true;
					}
				}
			}

			return isChange;

		}
	}

	/**
	 * 将roomMember的用户信息拷贝到newRoomMember
	 * 
	 * @param roomMember
	 * @param newRoomMember
	 */
	private RankUser copyMember(RankUser roomMember, RankUser newRoomMember) {
		// With different ids, nothing is copied. List and object fields such as medalList are
		// shared, not copied.
		if (roomMember.getUserId() == newRoomMember.getUserId()) {
			newRoomMember.setNickName(roomMember.getNickName());
			newRoomMember.setPortrait(roomMember.getPortrait());
			newRoomMember.setGender(roomMember.getSex());
			newRoomMember.vipType = (roomMember.vipType);
			newRoomMember.setRichLevel(roomMember.getRichLevel());
			newRoomMember.setActorLevel(roomMember.getActorLevel());
			newRoomMember.setStarLevel(roomMember.getStarLevel());
			newRoomMember.roleType = roomMember.roleType;
			newRoomMember.setLuckyId(roomMember.getLuckyId());
			newRoomMember.nobleLevel = roomMember.nobleLevel;
			newRoomMember.nobleIcon = roomMember.nobleIcon;
			newRoomMember.medalList = (roomMember.medalList);
			newRoomMember.decoration = roomMember.decoration;
			newRoomMember.guardState = roomMember.guardState;
			newRoomMember.setBadges(roomMember.getBadges());
		}
		return newRoomMember;

	}

	/**
	 * 单条更新用户的信息
	 * 
	 * @param newRoomMember
	 */
	public void updateMember(RankUser newRoomMember) {
		synchronized (lock) {

			boolean needRefresh = false;
			// Updates both the seat entry and the loaded member; the list refreshes when either
			// was found.
			RankUser findedUser = findDisplayById(newRoomMember.getUserId());
			if (findedUser != null) {
				copyMember(newRoomMember, findedUser);
				needRefresh = true;
			}

			RankUser roomMember = findMemberById(newRoomMember.getUserId());
			if (roomMember != null) {
				copyMember(newRoomMember, roomMember);
				needRefresh = true;
			}
			if (needRefresh && isPopupShowing()) {
				mPop.refreshList();
			}
		}

	}

	@Override
	public void onStart() {
		// Lifecycle calls are forwarded only while a popup object exists.
		if (mPop != null) {
			mPop.onStart();
		}
	}

	@Override
	public void onStop() {
		if (mPop != null) {
			mPop.onStop();
		}
	}

	@Override
	public void onBackground() {
		// Read only when the next popup is built.
		visible = false;
	}

	@Override
	public void onForeground() {
		visible = true;
	}
}
