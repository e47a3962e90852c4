/*
 * A single permission name as a plain String constant, for calls that take one name.
 */
package com.galmeto.kkcommon.util.permission.type;

import android.Manifest;

/**
 * The runtime permissions screens ask for, by what they are for.
 */
public class PermissionType {
    public static final String CAMERA = Manifest.permission.CAMERA;
}
