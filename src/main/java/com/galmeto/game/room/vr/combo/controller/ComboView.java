/*
 * Keeps SLOTS inflated item views in the combo container, each with a ViewHolder covering both
 * eyes. Parallel arrays hold each slot's item, the start time of its combo and its hide runnable.
 * addItem first picks a slot showing the same hit, then an empty slot, then the slot whose combo
 * started earliest. It releases the item it replaces, binds the new one and restarts that slot's
 * SHOW_MS hide timer. Everything runs on the main looper.
 */
package com.galmeto.game.room.vr.combo.controller;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.game.room.R;
import com.galmeto.game.room.vr.combo.item.ComboGiftItem;
import com.galmeto.game.room.vr.combo.item.ComboItemBase;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.meshow.room.widget.ComboNumberLayout;

/**
 * Where the room's gift combos show (kk_vr_combo_container of the room's view): SLOTS items, each
 * for both eyes. A hit of a combo that shows (the same hit, ComboItemBase.isSameHit) takes its
 * item's place and counts on; another combo takes a free item, or the one shown longest. An item
 * goes SHOW_MS after its last hit.
 */
class ComboView {
	static final int SLOTS = 2;
	static final long SHOW_MS = 3000;

	private final View[] views = new View[SLOTS];
	private final ComboItemBase.ViewHolder[] holders = new ComboItemBase.ViewHolder[SLOTS];
	private final ComboGiftItem[] items = new ComboGiftItem[SLOTS];
	/**
	 * Set from System.nanoTime when a new combo takes the slot. Later hits of the same combo keep
	 * it, so "oldest" counts from a combo's first hit.
	 */
	private final long[] shownAt = new long[SLOTS];
	/**
	 * One runnable per slot, so removeCallbacks cancels exactly that slot's timer.
	 */
	private final Runnable[] hides = new Runnable[SLOTS];
	private final Handler handler = new Handler(Looper.getMainLooper());

	ComboView(Context context, View rootView) {
		ViewGroup container = (ViewGroup) rootView.findViewById(R.id.kk_vr_combo_container);
		for (int i = 0; i < SLOTS; i++) {
			final int slot = i;
			View view = LayoutInflater.from(context).inflate(R.layout.kk_vr_combo_item, container, false);
			view.setVisibility(View.GONE);
			container.addView(view);
			ComboItemBase.ViewHolder holder = new ComboItemBase.ViewHolder();
			holder.avatar = (CircleImageView) view.findViewById(R.id.avatar);
			holder.giftIcon = (ImageView) view.findViewById(R.id.gift_icon);
			holder.nameText = (TextView) view.findViewById(R.id.name);
			holder.messageText = (TextView) view.findViewById(R.id.message);
			holder.comboNumber = (ComboNumberLayout) view.findViewById(R.id.combo_number);
			holder.avatar2 = (CircleImageView) view.findViewById(R.id.avatar2);
			holder.giftIcon2 = (ImageView) view.findViewById(R.id.gift_icon2);
			holder.nameText2 = (TextView) view.findViewById(R.id.name2);
			holder.messageText2 = (TextView) view.findViewById(R.id.message2);
			holder.comboNumber2 = (ComboNumberLayout) view.findViewById(R.id.combo_number2);
			views[i] = view;
			holders[i] = holder;
			hides[i] = new Runnable() {
				@Override
				public void run() {
					views[slot].setVisibility(View.GONE);
					// Releasing and clearing the item leaves the slot free for the empty-slot
					// search.
					items[slot].release();
					items[slot] = null;
				}
			};
		}
	}

	void addItem(ComboGiftItem item) {
		int slot = -1;
		for (int i = 0; i < SLOTS && slot < 0; i++) {
			if (items[i] != null && items[i].isSameHit(item)) {
				slot = i;
			}
		}
		for (int i = 0; i < SLOTS && slot < 0; i++) {
			if (items[i] == null) {
				slot = i;
			}
		}
		if (slot < 0) {
			// Only slots 0 and 1 are compared, which matches SLOTS of 2, and a tie goes to slot 0.
			// For example, start times of 5e9 and 7e9 pick slot 0.
			slot = shownAt[0] <= shownAt[1] ? 0 : 1;
			items[slot].release();
		}
		// A different combo gets a new start time. The same hit releases the old item and keeps
		// the start time.
		if (items[slot] == null || !items[slot].isSameHit(item)) {
			shownAt[slot] = System.nanoTime();
		} else {
			items[slot].release();
		}
		items[slot] = item;
		item.bindViewHolder(holders[slot]);
		views[slot].setVisibility(View.VISIBLE);
		// Removing the pending hide first restarts the 3000 ms timer from this hit.
		handler.removeCallbacks(hides[slot]);
		handler.postDelayed(hides[slot], SHOW_MS);
	}
}
