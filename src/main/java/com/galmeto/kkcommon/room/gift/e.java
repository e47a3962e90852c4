/*
 * Groups the placement settings of gift animations; a_2 carries only a top offset.
 */
package com.galmeto.kkcommon.room.gift;

/** The gift animations' settings. */
public class e {

    /** How a room places its gift animations: moved down by top (px); null keeps the player's own. */
    public static class a_2 {
        public int top;
    }
}
