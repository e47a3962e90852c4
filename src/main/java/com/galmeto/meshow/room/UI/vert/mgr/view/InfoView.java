/*
 * The no-argument init looks up four views and must follow init(parent, callback), because it
 * reads parent. getContentView returns the panel, so show and hide act on the panel alone.
 * setRoomInfo and setListeners return early while panel is null, that is, before init() or when
 * the layout has no panel.
 */
package com.galmeto.meshow.room.UI.vert.mgr.view;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;

import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.room.R;

/**
 * The room's info panel at the top: the actor's portrait and name, and how many watch.
 */
public class InfoView extends BaseVertView {
	private View panel;
	private ImageView avatar;
	private TextView name;
	private TextView count;

	/** Finds the panel's views under the room's root. */
	public void init() {
		// Needs parent already set by init(View, RoomVisitListener); the views are looked up once
		// and kept for later calls.
		panel = parent.findViewById(R.id.kk_room_info_panel);
		avatar = (ImageView) parent.findViewById(R.id.kk_room_actor_avatar);
		name = (TextView) parent.findViewById(R.id.kk_room_actor_name);
		count = (TextView) parent.findViewById(R.id.kk_room_audience_count);
	}

	@Override
	protected View getContentView() {
		return panel;
	}

	/** Shows the room's actor and audience count. */
	public void setRoomInfo(RoomInfo room) {
		if (panel == null || room == null) {
			return;
		}
		name.setText(room.getNickname());
		// The audience count is formatted into the kk_room_audience_count string resource.
		count.setText(panel.getContext().getString(R.string.kk_room_audience_count, room.getAudienceCount()));
		// With no portrait, the avatar keeps whatever it showed before, such as an earlier room's
		// image.
		if (room.getPortrait() != null) {
			// Glide is bound to the panel's context and loads the portrait into the avatar view.
			Glide.with(panel.getContext()).load(room.getPortrait()).into(avatar);
		}
	}

	/** A tap on the panel (the actor's card), and on the portrait (the actor's profile). */
	public void setListeners(View.OnClickListener onPanel, View.OnClickListener onAvatar) {
		if (panel != null) {
			panel.setOnClickListener(onPanel);
			avatar.setOnClickListener(onAvatar);
		}
	}
}
