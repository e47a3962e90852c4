/*
 * Adds a name and a play window to the inherited id and url. The bundle file name is derived from
 * the url, with the id as fallback. equals and hashCode come from DanceResource, so the times play
 * no part in them.
 */
package com.galmeto.kkcommon.struct;

import android.net.Uri;
import android.text.TextUtils;

/**
 * A dance of the make-friend room: its bundle and the time range [startTime, endTime) it plays in.
 */
public class DanceInfo extends DanceResource {
    public String danceName;
    public long startTime;
    public long endTime;

    public String getDanceName() {
        return danceName;
    }

    /**
     * File name of the bundle in the dance directory: the last path segment of its url, or the id
     * with ".bundle" when the url has none.
     */
    public String getBundleName() {
        if (!TextUtils.isEmpty(downloadUrl)) {
            String name = Uri.parse(downloadUrl).getLastPathSegment();
            if (!TextUtils.isEmpty(name))
                return name;
        }
        // With an empty url, or one with no segment, id 5 gives "5.bundle".
        return id + ".bundle";
    }
}
