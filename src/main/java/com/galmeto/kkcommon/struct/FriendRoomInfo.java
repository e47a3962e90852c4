/*
 * The list is stored as given and stays null until it is set.
 */
package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * Settings of the make-friend room: its dances.
 */
public class FriendRoomInfo {
    public List<DanceInfo> danceList;
}
