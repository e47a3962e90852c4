package com.galmeto.meshow.room.sns.httpparser;

/**
 * The games offered in a room: the same "gameList" reply as the app's game list, read the same
 * way into games.
 */
public class RoomGameListResponse extends GameListParser {
}
