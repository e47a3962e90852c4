/*
 * Plain holder for one share: the actor and room that were shared, plus the title and link used.
 */
package com.galmeto.kkcommon.struct;

/**
 * A shared room: whose room it is, the room, and the title and link that were shared.
 */
public class ShareInfo {
    public long actorId;
    public long roomId;
    public String title;
    public String url;
}
