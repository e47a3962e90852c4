/*
 * A plain Serializable holder for a push notification's fields, from the sender and target room to
 * dynamic, topic and activity ids. It has no logic, and any field a push leaves out keeps its
 * default of zero, null or false.
 */
package com.galmeto.kkcommon.struct;

/**
 * Content of a push notification.
 */
public class NotifyInfo implements java.io.Serializable {
    /**
     * A fixed UID means the runtime does not reject a serialized notification on a UID check.
     */
    private static final long serialVersionUID = 1L;

    public String type;
    public String goTo;
    public long id;
    public String msg;
    public int versionCode;
    public String feature;
    public String url;
    public String title;
    public String description;
    public long fromId;
    public String fromNick;
    public String portrait;
    public long to;
    public int mode;
    public int roomSource;
    public int screenType;
    public long dynamicId;
    public long topicId;
    public String topicName;
    public String actId;
    public boolean isNotification;
    public String content;
    public long from;
    public long roomId;
    public String roomName;
    public long stamp;
    public String senderName;

    /** What the push is about: "activity", "private", "playing", "new", "star", "peer", "dynamic", "topic", "bindBack", "resetPw", "signin". */
    public String msgType;
    /** The dynamic (news) item a "dynamic" push opens; 0 for none. */
    public long newsId;
    /** The stream type of the room a room push opens. */
    public int streamType;
}
