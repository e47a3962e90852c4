/*
 * Arrays of permission names, one per feature, ready to spread into PermissionRequest.permission;
 * LOCATION asks for fine and coarse location together.
 */
package com.galmeto.kkcommon.util.permission.group;

import android.Manifest;

/**
 * The runtime permissions that a feature needs, by group.
 */
public class PermissionType {
    public static final String[] LOCATION = {Manifest.permission.ACCESS_FINE_LOCATION,
            Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String[] CAMERA = {Manifest.permission.CAMERA};
    public static final String[] MICROPHONE = {Manifest.permission.RECORD_AUDIO};
}
