/*
 * Supplies the content for a popup that lists gift quantities and reports the chosen number to an
 * outer listener. The host first calls getView, which inflates the layout once and attaches a
 * private adapter that shows one single-line text row per entry of a string-array resource. A tap
 * on a row turns its position into a number from a fixed table and passes it to
 * OnNumSelectedListener. release detaches the adapter and nulls the cached views and listener, so
 * the next getView builds everything again.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomNavigator;

/**
 * The PopupContent getters give the host the fixed size, animation, background and touch rules,
 * plus offsets that the caller may change.
 */
public class GiftSendNumPopup implements PopupContent {

    private final String TAG = GiftSendNumPopup.class.getSimpleName();
    private View contentView;
    /**
     * Both offsets stay at -1 until setOffsetX or setOffsetY is called, and the getters return
     * them as stored.
     */
    private int offsetX = -1;
    private int offsetY = -1;
    /* 数字列表 */
    private ListView numberList;
    private GiftNumAdapter adapter;
    /* 上下文对象 */
    private Context context;
    /**
     * Display width scaled by AppPaths.screenDensity, worked out once at construction.
     */
    private int width;
    /* 数字选择结果监听器 */
    private OnNumSelectedListener listener;

    /**
     * The context is cast to Activity for the display-width lookup, so it must be an Activity or
     * the constructor throws ClassCastException.
     */
    public GiftSendNumPopup(final Context context) {
        super();
        this.context = context;
        width = (int) (RoomNavigator.getDisplayWidth((Activity) this.context) * AppPaths.screenDensity);
    }

    /**
     * 设置监听器
     */
    public void setListener(final OnNumSelectedListener l) {
        this.listener = l;
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // The cached view is returned as is, so repeated calls keep the same list and adapter
        // until release clears contentView.
        if (contentView != null) {
            return contentView;
        }
        contentView = LayoutInflater.from(context).inflate(
                R.layout.kk_room_pop_gift_send_num, null);
        /* 可以获取焦点 */
        contentView.setFocusable(true);

        // 加载view
        numberList = (ListView) contentView.findViewById(R.id.num_list);
        /* 将列表项加载到弹出窗口中来 */
        adapter = new GiftNumAdapter(context);
        numberList.setAdapter(adapter);
        numberList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

            @Override
            public void onItemClick(AdapterView<?> parent, View view,
                                    int position, long id) {
                if (listener != null) {
                    // The row position is an index into this fixed table, so the order of the
                    // label string array must match it: position 0 reports -1, position 3 reports
                    // 20 and position 9 reports 3344.
                    listener.onNumberSelected(new int[]{-1, 1, 5, 20, 66,
                            188, 520, 666, 1314, 3344}[position]);
                }
            }
        });

        return contentView;
    }

    @Override
    public void release() {
        if (numberList != null) {
            // Detaching the adapter comes before the reference is dropped, so the ListView no
            // longer points at the adapter that is cleared next.
            numberList.setAdapter(null);
        }
        numberList = null;
        /* 内部列表适配器置空 */
        adapter.clear();
        /* 设置listener为null，防止对象泄露 */
        listener = null;
        adapter = null;
        contentView = null;
    }

    public void setOffsetX(int offsetX) {
        this.offsetX = offsetX;
    }

    public void setOffsetY(int offsetY) {
        this.offsetY = offsetY;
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
        // The width is always 125 density-scaled units; for example, a screenDensity of 2.0 gives
        // 250 pixels, whatever the field width holds.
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
    public boolean isOutsideTouchable() {
        return true;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_80);
    }

    /**
     * 弹出窗中用于填充列表的适配器
     */
    private class GiftNumAdapter extends BaseAdapter {

        private Context context;
        /**
         * The labels come from a string-array resource in the constructor, and count is cached
         * from its length so that clear can empty the list by setting it to 0.
         */
        private String[] labels;
        private int count;

        /**
         * 清空相关内容
         */
        void clear() {
            count = 0;
            labels = null;
        }

        GiftNumAdapter(Context c) {
            context = c;
            // 加载数组
            labels = context.getResources().getStringArray(
                    R.array.kk_meshow_send_gift_count_arr);
            count = labels.length;
        }

        @Override
        public int getCount() {
            return count;
        }

        @Override
        public Object getItem(int position) {
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // A TextView is built only when the list has no recycled row to reuse; recycled rows
            // keep their styling and only get new text below.
            if (convertView == null) {
                TextView text = new TextView(context);
                text.setId(R.id.send_gift_num_pop_list);
                text.setTextColor(context.getResources().getColor(
                        R.color.kk_text_white));
                text.setTextSize(13);
                text.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);

                AbsListView.LayoutParams params =
                        new AbsListView.LayoutParams(ViewGroup.LayoutParams.FILL_PARENT,
                                ViewGroup.LayoutParams.FILL_PARENT, Gravity.CENTER);
                // Each row is 30 density-scaled units tall with 10 units of left padding and 2 of
                // right padding; for example, at density 3.0 that is 90, 30 and 6 pixels.
                params.height = (int) (30 * AppPaths.screenDensity);
                text.setPadding((int) (10 * AppPaths.screenDensity), 0,
                        (int) (2 * AppPaths.screenDensity), 0);
                text.setLayoutParams(params);
                text.setMaxLines(1);
                text.setSingleLine();
                convertView = text;
            }
            ((TextView) convertView).setText(labels[position]);

            return convertView;
        }
    }

    /**
     * 用于对选择数字后的结果进行监听，通知外层对象执行别的操作<br>
     */
    public interface OnNumSelectedListener {
        /**
         * Receives the table value for the tapped row, which can be -1 for the first row.
         */
        void onNumberSelected(int num);
    }

}
