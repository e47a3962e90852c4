/*
 * Plain data with public fields. Which of webUrl or targetUrl a tap uses depends on type, so only
 * one of them is read per banner.
 */
package com.galmeto.meshow.room.struct;

/**
 * A banner of the room: its picture, what a tap does (type 0 the room's banner page at webUrl,
 * 1 a page at targetUrl, 2 a video at targetUrl), and whether its page opens by itself once.
 */
public class BannerInfo {
    public int type;
    public String imageUrl;
    public String webUrl;
    public String targetUrl;
    /** 1 while the page is still to open by itself. */
    public int autoShowPending;
}
