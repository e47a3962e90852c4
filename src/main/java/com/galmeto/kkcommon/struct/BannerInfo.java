/*
 * Serializable with a fixed serialVersionUID, so a stored banner stays readable as long as its
 * fields remain compatible.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import java.io.Serializable;

/**
 * A banner: title, image and the page it links to.
 */
public class BannerInfo implements Serializable {
    private static final long serialVersionUID = 1L;

    public String name;
    public String imageUrl;
    /** The activity the banner advertises, if any. */
    public String activityId;
    public String linkUrl;

    /**
     * A banner is usable (有效) only when it has an image to show.
     */
    public boolean isActive() {
        // TextUtils.isEmpty treats null and "" alike. name, activityId and linkUrl play no part.
        return !TextUtils.isEmpty(imageUrl);
    }
}
