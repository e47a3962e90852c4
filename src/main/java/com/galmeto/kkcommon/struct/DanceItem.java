/*
 * The archive name is the inherited id plus ".zip", so id 8 gives "8.zip". Equality and hashing
 * come from DanceResource.
 */
package com.galmeto.kkcommon.struct;

/**
 * A dance item package: a zip unpacked into a folder named by its id.
 */
public class DanceItem extends DanceResource {
    /** The unpacked folder, set once the package is unpacked. */
    public String localPath;

    /** Name of the item's archive in the dance item directory. */
    public String getArchiveName() {
        return getZipName();
    }
}
