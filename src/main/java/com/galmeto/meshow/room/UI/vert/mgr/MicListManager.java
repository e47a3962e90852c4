/*
 * Builds one TextView per seat into the seats container and keeps the seated users in a fixed
 * array whose index is the seat's place. Every change (seating, leaving, names, mute, speaking,
 * offline) updates the array or the id sets and then redraws all seats in refresh, which picks
 * each seat's text and colour from that state. A tap goes to the listener as a user click or as a
 * choice of place. A room change and release both empty the seats.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.room.RoomSnsListener;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomMember;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.HashSet;
import java.util.Set;

/**
 * The audio room's seats (kk_audio_seats): SEAT_COUNT places, each user on the place the room
 * gives (RankUser.seat; the owner has the first), or on the first free one. Each seat shows its user (muted or speaking: the last
 * volume indication heard them) or that it is free; a tap on a user's seat shows the user, on a
 * free one picks that place.
 */
public class MicListManager {
	static final int SEAT_COUNT = 8;

	public interface MicListListener {
		void onUserClick(long userId);

		void onMicPositionChanged(int micPos);
	}

	private final Context context;
	private final ViewGroup seatsView;
	private final MicListListener listener;
	/**
	 * Index i is shown as seat i + 1, and null marks a free seat.
	 */
	private final RankUser[] seats = new RankUser[SEAT_COUNT];
	/**
	 * Mute marks are kept by user id apart from the seats, so leaving the mic or clearing the
	 * seats does not remove them.
	 */
	private final Set<Long> muted = new HashSet<Long>();
	private final Set<Long> speaking = new HashSet<Long>();
	private boolean offline;
	private boolean hider;

	public MicListManager(Context context, View view, RoomSnsListener roomListener, MicListListener listener, boolean hider) {
		this.context = context;
		this.listener = listener;
		this.hider = hider;
		seatsView = (ViewGroup) view.findViewById(R.id.kk_audio_seats);
		// refresh reads children 0 to SEAT_COUNT - 1 back by index, so these must be the
		// container's first children.
		for (int i = 0; i < SEAT_COUNT; i++) {
			final int place = i;
			TextView seat = new TextView(context);
			seat.setTextColor(context.getResources().getColor(R.color.kk_audio_seat_text));
			seat.setTextSize(12);
			seat.setPadding(6, 12, 6, 12);
			// four equal columns
			GridLayout.LayoutParams params = new GridLayout.LayoutParams(GridLayout.spec(GridLayout.UNDEFINED),
					GridLayout.spec(GridLayout.UNDEFINED, 1f));
			// A width of 0 with weight 1 lets the four columns share the row's width equally.
			params.width = 0;
			seat.setLayoutParams(params);
			seat.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The seat is read at tap time, so the tap follows whoever sits there now.
					if (seats[place] != null) {
						MicListManager.this.listener.onUserClick(seats[place].getUserId());
					} else {
						MicListManager.this.listener.onMicPositionChanged(place);
					}
				}
			});
			seatsView.addView(seat);
		}
		refresh();
	}

	/** The seat of the user, or the first free seat for -1; -1 when there is none. */
	private int indexOf(long userId) {
		for (int i = 0; i < SEAT_COUNT; i++) {
			// For -1 the test is whether the seat is free; for any other id it is whether the seat
			// holds that user.
			if (userId == -1 ? seats[i] == null : seats[i] != null && seats[i].getUserId() == userId) {
				return i;
			}
		}
		return -1;
	}

	/** Seats the user on their place, or on the first free one when it is taken or out of range. */
	public void addMicUser(RankUser user) {
		// A user already seated keeps their seat, and the call does nothing.
		if (user == null || indexOf(user.getUserId()) >= 0) {
			return;
		}
		// If a user asks for seat 3 and it is taken, they go to the first free place, say 1; seat
		// 9 or -1 also goes to the first free place. When all 8 seats are taken, the user is not
		// seated.
		int place = user.seat >= 0 && user.seat < SEAT_COUNT && seats[user.seat] == null ? user.seat : indexOf(-1);
		if (place < 0) {
			return;
		}
		seats[place] = user;
		// Seating a user clears the offline mark.
		offline = false;
		refresh();
	}

	public void removeMicUser(long userId) {
		int i = indexOf(userId);
		if (i >= 0) {
			seats[i] = null;
			// Only the speaking mark is removed; the mute mark stays on the user's id.
			speaking.remove(userId);
			refresh();
		}
	}

	/** A member's name as the room knows it (the owner's, for the first seat). */
	public void updateMember(RoomMember member) {
		// An owner's info always goes to the first seat, whoever holds it; an unseated member or a
		// null nickname changes nothing.
		int i = member.isOwner ? 0 : indexOf(member.userId);
		if (i >= 0 && seats[i] != null && member.nickname != null) {
			seats[i].setNickname(member.nickname);
			refresh();
		}
	}

	/** How many users are on the mic. */
	public int getMicUsers() {
		int count = 0;
		for (RankUser user : seats) {
			if (user != null) {
				count++;
			}
		}
		return count;
	}

	public void setUserMuted(long userId, boolean mute) {
		if (mute) {
			muted.add(userId);
		} else {
			muted.remove(userId);
		}
		refresh();
	}

	/** Who speaks now: the users of the indication with a volume (uid 0 is this user). */
	public void updateVolumes(IRtcEngineEventHandler.AudioVolumeInfo[] volumes, int totalVolume) {
		Set<Long> now = new HashSet<Long>();
		if (volumes != null) {
			for (IRtcEngineEventHandler.AudioVolumeInfo info : volumes) {
				// Only entries with a volume above 0 count as speaking.
				if (info.volume > 0) {
					now.add(info.uid == 0 ? AppSettings.getInstance().getUserId() : (long) info.uid);
				}
			}
		}
		// The seats are redrawn only when the set of speakers differs from the last one.
		if (!now.equals(speaking)) {
			speaking.clear();
			speaking.addAll(now);
			refresh();
		}
	}

	public void clearMicList() {
		for (int i = 0; i < SEAT_COUNT; i++) {
			seats[i] = null;
		}
		speaking.clear();
		refresh();
	}

	public void setOffline(boolean offline) {
		this.offline = offline;
		refresh();
	}

	/** Another room: its seats come afresh. */
	public void onRoomIdChanged(long roomId) {
		clearMicList();
	}

	public void onHiderStateChanged(boolean hider) {
		this.hider = hider;
	}

	public void release() {
		clearMicList();
	}

	private void refresh() {
		for (int i = 0; i < SEAT_COUNT; i++) {
			TextView seat = (TextView) seatsView.getChildAt(i);
			RankUser user = seats[i];
			if (user == null) {
				// The free text shows the one-based place, so seat index 0 reads as 1; when
				// offline is set, free seats show the offline text instead.
				seat.setText(context.getString(offline ? R.string.kk_audio_seat_offline : R.string.kk_audio_seat_free, i + 1));
				seat.setBackgroundResource(R.color.kk_audio_seat_free);
			} else if (muted.contains(user.getUserId())) {
				seat.setText(context.getString(R.string.kk_audio_seat_muted, user.getNickname()));
				seat.setBackgroundResource(R.color.kk_audio_seat_user);
			} else if (speaking.contains(user.getUserId())) {
				seat.setText(context.getString(R.string.kk_audio_seat_speaking, user.getNickname()));
				seat.setBackgroundResource(R.color.kk_audio_seat_speaking);
			} else {
				seat.setText(user.getNickname());
				seat.setBackgroundResource(R.color.kk_audio_seat_user);
			}
		}
	}
}
