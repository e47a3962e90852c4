/*
 * Holds the play-together reply in private fields that gson fills by name. Getters and a few
 * setters let the caller replace the category list, or change a category's posters and weight,
 * after reading. Field names such as hall_poster keep the reply's own keys.
 */
package com.galmeto.meshow.struct;

import java.util.List;

/**
 * The play-together (一起玩) page, read by gson: its categories and the prefix of their poster
 * paths.
 */
public class PlayTogetherBean {
    private String pathPrefix;
    private List<CataListBean> cataList;

    public String getPathPrefix() {
        return pathPrefix;
    }

    public List<CataListBean> getCataList() {
        return cataList;
    }

    public void setCataList(List<CataListBean> cataList) {
        // Keeps the list passed in, so the caller may sort or filter it and set it back.
        this.cataList = cataList;
    }

    /** A category with its hall and title posters. */
    public static class CataListBean {
        private String hall_poster;
        private String title_poster;
        private int cataId;
        /** The kind of the category's rooms, which also picks its placeholder image. */
        private int type;
        private String title;
        private String subTitle;
        /** The top category is kept first whatever the weights. */
        private boolean isTop;
        /** Whether the category's card shows its actors' posters over its own. */
        private boolean showActorPoster;
        /**
         * The weight a category starts with; setInitialWeightValue overwrites it.
         */
        private int initialWeightValue;

        public int getCataId() {
            return cataId;
        }

        public int getType() {
            return type;
        }

        public String getTitle() {
            return title;
        }

        public String getSubTitle() {
            return subTitle;
        }

        public boolean isIsTop() {
            return isTop;
        }

        public boolean isShowActorPoster() {
            return showActorPoster;
        }

        public int getInitialWeightValue() {
            return initialWeightValue;
        }

        public void setInitialWeightValue(int initialWeightValue) {
            this.initialWeightValue = initialWeightValue;
        }

        public String getHall_poster() {
            return hall_poster;
        }

        /**
         * The two poster fields have setters, so the caller can rewrite them after gson has read
         * the reply.
         */
        public void setHall_poster(String hall_poster) {
            this.hall_poster = hall_poster;
        }

        public String getTitle_poster() {
            return title_poster;
        }

        public void setTitle_poster(String title_poster) {
            this.title_poster = title_poster;
        }
    }
}
