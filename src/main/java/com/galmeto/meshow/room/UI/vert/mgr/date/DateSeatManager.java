/*
 * Holds the date room's seat list and keeps it in step with room events: seat changes, kicks,
 * locks, volume reports, picks, heat rankings and speaker handoffs. Each change edits SeatInfo
 * objects in place and then tells listeners. Basic events reach every DateSeatListener; extra
 * events go only to DateSeatGuideListener implementers, some to the first of them alone. A ranking
 * given to updateSpeakers is kept and applied again after updateSeat and once after the next
 * setSeats, so heat and focus survive replaced seats. DateState decides which position speaks, and
 * the room's engine stops when the local user loses that seat.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.GiftItem;
import com.galmeto.kkcommon.struct.PickInfo;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.kkcommon.struct.SpeakerInfo;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.util.CountdownTimer;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;
import java.util.List;

public class DateSeatManager {
    /**
     * Owned list that setSeats refills rather than replaces; getSeats and every callback hand out
     * this same list.
     */
    private List<SeatInfo> seats = new ArrayList<>();
    /**
     * Plain list that keeps duplicates, so a listener added twice hears every event twice.
     */
    private List<DateSeatListener> listeners = new ArrayList<>();
    private long focusUserId;
    /**
     * Ids of kicked users. updateContribution uses them to resolve a pick of a kicked user,
     * updateSeat removes an id when that user sits again, and clearAll and release empty the list.
     */
    private List<Long> kickedIds = new ArrayList<>();
    private RoomInfo currentUser;
    /**
     * The list last passed to updateSpeakers, held by reference; updateSeatValue edits its heat
     * values and clearAll empties it.
     */
    private List<RankUser> speakerQueue;
    /**
     * Replay of updateSpeakers, created when a ranking arrives and none is pending; the next
     * setSeats runs it and drops it.
     */
    private PendingTask pendingRefresh;
    private CountdownTimer timer;
    private DateRoomManager room;

    public void setCurrentUser(RoomInfo roomInfo) {
        this.currentUser = roomInfo;
    }

    public boolean addListener(DateSeatListener listener) {
        // A null listener is refused and reported as false.
        return listener != null ? listeners.add(listener) : false;
    }

    public void removeListener(DateSeatListener listener) {
        if (listener != null)
            listeners.remove(listener);
    }

    public DateSeatManager(DateRoomManager room) {
        this.room = room;
    }

    public void setSeats(List<SeatInfo> seats) {
        // A null list is ignored and the old seats stay.
        if (seats != null) {
            this.seats.clear();
            this.seats.addAll(seats);
            for (DateSeatListener listener : listeners) {
                listener.onSeatsChanged(this.seats);
            }
            // Runs after listeners have heard of the new seats, reapplying heat values and focus
            // to them. The task reads speakerQueue when it runs, not when it was created.
            if (pendingRefresh != null) {
                pendingRefresh.execute();
                pendingRefresh = null;
            }
        }
    }

    public List<SeatInfo> getSeats() {
        return seats;
    }

    public void refreshSeats() {
        // Clears every seat in place; the list keeps its size and order.
        for (SeatInfo seat : seats) {
            seat.clear();
        }
        for (DateSeatListener listener : listeners) {
            listener.onSeatsChanged(this.seats);
        }
    }

    /**
     * For each occupied seat, finds its user's contribution and points pickedSeat at the picked
     * user's seat; the contribution's value goes on that target seat as pickValue. contributions
     * must not be null while any seat is occupied. Example: A picks B with value 5, so A's
     * pickedSeat becomes B's seat, B's pickValue becomes 5, and getSeatScore(A) returns 5.
     */
    public void updateContribution(List<PickInfo> contributions) {
        for (SeatInfo seat : this.seats) {
            if (!seat.isEmpty()) {
                for (PickInfo con : contributions) {
                    // Set inside the contribution loop, so an empty list leaves showPick
                    // unchanged.
                    seat.showPick = true;
                    if (con.userId == seat.getUserId()) {
                        seat.pickedSeat = getSeatByUserId(con.targetId);
                        // A target on no seat leaves pickedSeat null, unless that user was kicked,
                        // in which case pickedSeat gets a blank SeatInfo.
                        if (seat.pickedSeat == null) {
                            boolean kicked = false;
                            for (Long id : kickedIds) {
                                if (id == con.targetId) {
                                    kicked = true;
                                    break;
                                }
                            }
                            if (kicked) {
                                seat.pickedSeat = new SeatInfo();
                            }
                        } else {
                            seat.pickedSeat.pickValue = con.value;
                        }
                        // Only the local user's own pick goes to the app-wide callback, and the
                        // seat it passes may be null.
                        if (con.userId == AppConfig.getInstance().getUserId()
                                && AppConfig.getInstance().getDatePickCallback() != null) {
                            AppConfig.getInstance().getDatePickCallback().onPick(seat.pickedSeat);
                        }
                    }
                }
            }
        }
        // Listeners hear onSeatsRefreshed once, after every seat is processed.
        for (DateSeatListener listener : listeners) {
            listener.onSeatsRefreshed(this.seats);
        }
    }

    /**
     * Returns the pickValue stored on the seat this user picked. It returns 0 for ids of 0 or
     * below, for users not on a seat, and before any pick.
     */
    public int getSeatScore(long userId) {
        if (userId > 0) {
            for (SeatInfo seat : this.seats) {
                if (userId == seat.getUserId() && seat.pickedSeat != null) {
                    return seat.pickedSeat.pickValue;
                }
            }
        }
        return 0;
    }

    public void updateSeat(SeatInfo seat) {
        if (seat != null) {
            // An incoming seat at the current speaking position gets speakState 1 before it
            // replaces the old one.
            if (DateState.isCurrentPosition(seat.position)) {
                seat.speakState = 1;
            }
            for (int i = 0; i < this.seats.size(); i++) {
                // Matches on the position field, not the list index, and replaces only the first
                // match. With no match nothing is replaced or announced, but the steps below still
                // run.
                if (this.seats.get(i).position == seat.position) {
                    this.seats.set(i, seat);
                    for (DateSeatListener listener : listeners) {
                        listener.onSeatReplaced(this.seats, i, seat);
                    }
                    break;
                }
            }
            //用户上麦，从踢出列表中移除
            kickedIds.remove(Long.valueOf(seat.getUserId()));
            // The new SeatInfo object carries no heat or topRank from the old one, so the stored
            // ranking is applied again.
            if (this.speakerQueue != null) {
                updateSpeakers(this.speakerQueue);
            }
        }
    }

    /**
     * Clears the user's seat in place and reports a copy taken before clearing, so listeners see
     * who left. If the user occupies several seats, all are cleared but only the last index is
     * reported.
     */
    public void kickUser(long userId) {
        SeatInfo changedSeat = null;
        int position = -1;
        for (int i = 0; i < this.seats.size(); i++) {
            SeatInfo seat = this.seats.get(i);
            if (!kickedIds.contains(userId)) {
                kickedIds.add(userId);
            }
            if (seat.getUserId() == userId) {
                changedSeat = (SeatInfo) seat.copy();
                position = i;
                seat.clear();
            }
        }
        if (position >= 0 && changedSeat != null) {
            for (DateSeatListener listener : listeners) {
                listener.onSeatUpdatedAt(this.seats, position, changedSeat);
            }
        }
    }

    public void setSeatLocked(int position, boolean locked) {
        // position is a list index here, not SeatInfo.position. Only the first guide listener
        // hears onSeatMoved.
        if (position < this.seats.size()) {
            SeatInfo seat = this.seats.get(position);
            seat.locked = locked;
            for (DateSeatListener listener : listeners) {
                if (listener instanceof DateSeatGuideListener) {
                    ((DateSeatGuideListener) listener).onSeatMoved(this.seats, seat);
                    break;
                }
            }
        }
    }

    public boolean isOnSeat(long userId) {
        // Ids of 0 or below are never on a seat.
        if (userId > 0) {
            for (SeatInfo seat : seats) {
                if (seat.getUserId() == userId) {
                    return true;
                }
            }
        }
        return false;
    }

    public boolean isSelfOnSeat() {
        return isOnSeat(AppConfig.getInstance().getUserId());
    }

    /**
     * Changes only the first seat of that user; only the first guide listener hears onSeatPicked.
     */
    public void setSeatStatus(long userId, int status) {
        for (SeatInfo seat : this.seats) {
            if (seat.getUserId() == userId) {
                seat.status = status;
                for (DateSeatListener listener : listeners) {
                    if (listener instanceof DateSeatGuideListener) {
                        ((DateSeatGuideListener) listener).onSeatPicked(this.seats, seat);
                        break;
                    }
                }
                break;
            }
        }
    }

    /**
     * Every occupied seat is reset to volume 0 and then given its entry's volume from speakers, so
     * a seat missing from a report falls silent. In Agora's volume report, uid 0 is the local
     * user, matched here through isSelf. Each matched seat goes to the first guide listener only.
     */
    public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] speakers, int speakerNumber) {
        for (int i = 0; i < this.seats.size(); i++) {
            SeatInfo seat = this.seats.get(i);
            if (!seat.isEmpty()) {
                seat.volume = 0;
                for (int j = 0; j < speakers.length; j++) {
                    IRtcEngineEventHandler.AudioVolumeInfo sp = speakers[j];
                    if ((sp.uid > 0 && seat.getUserId() == sp.uid)
                            || (sp.uid == 0 && seat.isSelf())) {
                        seat.volume = sp.volume;
                        for (DateSeatListener listener : listeners) {
                            if (listener instanceof DateSeatGuideListener) {
                                ((DateSeatGuideListener) listener).onSeatUpdated(seat);
                                break;
                            }
                        }
                        // Stops at the first entry that matches this seat.
                        break;
                    }
                }
            } else {
                seat.volume = 0;
            }
        }
    }

    public SeatInfo getSeatByUserId(long userId) {
        // Ids of 0 or below return null; otherwise the first seat of that user is returned.
        if (userId > 0) {
            for (SeatInfo seat : this.seats) {
                if (seat.getUserId() == userId) {
                    return seat;
                }
            }
        }
        return null;
    }

    public SeatInfo getSeatByPosition(int position) {
        // Compares SeatInfo.position, which can differ from the seat's index in the list.
        for (SeatInfo seat : this.seats) {
            if (seat.position == position) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Empties the stored ranking in place, which is the caller's list from updateSpeakers; a
     * pending replay then finds it empty, and updateSpeakers returns at once. Listeners hear
     * onSeatsReset before kickedIds is emptied.
     */
    public void clearAll() {
        if (this.speakerQueue != null) {
            this.speakerQueue.clear();
        }
        for (SeatInfo seat : this.seats) {
            seat.reset();
        }
        for (DateSeatListener listener : listeners) {
            listener.onSeatsReset(this.seats);
        }
        this.kickedIds.clear();
    }

    /**
     * A null or empty ranking changes nothing, not even the stored queue. Each seat whose user
     * appears takes that user's heat value.
     */
    public void updateSpeakers(List<RankUser> rankUsers) {
        if (rankUsers == null || rankUsers.size() <= 0) {
            return;
        }
        for (RankUser rankUser : rankUsers) {
            for (SeatInfo seat : this.seats) {
                if (rankUser.getUserId() == seat.getUserId()) {
                    seat.setHeatValue(rankUser.getHeatValue());
                }
            }
        }
        //默认聚焦座位
        final RankUser first = rankUsers.get(0);
        RankUser topUser;
        // Focus goes to the first ranked user, or to the second when the first is the
        // setCurrentUser user and a second exists. For example, [current user, B] focuses B, while
        // [current user] alone focuses the current user.
        if (this.currentUser != null && first.getUserId() == this.currentUser.getUserId() && rankUsers.size() >= 2) {
            topUser = rankUsers.get(1);
        } else {
            topUser = first;
        }
        setFocusUser(topUser.getUserId(), topUser.getHeatValue());

        // Stored by reference, so later edits by updateSeatValue and clearAll act on the caller's
        // list.
        this.speakerQueue = rankUsers;

        // At most one replay waits. It runs on the next setSeats and calls this method again with
        // whatever queue is stored at that time.
        if (pendingRefresh == null) {
            Logger.log("DateSeatManager", "进来了啊");
            pendingRefresh = new PendingTask() {
                @Override
                public void execute() {
                    updateSpeakers(speakerQueue);
                }
            };
        }
    }

    /**
     * Updates the user's heat in the stored ranking and on the seat. Guide listeners are told only
     * when the seat's heat level rises, for example from level 2 to 3; a change within a level or
     * a drop stays silent.
     */
    public void updateSeatValue(long userId, long value) {
        if (userId > 0) {
            if (this.speakerQueue != null) {
                for (RankUser rankUser : this.speakerQueue) {
                    if (rankUser.getUserId() == userId) {
                        rankUser.setHeatValue(value);
                        break;
                    }
                }
            }
            for (SeatInfo seat : this.seats) {
                if (userId == seat.getUserId()) {
                    int lastValue = seat.getHeatLevel();
                    seat.setHeatValue(value);
                    if (seat.getHeatLevel() > lastValue) {
                        notifyGuideRefresh();
                    }
                    break;
                }
            }
        }
    }

    /**
     * Marks the matching seat as topRank, clears the flag on all others, and sets that seat's heat
     * from value cast to int. An id of 0 or below is stored but changes no seat and sends nothing.
     */
    public void setFocusUser(long userId, long value) {
        this.focusUserId = userId;
        if (this.focusUserId > 0) {
            for (SeatInfo seat : this.seats) {
                if (seat.getUserId() == this.focusUserId) {
                    seat.topRank = true;
                    seat.setHeatValue((int) value);
                } else {
                    seat.topRank = false;
                }
            }
            notifyGuideRefresh();
        }
    }

    /**
     * Unlike the single-listener events, this goes to every guide listener.
     */
    private void notifyGuideRefresh() {
        for (DateSeatListener listener : listeners) {
            if (listener instanceof DateSeatGuideListener) {
                ((DateSeatGuideListener) listener).onGuideRefreshed(this.seats);
            }
        }
    }

    /**
     * Changes only the first seat of that user, and every guide listener is told; setSeatItemId
     * below does the same for itemId.
     */
    public void setSeatIndex(long userId, int index) {
        for (SeatInfo seat : this.seats) {
            if (seat.getUserId() == userId) {
                seat.index = index;
                for (DateSeatListener listener : listeners) {
                    if (listener instanceof DateSeatGuideListener) {
                        ((DateSeatGuideListener) listener).onSeatPicked(this.seats, seat);
                    }
                }
                break;
            }
        }
    }

    public void setSeatItemId(long userId, long itemId) {
        for (SeatInfo seat : this.seats) {
            if (seat.getUserId() == userId) {
                seat.itemId = itemId;
                for (DateSeatListener listener : listeners) {
                    if (listener instanceof DateSeatGuideListener) {
                        ((DateSeatGuideListener) listener).onSeatLocked(seat);
                    }
                }
                break;
            }
        }
    }

    /**
     * DateState decides which position is speaking; the first seat at that position is returned.
     */
    public SeatInfo getSpeakerSeat() {
        for (SeatInfo seat : this.seats) {
            if (DateState.isCurrentPosition(seat.position)) {
                return seat;
            }
        }
        return null;
    }

    /**
     * Ignored for null. DateState first settles whether the previous speaker has ended. If the
     * speaking seat is occupied and the local user is the current speaker, the room's engine stops
     * before the new speaker is applied.
     */
    public void handleWaitEvent(SpeakerInfo event) {
        if (event != null) {
            //判断原说话人是否结束本地下播
            DateState.checkSpeakerEnd();
            SeatInfo speakSeat = getSpeakerSeat();
            if (speakSeat != null && !speakSeat.isEmpty()) {
                if (DateState.isSelfCurrent()) {
                    room.stopEngine();
                }
            }
            applyGuideEvent(event);
        }
    }

    private void applyGuideEvent(SpeakerInfo event) {
        // Order matters: the old speaker's seat is cleared while DateState still names it, then
        // the event makes a new position current, and that seat takes the event's nickname.
        releaseSpeakerSeat();
        DateState.setCurrent(event);
        SeatInfo newSeat = getSpeakerSeat();
        if (newSeat != null) {
            newSeat.setNickName(event.getNickName());
            for (DateSeatListener listener : listeners) {
                if (listener instanceof DateSeatGuideListener) {
                    ((DateSeatGuideListener) listener).onSeatItemChanged(newSeat);
                }
            }
        }
    }

    private void releaseSpeakerSeat() {
        if (getSpeakerSeat() != null) {
            getSpeakerSeat().clear();
        }
    }

    /**
     * Same handoff as handleWaitEvent, but without the null check, the end check or the nickname;
     * guide listeners get the whole list through onSpeakerChanged.
     */
    public void switchSpeaker(SpeakerInfo event) {
        SeatInfo speakSeat = getSpeakerSeat();
        if (speakSeat != null && !speakSeat.isEmpty()) {
            if (DateState.isSelfCurrent()) {
                room.stopEngine();
            }
        }
        releaseSpeakerSeat();
        DateState.setCurrent(event);
        for (DateSeatListener listener : listeners) {
            if (listener instanceof DateSeatGuideListener) {
                ((DateSeatGuideListener) listener).onSpeakerChanged(this.seats);
            }
        }
    }

    /**
     * Cancels the timer if one is set and forgets kicks; seats, listeners and the ranking are
     * kept.
     */
    public void release() {
        if (timer != null) {
            timer.cancel();
        }
        kickedIds.clear();
    }

    /**
     * Starts empty and setGiftList turns null into an empty list, so getGiftList never returns
     * null; a given list is stored as passed.
     */
    private List<GiftItem> giftList = new ArrayList<>();

    /** The date room's panel hears of the seats from now on. */
    public void setDatePanel(DatePanel panel) {
        // Each call adds the panel again, with no check for one already registered.
        addListener(panel);
    }

    /** The sponsor's seat (the tyrant seat); null when the room has none. */
    public SeatInfo getTyrantSeat() {
        for (SeatInfo seat : seats) {
            if (seat.isTyrantSeat()) {
                return seat;
            }
        }
        return null;
    }

    /** The guests the user on a seat may pick: the others on the grid's seats. */
    public List<SeatInfo> getHeartInfo() {
        List<SeatInfo> guests = new ArrayList<>();
        for (SeatInfo seat : seats) {
            if (!seat.isEmpty() && !seat.isSelf() && !seat.isTyrantSeat()) {
                guests.add(seat);
            }
        }
        return guests;
    }

    /** The seat of the guest that the user picked; null before a pick. */
    public SeatInfo getPartner(long userId) {
        SeatInfo seat = getSeatByUserId(userId);
        return seat == null ? null : seat.pickedSeat;
    }

    /** The date ended: the picks no longer show. */
    public void onDateEnd() {
        for (SeatInfo seat : seats) {
            seat.showPick = false;
            seat.pickedSeat = null;
            seat.pickValue = 0;
        }
        // Listeners hear onSeatsRefreshed, as after updateContribution, which turns showPick back
        // on with the next contributions.
        for (DateSeatListener listener : listeners) {
            listener.onSeatsRefreshed(this.seats);
        }
    }

    public void setGiftList(List<GiftItem> gifts) {
        giftList = gifts == null ? new ArrayList<GiftItem>() : gifts;
    }

    public List<GiftItem> getGiftList() {
        return giftList;
    }

    /**
     * Events that every registered listener hears.
     */
    public interface DateSeatListener {
        void onSeatsChanged(List<SeatInfo> seats);

        void onSeatReplaced(List<SeatInfo> seats, int position, SeatInfo newSeat);

        void onSeatsRefreshed(List<SeatInfo> seats);

        void onSeatUpdatedAt(List<SeatInfo> seats, int position, SeatInfo seat);

        void onSeatsReset(List<SeatInfo> seats);
    }

    /**
     * Extra events, sent only to listeners found by instanceof to implement this interface.
     */
    public interface DateSeatGuideListener extends DateSeatListener {
        void onSeatUpdated(SeatInfo seat);

        void onSeatPicked(List<SeatInfo> seats, SeatInfo seat);

        void onSeatMoved(List<SeatInfo> seats, SeatInfo seat);

        void onSeatLocked(SeatInfo seat);

        void onSeatItemChanged(SeatInfo seat);

        void onGuideRefreshed(List<SeatInfo> seats);

        void onSpeakerChanged(List<SeatInfo> seats);
    }
}
