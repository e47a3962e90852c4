/*
 * Holds an overlay's placement in two parallel forms. Nothing here converts between them, so code
 * that fills one set must fill the other itself.
 */
package com.galmeto.kkcommon.struct;

/**
 * A picture (贴图) that the actor lays over the video: which one, its image (a file path or a
 * resource), and where it sits. The broadcaster's message names the place by index, margin and
 * alignment on each axis; the room's layout reads it as id, align and margin.
 */
public class PictureOverlay {
    public int id;
    public String path;
    public int resourceId;
    /** 0 aligns to the left (top), anything else to the right (bottom). */
    public int horizontalAlign;
    public int horizontalMargin;
    public int verticalAlign;
    public int verticalMargin;

    /**
     * These are the broadcaster-message form. pictureIndex pairs with id, marginX and alignmentX
     * with the horizontal pair, and marginY and alignmentY with the vertical pair.
     */
    public int pictureIndex;
    public int marginX;
    public int alignmentX;
    public int marginY;
    public int alignmentY;
}
