/*
 * A plain record of a resource string with its version and new-user count.
 */
package com.galmeto.kkcommon.struct;

public class ResourceItem {
    public int newUserCount;
    public String resource;
    public long version;
}
