/*
 * Builds a focusable PopupWindow whose content is a single white, centred TextView, padded 16 dp
 * on every side. The text is filled from the room's nickname, room id and audience count. With a
 * null room the text stays empty, but the window is still built and can be shown.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/** The room's info in the middle of the room: its actor, id and audience; a tap closes it. */
public class RoomInfoPopWindow extends PopupWindow {

	public RoomInfoPopWindow(Context context, RoomInfo room) {
		// Passing a fresh TextView to super lets the constructor get it back through
		// getContentView. The final true makes the window focusable.
		super(new TextView(context), ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, true);
		TextView text = (TextView) getContentView();
		text.setGravity(Gravity.CENTER);
		text.setTextColor(Color.WHITE);
		int padding = CommonUtils.dp2px(context, 16);
		text.setPadding(padding, padding, padding, padding);
		if (room != null) {
			text.setText(context.getString(R.string.kk_room_info_text, room.getNickname(), room.getRoomId(),
					room.getAudienceCount()));
		}
		text.setOnClickListener(v -> dismiss());
		setBackgroundDrawable(new ColorDrawable(0xCC000000));
		setOutsideTouchable(true);
	}
}
