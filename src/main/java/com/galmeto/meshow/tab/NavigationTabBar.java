/*
 * Builds a row of tab items in code, each a vertical stack of an icon frame (the icon plus a
 * hidden count badge) above a title, all with equal weight. Every item's click reports the index
 * it was added at to one listener. The bar never selects an item itself, so the owner must call
 * setSelectedTab, which sets each item view's selected state and through it the icon and title
 * state lists. Items and their badge counts are kept in one list in add order, so the indices used
 * by addTab, indexOf, setSelectedTab and setBadge all agree.
 */
package com.galmeto.meshow.tab;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.pdb.R;

import java.util.ArrayList;

/**
 * The bottom bar of the main screen: one item per tab (icon over title, with a count badge at the
 * icon's corner), side by side in equal widths. The selected item is drawn in its selected state.
 */
public class NavigationTabBar extends LinearLayout {

    /** Told when the user taps an item. */
    public interface OnTabSelectedListener {
        void onTabSelected(int index);
    }

    /**
     * One added tab: its tag for lookup, the item view to select, its badge view, and the last
     * count shown, which is kept at zero or more so getBadge can report it.
     */
    private static final class Item {
        final String tag;
        final View view;
        final TextView badge;
        int count;

        Item(String tag, View view, TextView badge) {
            this.tag = tag;
            this.view = view;
            this.badge = badge;
        }
    }

    private final ArrayList<Item> items = new ArrayList<Item>();
    private OnTabSelectedListener listener;
    /**
     * Stays -1 until setSelectedTab is first called.
     */
    private int selected = -1;

    public NavigationTabBar(Context context) {
        this(context, null);
    }

    public NavigationTabBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }

    public void setOnTabSelectedListener(OnTabSelectedListener listener) {
        this.listener = listener;
    }

    /** Adds an item at the end; iconRes is a drawable with a selected state. */
    public void addTab(String tag, int titleRes, int iconRes) {
        Context context = getContext();
        // The new item's index is its position in items, captured final so the click listener
        // later reports this same index.
        final int index = items.size();

        LinearLayout item = new LinearLayout(context);
        item.setOrientation(VERTICAL);
        item.setGravity(Gravity.CENTER);
        item.setTag(tag);

        FrameLayout iconFrame = new FrameLayout(context);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconRes);
        int iconSize = getResources().getDimensionPixelSize(R.dimen.kk_main_tab_icon_size);
        iconFrame.addView(icon, new FrameLayout.LayoutParams(iconSize, iconSize, Gravity.CENTER));

        TextView badge = new TextView(context);
        badge.setBackgroundResource(R.drawable.kk_main_tab_badge_bg);
        badge.setTextColor(getResources().getColor(R.color.kk_main_tab_badge_text));
        badge.setTextSize(TypedValue.COMPLEX_UNIT_SP, 9);
        badge.setGravity(Gravity.CENTER);
        badge.setVisibility(GONE);
        FrameLayout.LayoutParams badgeParams = new FrameLayout.LayoutParams(
                LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.RIGHT);
        iconFrame.addView(badge, badgeParams);
        // The icon frame is twice the icon's width, so the badge at its top right sits beside the
        // centred icon rather than covering it.
        item.addView(iconFrame, new LayoutParams(iconSize * 2, iconSize));

        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextSize(TypedValue.COMPLEX_UNIT_SP, 11);
        // A color state list, so the title's color follows the item's selected state set by
        // setSelectedTab.
        title.setTextColor(getResources().getColorStateList(R.color.kk_main_tab_text));
        title.setGravity(Gravity.CENTER);
        item.addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        item.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap only reports the index; nothing here marks the item selected.
                if (listener != null) {
                    listener.onTabSelected(index);
                }
            }
        });
        // Zero width with weight 1 gives every item an equal share of the bar's width.
        addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1));
        // Added after addView, so the child views and items keep the same order.
        items.add(new Item(tag, item, badge));
    }

    public int getTabCount() {
        return items.size();
    }

    /** The index of the item with this tag, or -1. */
    public int indexOf(String tag) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).tag.equals(tag)) {
                return i;
            }
        }
        return -1;
    }

    /** Draws the item at index as selected and the others as not. */
    public void setSelectedTab(int index) {
        // Any index is stored as given; one outside 0..size-1 leaves every item unselected.
        selected = index;
        for (int i = 0; i < items.size(); i++) {
            items.get(i).view.setSelected(i == index);
        }
    }

    public int getSelectedTab() {
        return selected;
    }

    /** Shows count on the item's badge (99+ past 99); 0 or less hides the badge. */
    public void setBadge(int index, int count) {
        if (index < 0 || index >= items.size()) {
            return;
        }
        Item item = items.get(index);
        // Negative counts are stored as 0, so getBadge never returns less than zero.
        item.count = Math.max(count, 0);
        if (item.count > 0) {
            // For example, 150 shows "99+" and 7 shows "7".
            item.badge.setText(item.count > 99 ? "99+" : String.valueOf(item.count));
            item.badge.setVisibility(VISIBLE);
        } else {
            item.badge.setVisibility(GONE);
        }
    }

    public int getBadge(int index) {
        // Out-of-range indices, including the -1 that indexOf returns, read as 0.
        return index < 0 || index >= items.size() ? 0 : items.get(index).count;
    }
}
