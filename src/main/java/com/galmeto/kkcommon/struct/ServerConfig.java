/*
 * Holds one news item: its ids, text and media, its author, the viewer's follow and zan state, and
 * the item's comments. isVideo and isPicture test mediaType, and clone copies every instance field
 * through reflection.
 */
package com.galmeto.kkcommon.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * Server settings handed to a live request handler before it starts.
 */
public class ServerConfig {

    // ---- as a news (新鲜事) item ----

    /** type of the viewer's own news item. */
    public static final int TYPE_SELF = 1;

    public long newsId;
    /** The same id, as the dynamic (动态) views name it. */
    public long dynamicId;
    public int type;
    /** 1 pictures, 2 audio, 3 a video. */
    public int mediaType;
    public int newsType;
    public String content;
    public long publishTime;
    public MediaResource mediaInfo;
    public long topicId;
    public String topicName;

    public long userId;
    public String nickname;
    public String avatarUrl;
    /** 0 female, 1 male. */
    public int gender;
    public int roomSource;
    /** 1 when the viewer follows the author. */
    public int followState;

    public int commentCount;
    /** The comments the lists show with the item, newest first. */
    public List<DynamicComment> comments = new ArrayList<DynamicComment>();
    public boolean zanned;
    public int zanCount;
    /** The zan state and count again, under the names the dynamic views read. */
    public boolean liked;
    public int zanState;
    public int likeCount;

    public boolean isVideo() {
        // mediaType 2 (audio) has no test of its own; any value other than 3 gives false here.
        return mediaType == 3;
    }

    public boolean isPicture() {
        return mediaType == 1;
    }

    public int getRoomSource() {
        return roomSource;
    }

    /** A copy with the same field values (shallow, like Object.clone of a Cloneable). */
    @Override
    public Object clone() throws CloneNotSupportedException {
        ServerConfig copy = new ServerConfig();
        // Walks only the fields declared in this class and skips statics, so a new instance field
        // is copied without changing this method. References such as comments and mediaInfo end up
        // shared by the original and the copy.
        for (java.lang.reflect.Field f : ServerConfig.class.getDeclaredFields()) {
            if (!java.lang.reflect.Modifier.isStatic(f.getModifiers())) {
                try {
                    // Lets the copy reach any non-public field added later; an access failure
                    // comes out as CloneNotSupportedException.
                    f.setAccessible(true);
                    f.set(copy, f.get(this));
                } catch (IllegalAccessException e) {
                    throw new CloneNotSupportedException(e.toString());
                }
            }
        }
        return copy;
    }
}
