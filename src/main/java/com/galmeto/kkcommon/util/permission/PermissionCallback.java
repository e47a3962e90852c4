/*
 * PermissionRequest calls onGranted only with a non-empty list, then onDenied second, when
 * anything was refused.
 */
package com.galmeto.kkcommon.util.permission;

import java.util.List;

/**
 * Told the outcome of a PermissionRequest: the permissions granted (isAll when that is all that
 * were asked for), then those denied, if any.
 */
public interface PermissionCallback {
    void onGranted(List<String> permissions, boolean isAll);

    void onDenied(List<String> permissions);
}
