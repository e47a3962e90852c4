package com.galmeto.meshow.room.struct;

/**
 * A lucky-id change the user asks for: the room (lucky id) given up and the one taken instead.
 */
public class ShowInfo {
    public int roomId;
    public int changeId;
}
