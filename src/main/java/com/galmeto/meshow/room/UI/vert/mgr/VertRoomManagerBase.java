/*
 * Scopes a dispatcher to one room screen, using the fragment's type as the group key under which
 * that screen's managers are kept.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.view.ViewGroup;

import com.galmeto.meshow.room.UI.base.BaseRoomFragment;
import com.galmeto.meshow.room.UI.vert.VertRoomDispatcher;

import java.util.ArrayList;

/**
 * The managers of one room screen: a dispatcher whose group is the screen, so the room's events
 * reach the managers that the screen registers, in their priority order.
 */
public abstract class VertRoomManagerBase extends VertRoomDispatcher {
	protected final ViewGroup container;
	protected final BaseRoomFragment fragment;

	public VertRoomManagerBase(ViewGroup container, BaseRoomFragment fragment) {
		this.container = container;
		this.fragment = fragment;
		int group = fragment.getFragmentType();
		// Registers an empty manager list for this screen's group, then retains the group;
		// managersByGroup and retainGroup come from VertRoomDispatcher.
		managersByGroup.put(group, new ArrayList<PkRoomListener>());
		retainGroup(group);
	}
}
