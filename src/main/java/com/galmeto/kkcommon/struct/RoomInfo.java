package com.galmeto.kkcommon.struct;

/**
 * A live room as the room server describes it on entering: its id, its actor (the room's owner,
 * also called its user), where it comes from (source), its mode, whether it is live, and how many
 * users and guests watch it.
 */
public class RoomInfo extends UserInfo {
    private long roomId;
    private int roomSource;
    private int roomMode;
    private int liveState;
    private int level;
    private int userCount;
    private int guestCount;
    /** The actor's share coffers, as FetchCoffersTask last read them. */
    /** The kind of live show (0 a normal one); negative for none. */
    public int liveType;
    public long coffersAmount;
    public long coffersLimit;

    public long getRoomId() {
        return roomId;
    }

    public void setRoomId(long roomId) {
        this.roomId = roomId;
    }

    /** The room's owner: its actor. */
    public long getOwnerId() {
        return getUserId();
    }

    /** Same as getOwnerId. */
    public long getActorId() {
        return getOwnerId();
    }

    /** The room's kind: its source (as the screen that opened it says). */
    public int getRoomType() {
        return getRoomSource();
    }

    public int getRoomSource() {
        return roomSource;
    }

    public void setRoomSource(int roomSource) {
        this.roomSource = roomSource;
    }

    public int getRoomMode() {
        return roomMode;
    }

    public void setRoomMode(int roomMode) {
        this.roomMode = roomMode;
    }

    /** 1 while the actor is live. */
    public boolean isLive() {
        return liveState == 1;
    }

    public void setLiveState(int liveState) {
        this.liveState = liveState;
    }

    public int getLevel() {
        return level;
    }

    public void setLevel(int level) {
        this.level = level;
    }

    public int getUserCount() {
        return userCount;
    }

    public void setUserCount(int userCount) {
        this.userCount = userCount;
    }

    public int getGuestCount() {
        return guestCount;
    }

    public void setGuestCount(int guestCount) {
        this.guestCount = guestCount;
    }

    /** Everyone who watches: the user count counts the guests too. */
    public int getAudienceCount() {
        return userCount;
    }
}
