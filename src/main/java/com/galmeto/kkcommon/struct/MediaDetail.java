/*
 * A plain holder of one dynamic's details: its ids, type, text, review state, price, poster, and
 * its media and label lists. It has no logic of its own.
 */
package com.galmeto.kkcommon.struct;

import java.util.List;

/**
 * Details of one dynamic (动态): text, price, poster and its videos, images and labels.
 */
public class MediaDetail {
    public long serverId;
    public long actorId;
    public int typeId;
    public String typeName;
    public String content;
    public int state;
    public String checkContent;
    public PriceInfo priceInfo;
    public String posterUrl;
    public int actorState;
    public int totalOrderCount;
    /**
     * videos and images both hold MediaResource entries, and both lists are null until assigned.
     */
    public List<MediaResource> videos;
    public List<MediaResource> images;
    public List<MediaLabel> labels;
}
