/*
 * Pairs the chosen overlay's id with its path.
 */
package com.galmeto.kkcommon.struct;

/**
 * The picture overlay (贴图) that the user picked for a room, as the app keeps it.
 */
public class TietuInfo {
    public long id;
    public String path;
}
