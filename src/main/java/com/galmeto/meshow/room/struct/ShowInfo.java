/*
 * A holder of public fields; in the prop case the prop fields are read instead of the change
 * fields.
 */
package com.galmeto.meshow.room.struct;

/**
 * A lucky-id change the user asks for: the room (lucky id) given up and the one taken instead.
 */
public class ShowInfo {
    public int roomId;
    public int changeId;

    /** As a prop of the user's room: the prop sent and its kind. */
    public int propId;
    public int propType;
}
