/*
 * Subclasses supply only getName, and every path is built from it and AppPaths.danceDir. The paths
 * are plain concatenation, so danceDir has to end with a separator for them to fall inside it. For
 * example, base "D/" and name "ready" give "D/ready.zip" and "D/ready/". equals and hashCode leave
 * out the download state.
 */
package com.galmeto.kkcommon.struct;

import android.text.TextUtils;

import com.galmeto.kkcommon.AppPaths;

/**
 * A zip of the dance resources, downloaded into the dance directory and unpacked into a folder of
 * its name beside it.
 */
public abstract class DanceZipInfo {
    /** Url the zip is downloaded from. */
    public String url;
    public int version;
    /** 1 for the resources of the dance activity. */
    public int flag;
    /** 0 not downloaded, 1 downloaded and not unpacked, 2 unpacked. */
    public int downloadStatus;

    /** Name of the folder the zip is unpacked into. */
    public abstract String getName();

    /**
     * Every path starts here. getZipPath and getUnzipPath both go through this method.
     */
    public String getBaseDir() {
        return AppPaths.danceDir;
    }

    public String getZipName() {
        return getName() + ".zip";
    }

    public String getZipPath() {
        return getBaseDir() + getZipName();
    }

    public String getUnzipPath() {
        return getBaseDir() + getName() + "/";
    }

    /** Same kind, name, url and version; the download state is not compared. */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (o == null || getClass() != o.getClass())
            return false;
        DanceZipInfo other = (DanceZipInfo) o;
        // The url and version are compared, so a new version counts as a different zip. flag and
        // downloadStatus are not compared.
        return version == other.version && TextUtils.equals(getName(), other.getName())
                && TextUtils.equals(url, other.url);
    }

    @Override
    public int hashCode() {
        String name = getName();
        // Uses only the name and version, both of which equals also checks, so equal objects
        // always hash alike.
        return (name == null ? 0 : name.hashCode()) * 31 + version;
    }

    @Override
    public String toString() {
        // Lists every field, including flag and download state, for logs.
        return getClass().getSimpleName() + "{name=" + getName() + ", url=" + url + ", version=" + version
                + ", flag=" + flag + ", downloadStatus=" + downloadStatus + "}";
    }
}
