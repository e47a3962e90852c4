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

    /** A category with its hall and title posters. */
    public static class CataListBean {
        private String hall_poster;
        private String title_poster;

        public String getHall_poster() {
            return hall_poster;
        }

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
