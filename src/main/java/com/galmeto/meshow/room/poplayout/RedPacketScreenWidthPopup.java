/*
 * Pop layout whose width is the full screen width read from AppPaths, otherwise behaving as
 * BasePopLayout does.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;

import com.galmeto.kkcommon.AppPaths;

/**
 * Popuplayout with screen width
 */
public class RedPacketScreenWidthPopup extends BasePopLayout {

    public RedPacketScreenWidthPopup(Context context) {
        super(context);
    }

    @Override
    public int getPopWidth() {
        return AppPaths.screenWidth;
    }
}
