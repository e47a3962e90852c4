/*
 * Holds an APNG resource address and its version plus download flags. getZipName derives the file
 * and folder names from the address. Calling it also fills dirName.
 */
package com.galmeto.kkcommon.struct;

/**
 * An APNG animation resource and its version.
 */
public class ApngInfo {
    public String resource;
    public String version;

    /** 1 when the zip is in the lesson directory, 0 otherwise. */
    public int downLoadStatus;
    /** 1 when the zip is unpacked, 0 otherwise. */
    public int zipStatus;
    /** Folder the zip is unpacked into; when not given, getZipName sets it from the resource. */
    public String dirName;
    /** Marks the last lesson of a download batch. */
    public boolean isLastInfo;

    /**
     * File name of the zip: the file name of the resource url without extension, then the
     * version. dirName, when not set, becomes that base name.
     */
    public String getZipName() {
        String base = resource == null ? "" : resource;
        // The query is cut first, so a "?" in it cannot hide the real file name.
        int query = base.indexOf('?');
        if (query >= 0)
            base = base.substring(0, query);
        base = base.substring(base.lastIndexOf('/') + 1);
        int dot = base.lastIndexOf('.');
        // dot > 0 keeps a name that starts with its only dot, such as ".zip", whole.
        if (dot > 0)
            base = base.substring(0, dot);
        // A null resource, or one ending in '/', leaves an empty base, which is replaced by
        // "lesson".
        if (base.length() == 0)
            base = "lesson";
        // The first call fixes dirName. Later calls keep it, even after resource changes.
        if (dirName == null)
            dirName = base;
        return base + (version == null || version.length() == 0 ? "" : "_" + version) + ".zip";
    }
}
