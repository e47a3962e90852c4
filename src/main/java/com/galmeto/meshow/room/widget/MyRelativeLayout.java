/*
 * A RelativeLayout that ignores the height spec its parent passes and always measures against an
 * exact height read from a dp layout attribute. The constructor converts that height to pixels
 * once, and onMeasure only swaps in the fixed spec, passing the width spec through unchanged.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/**
 * 防止被重写onMeasure时传入的mode被修改, 自己制定高度
 */

public class MyRelativeLayout extends RelativeLayout {
    private int fixedHeightPx;

    public MyRelativeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public MyRelativeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.MyRelativeLayout);
        // The attribute is read as a plain integer of dp; if it is missing, 0 dp is used.
        int heightDp = typedArray.getInteger(R.styleable.MyRelativeLayout_layout_height , 0);
        fixedHeightPx = CommonUtils.dpToPx(context, heightDp);
        typedArray.recycle();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // EXACTLY makes RelativeLayout take fixedHeightPx whatever mode the parent sent, so
        // wrap_content or match_parent from outside has no effect on the height.
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(fixedHeightPx,
                MeasureSpec.EXACTLY));
    }
}
