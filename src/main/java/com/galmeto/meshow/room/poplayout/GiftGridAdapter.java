/*
 * Backs the gift grid with its own copy of a tab's gifts. Choice state is not kept here: the
 * chosen gift lives in GiftManager2, and it is compared by reference both when drawing a cell's
 * background and when a tap decides between choosing and sending. GiftScroller feeds taps in
 * through onItemClick and the visible window through onScroll, and that window limits icon loading
 * to the cells in sight.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.room.gift.GiftManager;
import com.galmeto.kkcommon.room.gift.GiftManager2;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gifts of a tab as a grid: each cell shows the gift's icon, name and price, the chosen gift
 * marked. A tap on a gift chooses it (the select listener hears), a tap on the chosen one sends it
 * (the send listener hears). Icons load for the cells in sight (onScroll tells which).
 */
public class GiftGridAdapter extends BaseAdapter {

    public interface OnGiftSelectListener {
        void onGiftSelected(int position, Gift gift);
    }

    public interface OnGiftSendListener {
        void onGiftSend(Gift gift);
    }

    private final Context context;
    /**
     * A private copy, so later changes to the list passed to setGifts do not show until the next
     * setGifts.
     */
    private final List<Gift> gifts = new ArrayList<Gift>();
    private OnGiftSelectListener selectListener;
    private OnGiftSendListener sendListener;
    private int firstVisible;
    /**
     * MAX_VALUE until the first onScroll, so every cell loads its icon before any scroll is
     * reported.
     */
    private int visibleCount = Integer.MAX_VALUE;

    public GiftGridAdapter(Context context) {
        this.context = context;
    }

    public void setOnGiftSelectListener(OnGiftSelectListener listener) {
        this.selectListener = listener;
    }

    public void setOnGiftSendListener(OnGiftSendListener listener) {
        this.sendListener = listener;
    }

    /** The gifts to show (for the room of that id). */
    public void setGifts(List<Gift> list, long roomId) {
        gifts.clear();
        // A null list leaves the grid empty.
        if (list != null) {
            gifts.addAll(list);
        }
        notifyDataSetChanged();
    }

    public void clear() {
        gifts.clear();
        notifyDataSetChanged();
    }

    /** The cells in sight: count of them from start. */
    public void onScroll(int start, int count) {
        firstVisible = start;
        visibleCount = count;
    }

    /** The gift at position was tapped: chosen, or sent when it was the chosen one. */
    public void onItemClick(int position) {
        Gift gift = getItem(position);
        if (gift == null) {
            return;
        }
        // Reference equality: an equal but distinct Gift instance counts as not chosen.
        if (gift == GiftManager2.getInstance().selectedGift) {
            if (sendListener != null) {
                sendListener.onGiftSend(gift);
            }
        } else if (selectListener != null) {
            // Reached only when a select listener is set; otherwise a tap on an unchosen gift does
            // nothing.
            selectListener.onGiftSelected(position, gift);
            // Redraws so the highlight moves to the new choice, which the listener has stored in
            // GiftManager2.
            notifyDataSetChanged();
        }
    }

    @Override
    public int getCount() {
        return gifts.size();
    }

    @Override
    public Gift getItem(int position) {
        // An out-of-range position gives null, which onItemClick treats as no gift.
        return position >= 0 && position < gifts.size() ? gifts.get(position) : null;
    }

    @Override
    public long getItemId(int position) {
        // Unlike getItem there is no range check here, so position must be below getCount.
        return gifts.get(position).getId();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // Inflates only when there is no recycled cell; a recycled cell is refilled below.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_room_gift_grid_item, parent, false);
        }
        Gift gift = gifts.get(position);
        ((TextView) convertView.findViewById(R.id.gift_name)).setText(gift.getName());
        ((TextView) convertView.findViewById(R.id.gift_price)).setText(
                context.getString(R.string.kk_room_gift_price, gift.getPrice()));
        convertView.setBackgroundResource(gift == GiftManager2.getInstance().selectedGift
                ? R.color.kk_gift_selected_bg : android.R.color.transparent);
        // Loads an icon only for positions inside the last reported window. Example: first 4 and
        // count 8 load positions 4 to 11, while position 12 gives 12 - 4 = 8, which is not below
        // 8.
        if (position >= firstVisible && position - firstVisible < visibleCount) {
            Glide.with(context).load(GiftManager.getInstance().getGiftIconUrl(gift.getId()))
                    .into((ImageView) convertView.findViewById(R.id.gift_icon));
        }
        return convertView;
    }
}
