/*
 * A data holder that gson fills from an activity-list response; its values are only read back
 * through getters, since there are no setters.
 */
package com.galmeto.meshow.room.struct;

import java.util.ArrayList;
import java.util.List;

/**
 * A page of the activity list, read by gson: each activity's title, text, picture, page and its
 * start and end (epoch milliseconds).
 */
public class ActivityBean {

    /**
     * Starts empty. When gson builds the page with the no-arg constructor and the JSON lacks the
     * field, the initial value stays, so the list reads as empty rather than null.
     */
    private List<ActivityListBean> activityList = new ArrayList<ActivityListBean>();

    public List<ActivityListBean> getActivityList() {
        return activityList;
    }

    public static class ActivityListBean {
        private String activityTitle;
        private String activityDesc;
        private String imgURL;
        private String appActivityURL;
        private long startDate;
        private long endDate;

        public String getActivityTitle() {
            return activityTitle;
        }

        public String getActivityDesc() {
            return activityDesc;
        }

        public String getImgURL() {
            return imgURL;
        }

        public String getAppActivityURL() {
            return appActivityURL;
        }

        public long getStartDate() {
            return startDate;
        }

        public long getEndDate() {
            return endDate;
        }

        /**
         * Printing an item, or a list of items, shows only the titles, and "null" where a title is
         * absent.
         */
        @Override
        public String toString() {
            return activityTitle;
        }
    }
}
