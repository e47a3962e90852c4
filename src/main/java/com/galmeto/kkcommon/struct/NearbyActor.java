/*
 * Carries one room list entry from the parsers to the list adapters, and on to opening the room.
 * Adapters read several alias fields for the same value, so a parser must write every alias, and
 * any field left unset keeps its default of zero or null. The class is Serializable so the entry
 * can be passed as a whole, and getTag hands the list key it came from on to the room.
 */
package com.galmeto.kkcommon.struct;

import java.io.Serializable;

/**
 * A room/actor entry of a room list: the actor, their room and how the room is shown.
 * The lists' adapters read some values under more than one name (liveState/liveStatus/liveType,
 * portrait/avatarUrl, nickname/nickName/actorName, gender/sex, posterUrl/thumbUrl/poster, city/cityName,
 * memberCount/onlineCount, listType/tabType, tabColor/tabColorType); the parsers set each name.
 */
public class NearbyActor implements Serializable {
    /**
     * A fixed serialVersionUID means the runtime does not reject a serialized entry on a UID check
     * after the fields change.
     */
    private static final long serialVersionUID = 1L;

    public long userId;
    public long roomId;
    /**
     * nickname, nickName and actorName all hold one name, and an adapter may read any of them, so
     * a new parser must set all three.
     */
    public String nickname;
    public String nickName;
    public String actorName;
    /**
     * gender and sex hold the same value.
     */
    public int gender;
    public int sex;
    public int actorLevel;
    public int richLevel;
    /**
     * portrait and avatarUrl are aliases of the same portrait.
     */
    public String portrait;
    public String avatarUrl;
    public String portraitUrl;
    /**
     * posterUrl, thumbUrl and poster are aliases of the same poster.
     */
    public String posterUrl;
    public String thumbUrl;
    public String poster;
    /** The cover shown when the room has no poster. */
    public String fallbackPosterUrl;
    /** An animated cover, shown over the poster. */
    public String dynamicCoverUrl;
    /**
     * memberCount and onlineCount are aliases of the same count.
     */
    public int memberCount;
    public int onlineCount;
    /**
     * liveState, liveStatus and liveType are aliases of the same live value.
     */
    public int liveState;
    public int liveStatus;
    public int liveType;
    public int liveMode;
    public int roomType;
    public int subType;
    public int screenType;
    public String portraitOriginal;
    public String portrait1280;
    /**
     * city and cityName are aliases of the same city.
     */
    public String city;
    public String cityName;
    public String roomName;
    public String signature;
    /** The room's label (e.g. 周星) and its colour: 1 red, 2 orange, 3 gray. */
    public String tabText;
    /**
     * tabColor and tabColorType both hold the colour code of tabText.
     */
    public int tabColor;
    public int tabColorType;
    /** Which list kind the entry comes from (6: week star, 0/3/9: no label). */
    public int listType;
    /**
     * tabType is an alias of listType.
     */
    public int tabType;
    /** Icons of the room's mic link and of the actor's status. */
    public String connectIconUrl;
    public String statusIconUrl;
    /** Suns received (or given) in a ranking. */
    public long sunCount;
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

    /** The list a room was opened from (CommonUtils.buildCfKey), and its place in that list. */
    public String cfKey;
    public int listPosition;
    public int listIndex;

    /**
     * Getters are given for only a few fields, while every other field is read directly.
     */
    public int getScreenType() {
        return screenType;
    }

    public int getRoomSource() {
        return roomSource;
    }

    /** The list key the room was opened from (cfKey), passed on to the room. */
    public String getTag() {
        return cfKey;
    }
}
