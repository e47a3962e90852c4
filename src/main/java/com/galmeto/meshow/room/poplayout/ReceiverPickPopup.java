/*
 * The receivers' nicknames are copied into names once, at construction. getView builds a fresh
 * ListView over them on every call. The listener gets the tapped row's position. Because names
 * were added in the receivers' order, that position also indexes the original receivers list. The
 * offsets and width are plain values that a popup host reads through the PopupContent getters.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The gift popup's receiver picker: the users a gift may go to, by name; the listener hears the
 * position of the one picked.
 */
public class ReceiverPickPopup implements PopupContent {

    public interface OnReceiverSelectedListener {
        void onReceiverSelected(int position);
    }

    private final Context context;
    /**
     * Fixed after construction; later changes to the receivers list are not reflected.
     */
    private final List<String> names = new ArrayList<String>();
    private OnReceiverSelectedListener listener;
    private int offsetX;
    private int offsetY;

    public ReceiverPickPopup(Context context, ArrayList<RankUser> receivers) {
        this.context = context;
        // receivers must be non-null. An empty list gives a picker with no rows.
        for (RankUser user : receivers) {
            names.add(user.getNickname());
        }
    }

    public void setListener(OnReceiverSelectedListener listener) {
        this.listener = listener;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
    }

    @Override
    public View getView() {
        // A new ListView and adapter are created on every call, so scroll position is not kept
        // between calls.
        ListView list = new ListView(context);
        list.setAdapter(new ArrayAdapter<String>(context, android.R.layout.simple_list_item_1, names));
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // listener is read at click time, so setListener may be called after getView.
                if (listener != null) {
                    listener.onReceiverSelected(position);
                }
            }
        });
        return list;
    }

    @Override
    public int getOffsetX() {
        return offsetX;
    }

    @Override
    public int getOffsetY() {
        return offsetY;
    }

    @Override
    public int getWidth() {
        // 125 dp converted to pixels and truncated by the int cast. At density 2.0 this gives 250;
        // at 1.5 it gives 187, since 187.5 is truncated.
        return (int) (125 * AppPaths.screenDensity);
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupColorAnimation;
    }

    @Override
    public Drawable getBackground() {
        // Asking getDrawable for a color resource returns a drawable filled with that color.
        return context.getResources().getDrawable(R.color.kk_black_80);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }
}
