/*
 * A row of five filter thumbnails inflated from a layout, labelled from a string array and given
 * fixed images. Clicking an item passes its index to the FilterListener and highlights that item
 * with a colored border and text, clearing the others. At the end of setup the filter index stored
 * in PushPreferences is clicked in code, so the saved choice shows as selected from the start.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.room.R;

public class RoomBeautyFliterLayout extends LinearLayout {
    private static final String TAG = RoomBeautyFliterLayout.class.getSimpleName();
    private Context context;
    private FilterListener listener;

    public RoomBeautyFliterLayout(Context context) {
        this(context, null, 0);
    }

    public RoomBeautyFliterLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBeautyFliterLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        LayoutInflater.from(context).inflate(R.layout.kk_meshow_room_beauty_filter_layout, this);
        initFilters();
    }

    public void setListener(FilterListener listener) {
        this.listener = listener;
    }

    private void initFilters() {
        final String[] names = context.getResources().getStringArray(R.array.kk_room_filter_category);
        // The arrays take their size from the string array, but five item views are filled in
        // below and the loop visits every slot, so the array must hold exactly five names.
        View[] filters = new View[names.length];
        final CircleImageView[] images = new CircleImageView[names.length];
        final TextView[] descs = new TextView[names.length];
        filters[0] = findViewById(R.id.item_1);
        filters[1] = findViewById(R.id.item_2);
        filters[2] = findViewById(R.id.item_3);
        filters[3] = findViewById(R.id.item_4);
        filters[4] = findViewById(R.id.item_5);

        for (int i = 0; i < filters.length; i++) {
            images[i] = (CircleImageView) filters[i].findViewById(R.id.pic);
            descs[i] = (TextView) filters[i].findViewById(R.id.pic_desc);
            descs[i].setText(names[i]);
            // A final copy of i is captured so each click listener reports its own item's index.
            final int index = i;
            filters[i].setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (listener != null) {
                        listener.onFilterSelected(index);
                    }
                    // Every item is repainted on each click; the border width is 1 dp in both
                    // branches, so only the border and text colors mark the selection.
                    for(int j = 0; j < names.length; j++) {
                        if (index == j) {
                            images[j].setBorderColor(context.getResources().getColor(R.color.kk_FFD630));
                            images[j].setBorderWidth(CommonUtils.dpToPx(context, 1));
                            descs[j].setTextColor(context.getResources().getColor(R.color.kk_FFD630));
                        } else {
                            images[j].setBorderColor(context.getResources().getColor(R.color.transparent));
                            images[j].setBorderWidth(CommonUtils.dpToPx(context, 1));
                            descs[j].setTextColor(Color.WHITE);
                        }
                    }
                }
            });
        }

        images[0].setImageResource(R.drawable.kk_filter_nature);
        images[1].setImageResource(R.drawable.kk_filter_delta);
        images[2].setImageResource(R.drawable.kk_filter_slowlived);
        images[3].setImageResource(R.drawable.kk_filter_tokyo);
        images[4].setImageResource(R.drawable.kk_filter_warm);

        // performClick runs the same handler, so the saved filter is highlighted; the listener is
        // still null during construction, so onFilterSelected does not fire. The stored index must
        // be 0 to 4.
        filters[PushPreferences.getInstance().getFilterIndex()].performClick();
    }

    /**
     * index is the item's position, 0 to 4, in the same order as the names in the string array.
     */
    public interface FilterListener {
        void onFilterSelected(int index);
    }
}
