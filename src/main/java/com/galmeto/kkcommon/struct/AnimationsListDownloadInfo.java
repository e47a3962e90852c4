/*
 * Holds the server's description of an animation together with the client's download state. The
 * name helpers derive file names from the id and the pack version. equals and hashCode use the id
 * alone, so a list lookup finds an entry whatever its flags say.
 */
package com.galmeto.kkcommon.struct;

/**
 * One downloadable animation (sticker or in-video gift animation).
 */
public class AnimationsListDownloadInfo {
    public int animationId;
    /** While the emotion list downloads it, and whether the user picked it there. */
    public boolean isDownloading;
    public boolean isSelected;
    public String animationName;
    public String downLoadUrl;
    public String previewUrl;
    public int platform;
    public long dtime;
    public int packVersion;

    /** 1 when the zip (or bundle) is in its directory, 0 otherwise. */
    public int downLoadStatus;
    /** 1 when the zip is unpacked, 0 otherwise. */
    public int zipStatus;
    /** Marks the last animation of a download batch. */
    public boolean isLastInfo;

    /** File name of the animation's bundle in the animations directory. */
    public String getAnimationBundleName() {
        // For example, id 12 with packVersion 3 gives "12_3.bundle".
        return animationId + "_" + packVersion + ".bundle";
    }

    /** File name of the zip: id and pack version, so a new version is fetched anew. */
    public String getAnimationZipName() {
        return animationId + "_" + packVersion + ".zip";
    }

    /** Name of the folder the zip is unpacked into: the id. */
    public String getAnimationPreZipName() {
        // Unlike the zip and bundle names, the folder carries no version, so a newer pack unpacks
        // into the same folder, such as "12".
        return String.valueOf(animationId);
    }

    /** The same animation: equal ids, whatever the download state. */
    @Override
    public boolean equals(Object o) {
        if (this == o)
            return true;
        if (!(o instanceof AnimationsListDownloadInfo))
            return false;
        // Flags and names play no part, so contains and indexOf match an entry whose download
        // state has changed.
        return animationId == ((AnimationsListDownloadInfo) o).animationId;
    }

    @Override
    public int hashCode() {
        // The id itself is the hash, which agrees with equals.
        return animationId;
    }
}
