package com.galmeto.kkcommon.struct;

/**
 * An APNG animation resource and its version.
 */
public class ApngInfo {
    public String resource;
    public String version;
}
