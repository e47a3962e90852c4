/*
 * Implemented by PlayActivity to receive TogetherRequester's results: the room list, the season
 * info with its running flag, the user, and failure codes.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.SeasonInfo;
import com.galmeto.kkcommon.struct.UserInfo;

/**
 * A play-together category's rooms, its season and the user (TogetherRequester).
 */
public interface TogetherView {
    void onRoomList(RoomListParser2 parser);

    /** running: false when the season has ended or not begun. */
    void onSeasonInfo(boolean running, SeasonInfo info);

    void onUserInfo(UserInfo user);

    void onRequestFailed(long code);
}
