/*
 * Pairs a supported room mode with the engine version that mode needs.
 */
package com.galmeto.kkcommon.struct;

/**
 * A room mode the broadcaster's engine supports, and the engine version for it.
 */
public class RoomModeConfig {
    public int roomMode;
    public int engineVersion;
}
