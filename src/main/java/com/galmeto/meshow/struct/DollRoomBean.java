/*
 * Read-only holder for a count and a list of rooms; the fields are private with getters only, so
 * gson sets them by reflection.
 */
package com.galmeto.meshow.struct;

import java.util.List;

/**
 * A page of doll (claw machine) rooms of a category, read by gson.
 */
public class DollRoomBean {
    private int total;
    /**
     * Null when the reply has no roomList, since gson leaves missing fields unset.
     */
    private List<RoomListBean> roomList;

    public int getTotal() {
        return total;
    }

    public List<RoomListBean> getRoomList() {
        return roomList;
    }

    public static class RoomListBean {
        private long userId;
        private int liveType;
        /**
         * Named like the reply's key, so gson maps it without an annotation.
         */
        private String poster_path_256;

        public long getUserId() {
            return userId;
        }

        public int getLiveType() {
            return liveType;
        }

        public String getPoster_path_256() {
            return poster_path_256;
        }
    }
}
