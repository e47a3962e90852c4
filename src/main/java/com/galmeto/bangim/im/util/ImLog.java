package com.galmeto.bangim.im.util;

import com.galmeto.bangim.common.log.LogUtil;

/**
 * The IM module's log, under the name its message classes use: the same as LogUtil.
 */
public class ImLog extends LogUtil {
}
