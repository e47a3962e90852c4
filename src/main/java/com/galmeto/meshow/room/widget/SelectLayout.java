/*
 * Builds a vertical list of answer rows from SelectOption items, labelled A to D, with an N label
 * from the fifth row on. A first accepted tap reports that option's id to the listener and marks
 * the row as pressed. After that, taps are ignored until setOptions runs again. The disabled and
 * locked flags also block taps.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.struct.SelectOption;

import java.util.ArrayList;
import java.util.List;

/**
 * 选择题布局，选项依次以A、B、C、D开头，之后的选项以N开头
 */

public class SelectLayout extends LinearLayout implements View.OnClickListener {
    private Context context;
    private OnOptionSelectListener listener;
    private List<TextView> optionViews = new ArrayList<>();
    /**
     * Any of these flags blocks onClick. setOptions clears hasAnswered and locked, but not
     * disabled.
     */
    private boolean hasAnswered, disabled, locked;

    public void setListner(OnOptionSelectListener listner) {
        this.listener = listner;
    }

    public SelectLayout(Context context) {
        this(context, null);
    }

    public SelectLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public SelectLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        hasAnswered = false;
        disabled = false;
        locked = false;
        initLayout();
    }

    private void initLayout() {
        setOrientation(VERTICAL);
    }

    public void setOptions(List<SelectOption> options) {
        hasAnswered = false;
        locked = false;
        // The flags are reset before this check, so null or empty input leaves the old rows in
        // place and tappable again.
        if (options == null || options.isEmpty()) {
            return;
        }

        // reset() sets the list to null, so it is rebuilt here.
        if (optionViews == null) {
            optionViews = new ArrayList<>();
        }

        removeAllViews();
        optionViews.clear();

        for (int i = 0; i < options.size(); i++) {
            SelectOption option = options.get(i);
            TextView textView = new TextView(context);
            // Each row is 60 dp tall, with a 10 dp gap above it.
            LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(60.0F));
            params.topMargin = CommonUtils.dpToPx(10.0F);
            textView.setPadding(CommonUtils.dpToPx(20.0F), 0, CommonUtils.dpToPx(10.0F), 0);
            textView.setBackgroundResource(R.drawable.kk_bg_select_normal);
            textView.setGravity(Gravity.CENTER_VERTICAL);
            textView.setOnClickListener(this);
            textView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
            textView.setTextColor(context.getResources().getColor(R.color.kk_333333));
            // The option id stored here is unboxed in onClick and passed to the listener.
            textView.setTag(option.id);
            textView.setMaxLines(2);
            textView.setEllipsize(TextUtils.TruncateAt.valueOf("END"));
            textView.getPaint().setFakeBoldText(true);
            setOptionText(i, textView, option.text);
            optionViews.add(textView);
            addView(textView, params);
        }
    }

    /**
     * For example, the fifth option "Yes" shows as "N.Yes".
     */
    private void setOptionText(int position, TextView textView, String text) {
        switch (position) {
            case 0:
                textView.setText("A." + text);
                break;

            case 1:
                textView.setText("B." + text);
                break;

            case 2:
                textView.setText("C." + text);
                break;

            case 3:
                textView.setText("D." + text);
                break;

            default:
                textView.setText("N." + text);
                break;
        }
    }

    public void disableOptions() {
        // With no rows, the disabled flag is left unchanged.
        if (optionViews == null || optionViews.isEmpty()) {
            return;
        }

        for (TextView view : optionViews) {
            disabled = true;
            view.setBackgroundResource(R.drawable.kk_bg_select_disenable);
        }
    }

    public void enableOptions() {
        if (optionViews == null || optionViews.isEmpty()) {
            return;
        }

        for (TextView view : optionViews) {
            disabled = false;
            view.setBackgroundResource(R.drawable.kk_bg_select_normal);
        }
    }

    public void lockSelection() {
        locked = true;
    }

    @Override
    public void onClick(View view) {
        if (hasAnswered || disabled || locked) {
            return;
        }

        // The listener must be set before any tap. It is called before the row is marked pressed
        // and hasAnswered is set.
        listener.onOptionSelected((Integer) view.getTag());
        view.setBackgroundResource(R.drawable.kk_bg_select_pressed);
        hasAnswered = true;
    }

    public interface OnOptionSelectListener {
        void onOptionSelected(int optionId);
    }

    /**
     * Only drops the list of rows: the views stay in the layout and locked is unchanged.
     * disableOptions and enableOptions return early until setOptions runs again.
     */
    public void reset() {
        if (optionViews != null) {
            optionViews.clear();
            optionViews = null;
        }
        disabled = false;
        hasAnswered = false;
    }
}
