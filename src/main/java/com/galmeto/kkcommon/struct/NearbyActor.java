package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A room/actor entry of a room list: the actor, their room and how the room is shown.
 */
public class NearbyActor implements Serializable {
    private static final long serialVersionUID = 1L;

    public long userId;
    public long roomId;
    public String nickname;
    public int gender;
    public int actorLevel;
    public int richLevel;
    public String portrait;
    /** The address of the actor's avatar as the room slide shows it. */
    public String avatarUrl;
    public String posterUrl;
    public int memberCount;
    public int liveState;
    public int roomType;
    public int subType;
    public int screenType;
    public String portraitOriginal;
    public String portrait1280;
    public String city;
    public String liveStream;
    public int price;
    public long totalConsume;
    /** The actor's lucky (靓号) id and how it is shown. */
    public int validId;
    public int validIdType;
    public int newValidIdType;
    public int validIdLight;
    public String validIdBackIcon;
    public int validIdIconType;

    /** The room's actor, its source, stream type and the entry path, for opening the room. */
    public long actorId;
    public int roomSource;
    public int streamType;
    public String enterFrom;
}
