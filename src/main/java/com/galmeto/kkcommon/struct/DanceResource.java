/*
 * Base for dance downloads keyed by id. It supplies the zip name and an equality rule on the id
 * and url, while the download flags stay out of equality so status updates do not change identity.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

/**
 * A dance resource downloaded by id: a dance bundle ({@link DanceInfo}) or a dance item package
 * ({@link DanceItem}).
 */
public class DanceResource {
    public long id;
    /** Url the resource is downloaded from. */
    public String downloadUrl;
    /** 1 when the file is in its directory, 0 otherwise. */
    public int downLoadStatus;
    /** 1 when the package is unpacked, 0 otherwise. */
    public int zipStatus;
    /** Marks the last resource of a batch, so its listener can report the whole batch. */
    public boolean isLastItem;

    /** Name of the downloaded zip in the target directory: the id followed by ".zip". */
    public String getZipName() {
        return id + ".zip";
    }

    /** Same kind, id and download url; the download state is not compared. */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DanceResource other = (DanceResource) o;
        // TextUtils.equals treats two null urls as equal.
        return id == other.id && TextUtils.equals(downloadUrl, other.downloadUrl);
    }

    @Override
    public int hashCode() {
        // Only the id is hashed, using the same formula as Long.hashCode. Objects equal by id and
        // url therefore share a hash, while entries with the same id but different urls collide
        // yet stay unequal.
        return (int) (id ^ (id >>> 32));
    }
}
