/*
 * Plain holder for the single room id that the app enters right after login.
 */
package com.galmeto.kkcommon.struct;

/**
 * The room a login result asks the app to enter at once (result 402101).
 */
public class RoomEntryInfo {

    public long roomId;
}
