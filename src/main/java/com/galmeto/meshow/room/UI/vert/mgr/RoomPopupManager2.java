/*
 * Shows the popups a user can open over a room: a member card, a member action popup and a
 * profile. The card is a standalone popup tracked in card. The member popup and the profile share
 * popupHost, and back or destroy closes whatever the host holds. Room info from onRoomInfo or
 * refreshRoom decides how the member popup is built and which room id follow requests carry. Only
 * the card's showing and dismissal are reported to stateListener.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.Gravity;
import android.view.View;

import com.galmeto.kkcommon.net.parser.common.FollowParser;
import com.galmeto.kkcommon.net.task.command.FollowTask;
import com.galmeto.kkcommon.net.task.command.ReportTask;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.MessageDispatcher;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.ProfilePopup;
import com.galmeto.meshow.room.poplayout.RoomMemberPopup;
import com.galmeto.meshow.room.poplayout.UserCardPopup;
import com.galmeto.meshow.userreport.ReportInfo;

/**
 * The room's user popups: a member's card, a user's popup (RoomMemberPopup: their info, follow,
 * report) and a user's profile, over the room. It tells the room's state listener when one shows
 * (onShow) and closes (onClose); back closes the one that shows.
 */
public class RoomPopupManager2 extends BaseRoomManager {
	protected final Context context;
	protected final View rootView;
	protected final PopupHost popupHost;
	protected final PkRoomHost.RoomStateListener stateListener;
	protected RoomInfo room;
	private UserCardPopup card;
	private RoomMemberPopup member;
	private RoomMemberPopup.OnMenuActionListener menuListener;

	public RoomPopupManager2(Context context, View rootView, PopupHost popupHost, PkRoomHost.RoomStateListener stateListener) {
		this.context = context;
		this.rootView = rootView;
		this.popupHost = popupHost;
		this.stateListener = stateListener;
	}

	@Override
	public void onRoomInfo(RoomInfo roomInfo) {
		room = roomInfo;
	}

	/** The room's info changed (a notice came). */
	public void refreshRoom(RoomInfo roomInfo) {
		room = roomInfo;
	}

	/** A member's card, by their id. */
	public void showMember(final long userId) {
		// Only one card at a time: an open card is dismissed before a new one replaces it.
		if (card != null) {
			card.dismiss();
		}
		// The context is cast to RankFetcher, so this manager needs a context that implements it;
		// any other context throws ClassCastException here.
		card = new UserCardPopup(context, (RankFetcher) context, userId, rootView, new PkRoomHost.UserCardListener() {
			@Override
			public void onShowProfile(int from, boolean sendGift) {
				// The card's sendGift value is not passed on; the profile opens with the card's
				// from value only.
				showProfile(userId, from);
			}

			@Override
			public void onPopupShown() {
				if (stateListener != null) {
					stateListener.onShow();
				}
			}

			@Override
			public void onPopupDismiss(int from) {
				// Cleared on dismissal so that handleBack and a later showMember no longer act on
				// the closed card.
				card = null;
				if (stateListener != null) {
					stateListener.onClose();
				}
			}
		});
		card.showPopup();
	}

	/** What the member popup's actions do in the room. */
	public void setMenuListener(RoomMemberPopup.OnMenuActionListener menuListener) {
		this.menuListener = menuListener;
	}

	/** A user's popup, from what is known of them: their info, follow, report and more. */
	public void showUser(RankUser user) {
		// With no room info yet the short constructor is used; once room info has arrived, the
		// room is passed along with three false arguments.
		member = room == null
				? new RoomMemberPopup(context, user.getNickName(), user.getUserId(), user.isMystery(), user)
				: new RoomMemberPopup(context, user.getNickName(), user.getUserId(), user.isMystery(), user, room, false, false, false);
		// menuListener is passed as it stands, so it is null if setMenuListener has not been
		// called before this.
		member.setActionListener(menuListener);
		member.setAttentionListener(new RoomMemberPopup.OnAttentionListener() {
			@Override
			public void onAttentionClick(long userId) {
				// Toggles the follow: the requested state is the opposite of what AppSettings
				// currently records for this user, so a followed user gets an unfollow request.
				follow(userId, !AppSettings.getInstance().isFollowed(userId));
			}
		});
		popupHost.setContent(member);
		popupHost.show(Gravity.BOTTOM);
	}

	/** Closes the user's popup. */
	public void dismissUser() {
		// Dismisses the host only if it still holds this member popup, so a profile shown later in
		// the same host stays open; member is cleared either way.
		if (member != null && popupHost.getContent() == member) {
			popupHost.dismiss();
		}
		member = null;
	}

	/**
	 * Follows the user (follow) or stops following them; once the server takes it, the user's popup
	 * and the chat's follow tip (MessageDispatcher) are told.
	 */
	public void follow(final long userId, final boolean follow) {
		// Room id 0 is sent when no room info has arrived yet.
		TaskManager.getInstance().addTask(new FollowTask(context, userId, room == null ? 0 : room.getRoomId(), follow,
				new Callback2<FollowParser>() {
					@Override
					public void onResult(FollowParser result) {
						// On failure nothing changes: the popup keeps its old follow state and no
						// fan-state event is sent.
						if (!result.isSuccess()) {
							return;
						}
						// member may have been cleared by dismissUser while the request was
						// running; the fan-state event is dispatched regardless.
						if (member != null) {
							member.updateAttentionState(follow, userId);
						}
						MessageDispatcher.dispatchFanStateChanged(follow, userId);
					}
				}));
	}

	/** The reasons to report the user for; the one picked is sent (ReportTask) and a toast says it went. */
	public void showReportMenu(final ReportInfo report) {
		final ActionSheet sheet = new ActionSheet(context);
		int[] reasons = {R.string.kk_user_report_red, R.string.kk_user_report_yellow, R.string.kk_user_report_green,
				R.string.kk_user_report_other};
		for (int i = 0; i < reasons.length; i++) {
			// Report types are 1-based in list order: the first reason sends 1 and the fourth
			// (other) sends 4.
			final int reason = i + 1;
			sheet.addItem(reasons[i], new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					sheet.dismiss();
					// Sets the type on the caller's ReportInfo object, which is then the one sent.
					report.setReportType(reason);
					TaskManager.getInstance().addTask(new ReportTask(new Callback2<TagCodeParser>() {
						@Override
						public void onResult(TagCodeParser result) {
							// Only success shows a toast; a failed report shows nothing.
							if (result.isSuccess()) {
								CommonUtils.showToast(context, R.string.kk_user_report_success);
							}
						}
					}, report));
				}
			});
		}
		sheet.addCancelItem();
		sheet.show();
	}

	/** A user's profile (from: where it is opened from). */
	public void showProfile(long userId, int from) {
		// The card is closed before the profile takes popupHost's slot, so the two never show
		// together.
		if (card != null) {
			card.dismiss();
		}
		popupHost.setContent(new ProfilePopup(context, userId, from, true, false));
		popupHost.show(Gravity.BOTTOM);
	}

	@Override
	public boolean handleBack(boolean byUser) {
		// Back closes one layer per press, the card first and then the host's popup, and returns
		// true; false means nothing was open, so the caller handles back itself.
		if (card != null && card.isShowing()) {
			card.dismiss();
			return true;
		}
		if (popupHost.isShowing()) {
			popupHost.dismiss();
			return true;
		}
		return false;
	}

	@Override
	public void onDestroy() {
		if (card != null) {
			card.dismiss();
		}
		// The host is dismissed whether or not it shows, before the base class teardown runs.
		popupHost.dismiss();
		super.onDestroy();
	}
}
