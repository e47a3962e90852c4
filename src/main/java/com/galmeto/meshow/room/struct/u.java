package com.galmeto.meshow.room.struct;

/** A song of the room's song list: its id, name and who asked for it. */
public class u {
    public long id;
    public String name;
    public long userId;
    public String nickname;
}
