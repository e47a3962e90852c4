/*
 * Shows up to three round portraits in a row, taken from a user list starting at a movable offset.
 * setImagePath copies the list and resets the offset to 0. showFrom loads each slot's image with
 * Glide from the user at (first + slot) modulo the count. Each slot's click handler reads the same
 * offset and modulo, so a tap reports the user whose image that slot is showing.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.CircleUser;

import java.util.ArrayList;
import java.util.List;

/**
 * Three round portraits side by side, showing three of the users given from a first one on
 * (showFrom moves it); a tap on a portrait tells the listener whose it is.
 */
public class PortraitThreeView extends LinearLayout {

    public interface OnPortraitClickListener {
        void onPortraitClick(long uid);
    }

    /**
     * The view's own list, refilled by setImagePath with clear and addAll, so later changes to the
     * caller's list do not show here.
     */
    private final List<CircleUser> users = new ArrayList<CircleUser>();
    private final CircleImageView[] portraits = new CircleImageView[3];
    private OnPortraitClickListener listener;
    private int first;

    public PortraitThreeView(Context context) {
        this(context, null);
    }

    public PortraitThreeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        // 36dp converted to pixels, so at density 3 each portrait is 108 px square.
        int size = (int) (36 * getResources().getDisplayMetrics().density);
        for (int i = 0; i < portraits.length; i++) {
            // Copied into a final local so each click handler remembers its own slot.
            final int index = i;
            portraits[i] = new CircleImageView(context);
            portraits[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The empty check keeps the modulo from dividing by zero. With two users and
                    // first 1, a tap on slot 0 reports user 1.
                    if (listener != null && !users.isEmpty()) {
                        listener.onPortraitClick(users.get((first + index) % users.size()).getUserId());
                    }
                }
            });
            addView(portraits[i], new LayoutParams(size, size));
        }
    }

    public void setListener(OnPortraitClickListener listener) {
        this.listener = listener;
    }

    public void setImagePath(List<CircleUser> list) {
        users.clear();
        users.addAll(list);
        showFrom(0);
    }

    public int getUserCount() {
        return users.size();
    }

    /** Shows the users from index first (wrapping around); a view without a user is hidden. */
    public void showFrom(int first) {
        this.first = first;
        for (int i = 0; i < portraits.length; i++) {
            // With fewer users than slots, the trailing slots go INVISIBLE and keep their space in
            // the row. With five users and first 4, the slots show users 4, 0 and 1.
            if (i < users.size()) {
                portraits[i].setVisibility(VISIBLE);
                Glide.with(getContext()).load(users.get((first + i) % users.size()).getImageUrl()).into(portraits[i]);
            } else {
                portraits[i].setVisibility(INVISIBLE);
            }
        }
    }
}
