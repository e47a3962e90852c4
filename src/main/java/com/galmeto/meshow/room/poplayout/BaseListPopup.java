/*
 * Shows a popup list of user nicknames over the room. getView builds a ListView backed by a string
 * adapter and fills it from the subclass's getUsers, and notifyDataChanged refills that same
 * adapter later. The adapter exists only after getView has run, so a refresh before that is
 * dropped.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.struct.RankUser;

import java.util.List;

/**
 * A popup over the room that lists users by name (a ranking, say); subclasses say which users.
 * notifyDataChanged shows the list again after it changed.
 */
public abstract class BaseListPopup implements PopupContent {
    protected final Context context;
    protected final View rootView;
    /**
     * Null until getView runs. Each getView call replaces it, so notifyDataChanged refills only
     * the latest list.
     */
    private ArrayAdapter<String> adapter;

    public BaseListPopup(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
    }

    /** The users the popup lists. */
    protected abstract List<RankUser> getUsers();

    /**
     * Clears and refills with one nickname per user, in getUsers order. getUsers must not return
     * null, since the loop walks it.
     */
    public void notifyDataChanged() {
        if (adapter != null) {
            adapter.clear();
            for (RankUser user : getUsers()) {
                adapter.add(user.getNickname());
            }
        }
    }

    @Override
    public View getView() {
        ListView list = new ListView(context);
        adapter = new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        // Fills the new adapter at once, because it starts empty.
        notifyDataChanged();
        return list;
    }

    @Override
    public int getWidth() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return -1;
    }

    @Override
    public Drawable getBackground() {
        return new ColorDrawable(Color.BLACK);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
