/*
 * Implemented by the play-together home screen. Each result of HomeRequester arrives through its
 * own method, and each of the two failure callbacks carries a failure code.
 */
package com.galmeto.meshow.main.playtogether.view;

import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.PosterItem;
import com.galmeto.meshow.struct.PlayTogetherBean;

import java.util.List;

/**
 * The play-together home: its categories, posters and room lists (HomeRequester).
 */
public interface HomeView {
    void onPlayTogether(PlayTogetherBean bean);

    void onPosters(List<PosterItem> posters);

    void onRoomList(RoomListParser2 parser);

    void onListFailed(long code);

    void onRequestFailed(long code);
}
