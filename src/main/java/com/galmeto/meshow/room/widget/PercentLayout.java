/*
 * A RelativeLayout whose top padding is a fraction of the screen width, so its content starts that
 * far down. The fraction comes from an attribute (0.75 if missing) or from setPercent.
 * updatePaddingTop writes the computed pixels into View's private padding field by reflection, and
 * setPadding adds the same amount to whatever bottom padding callers pass.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.R;

import java.lang.reflect.Field;

public class PercentLayout extends RelativeLayout {
    private String tag = PercentLayout.class.getSimpleName();

    private float percent;
    private int mNewPaddingTop;

    public PercentLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        Resources resources = context.getResources();
        TypedArray typedArray = resources.obtainAttributes(attrs, R.styleable.PercentLayout);
        percent = typedArray.getFloat(R.styleable.PercentLayout_percent, 0.75f);
        typedArray.recycle();
        updatePaddingTop();
        this.setBackgroundColor(0);
    }

    public PercentLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    // Writes the top padding straight into View's private field via reflection
    private void updatePaddingTop() {
        // Example: a screen width of 1080 and percent 0.75 give 810 px; the cast drops any
        // fraction.
        mNewPaddingTop = (int) (AppPaths.screenWidth * percent);
        Logger.debug(tag, "mNewPaddingTop ==> " + mNewPaddingTop);
        // Writing the field directly skips setPadding, so the value is not also added to the
        // bottom here; if the lookup or write fails, the stack trace is printed and the padding
        // stays as it was.
        try {
            Field paddingTop = View.class.getDeclaredField("mPaddingTop");
            paddingTop.setAccessible(true);
            paddingTop.setInt(this, mNewPaddingTop);
        } catch (NoSuchFieldException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }
    }

    /**
     * 设置控件占屏幕的比例, 里面布局宽高照常设置
     * @param percent
     */
    public void setPercent(float percent) {
        // Exact float comparison skips work when the same value is set again; a new value needs
        // requestLayout because the reflected write alone does not start a new layout pass.
        if (percent != this.percent) {
            this.percent = percent;
            updatePaddingTop();
            requestLayout();
        }
    }

    @Override
    public void draw(Canvas canvas) {
        super.draw(canvas);
    }

    @Override
    public void setPadding(int left, int top, int right, int bottom) {
        // The top is taken as passed, and mNewPaddingTop is added to the bottom on every call.
        super.setPadding(left, top, right, mNewPaddingTop + bottom);
    }
}
