/*
 * A FrameLayout holding one centered TextView with a fixed refreshing message; it has no states,
 * so the same line shows at every stage of the pull.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

/**
 * The header a list shows while it is pulled to refresh: a line saying it refreshes.
 */
public class KKRefreshHeaderView extends FrameLayout {

    public KKRefreshHeaderView(Context context) {
        // Builds the same view from code; the second constructor builds it from layout XML.
        this(context, null);
    }

    public KKRefreshHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        TextView text = new TextView(context);
        text.setText(R.string.kk_refreshing);
        addView(text, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }
}
