/*
 * Draws a three-tab bar whose underline indicator and tab text colours follow a pager's scroll
 * offset. Tab clicks parse the tapped TextView's tag as an integer and report it to
 * TabClickCallback. After inflation, a posted runnable measures the bar and sizes the indicator;
 * for a restored tab index of 1 or 2 it also jumps the indicator there. Until that runnable has
 * run, onPageScrolled only updates the DirectionTracker. After that it widens the indicator toward
 * mid-swipe, moves its centre with the offset, and blends colours between the current and next
 * tab.
 */
package com.galmeto.meshow.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class DynamicBarIndicator extends FrameLayout {

    private static final String TAG = DynamicBarIndicator.class.getSimpleName();
    private View indicatorView;
    private LinearLayout.LayoutParams indicatorParams;
    /**
     * Resting indicator width in px, which the indicator has at offsets 0 and 1.
     */
    private int indicatorWidth = CommonUtils.dpToPx(18);

    /**
     * One third of the bar's measured width; set in the posted runnable and 0 before it.
     */
    private int tabWidth;
    private TabClickCallback tabClickCallback;
    /**
     * Tab index saved and restored with the instance state; onPageScrolled's parameter shadows it,
     * so scrolling never changes it.
     */
    private int position;
    
    /**
     * Opaque ARGB text colours that onPageScrolled blends between.
     */
    int selectedColor = 0xff333333;
    int unselectedColor = 0xff666666;

    DirectionTracker directionTracker = new DirectionTracker();

    public interface TabClickCallback {
        public void onTabClick(int position);
    }

    public DynamicBarIndicator(Context context) {
        this(context, null);
    }

    public DynamicBarIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DynamicBarIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        initView();
    }

    public void setTabClickCallBack(TabClickCallback tabClickCallback) {
        this.tabClickCallback = tabClickCallback;
    }

    ArrayList<TextView> tabViews = new ArrayList<TextView>();

    OnClickListener tabClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (tabClickCallback != null) {
                // Each tab's tag must be a numeric string; any other tag throws here.
                tabClickCallback.onTabClick(Integer.valueOf((String) v.getTag()));
            }
        }
    };

    private void initView() {
        directionTracker.reset();
        // The layout is attached to this view, and tabViews holds the three tabs in video, hot,
        // attention order, which is the index onPageScrolled uses.
        LayoutInflater.from(getContext()).inflate(R.layout.kk_dynamic_bar_indicator, this, true);

        indicatorView = findViewById(R.id.indicator_view);
        TextView txt_video = (TextView) findViewById(R.id.txt_video);
        TextView txt_hot = (TextView) findViewById(R.id.txt_hot);
        TextView txt_attention = (TextView) findViewById(R.id.txt_attention);

        txt_video.setOnClickListener(tabClickListener);
        txt_hot.setOnClickListener(tabClickListener);
        txt_attention.setOnClickListener(tabClickListener);

        tabViews.add(txt_video);
        tabViews.add(txt_hot);
        tabViews.add(txt_attention);
    }

	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			// Deferred with post so that the bar has been measured first.
			post(new Runnable() {
				@Override
				public void run() {
					tabWidth = getMeasuredWidth() / 3;
					indicatorParams = (LinearLayout.LayoutParams) indicatorView
							.getLayoutParams();
					// Centres the indicator in tab 0: a 1080 px bar gives tabWidth 360, and an
					// 18dp indicator of 54 px gives a margin of (360 - 54) / 2 = 153.
					indicatorParams.leftMargin = (tabWidth - indicatorWidth) / 2;
					indicatorParams.width = indicatorWidth;
					indicatorView.setVisibility(View.VISIBLE);
					indicatorView.setLayoutParams(indicatorParams);
					// A full offset from the previous tab lands on the restored tab: for tab 1,
					// start = 360 * 1 + 180 = 540 and leftMargin = 540 - 27 = 513.
					if (position > 0) {
						if (position == 1) {
							onPageScrolled(0, 1.0f, 1);
						} else if (position == 2) {
							onPageScrolled(1, 1.0f, 1);
						}
					}
				}
			});
		}
	}
    
    @Override
    public Parcelable onSaveInstanceState() {
        // The parent's state is wrapped so that position survives recreation.
        Bundle bundle = new Bundle();
        bundle.putParcelable("superState", super.onSaveInstanceState());
        bundle.putInt("position", position);
        return bundle;
    }

    @Override
    public void onRestoreInstanceState(Parcelable state) {
        if (state instanceof Bundle) {
            Bundle bundle = (Bundle) state;
            // Only the field is set; the posted runnable from onFinishInflate moves the indicator
            // if it runs after this.
            this.position = bundle.getInt("position");
            Logger.debug(TAG, "onRestoreInstanceState pos = " + position);
            state = bundle.getParcelable("superState");
        }
        super.onRestoreInstanceState(state);
    }

    // 指示条宽度随偏移量按抛物线变化，偏移量为0.5时最窄
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // Direction is tracked even before the indicator is sized.
        directionTracker.onOffsetChanged(positionOffset);
        if (indicatorParams != null) {
            // The width is a parabola in the offset. At 0 or 1 it is indicatorWidth, since -4 *
            // (360 - 54) * 0.25 + 360 = 54; at 0.5 it is the full tabWidth of 360.
            int y = (int) (-4f * (tabWidth - indicatorWidth) * (positionOffset - 0.5)
                    * (positionOffset - 0.5) + tabWidth);
            indicatorParams.width = y;
            // The centre moves linearly from the middle of this tab to the middle of the next. For
            // position 0 and offset 0.5, start = 360 * 0.5 + 180 = 360, and a width of 360 gives
            // leftMargin 180.
            int start = (int) (tabWidth * (position + positionOffset) + tabWidth / 2);
            indicatorParams.leftMargin = start - (y / 2);
            indicatorView.setLayoutParams(indicatorParams);
            Logger.verbose("hsw", "offset = " + positionOffset + ",y=" + y + ",start=" + start + ",position="
                    + position);
            // The current tab fades from selected to unselected as the offset grows, and the next
            // tab does the reverse; position must be 0 to 2 or get() throws.
            int leftColor = blendColor(positionOffset, selectedColor, unselectedColor);
            tabViews.get(position).setTextColor(leftColor);
            int rightColor = blendColor(positionOffset, unselectedColor, selectedColor);
            // Both branches apply the same colour, so the next tab is recoloured whenever the
            // tracker has a direction and a next tab exists; with direction 0 it keeps its last
            // colour.
            if (directionTracker.isMovingRight() && position + 1 < tabViews.size()) {
                tabViews.get(position + 1).setTextColor(rightColor);
            } else if (directionTracker.isMovingLeft() && position + 1 < tabViews.size()) {
                tabViews.get(position + 1).setTextColor(rightColor);
            }
        }
    }

    /**
     * Turns a stream of offsets into a running count of rises minus falls, whose sign gives the
     * swipe direction.
     */
    static class DirectionTracker {
        float lastOffset = -1;
        int direction = 0;

        public void onOffsetChanged(float offset) {
            // Offsets 0 and 1 mean the pager is at rest, so the count restarts.
            if (offset == 0.0f || offset == 1.0f) {
                reset();
                return;
            } else {
                // The first fractional offset has nothing to compare with, so an offset below 0.5
                // counts as moving right and 0.5 or above as moving left.
                if (lastOffset == -1) {
                    if (offset < 0.5) {
                        direction++;
                    } else {
                        direction--;
                    }
                    lastOffset = offset;
                    return;
                }

                // After that each rise adds one and each fall subtracts one, unclamped: offsets
                // 0.1, 0.2, 0.15 give +1, +1, -1 = 1, which means moving right.
                if (offset > lastOffset) {
                    direction++;
                } else if (offset < lastOffset) {
                    direction--;
                }
                lastOffset = offset;
            }

        }

        public boolean isMovingRight() {
            Logger.verbose("hsw", "66isRight=" + direction);
            return direction > 0;
        }

        public void reset() {
            lastOffset = -1;
            direction = 0;
        }

        public boolean isMovingLeft() {
            return direction < 0;
        }
    }

    private int blendColor(float weight, int startColor, int endColor) {
        // The alpha of both inputs is ignored, and each channel is interpolated separately.
        int r1 = (startColor >> 16) & 0xFF;
        int g1 = (startColor >> 8) & 0xFF;
        int b1 = startColor & 0xFF;

        int r2 = (endColor >> 16) & 0xFF;
        int g2 = (endColor >> 8) & 0xFF;
        int b2 = endColor & 0xFF;

        // The result truncates toward zero: weight 0.5 between 0x33 (51) and 0x66 (102) gives
        // 76.5, so each channel becomes 76 (0x4C).
        int red = (int) (r1 + (r2 - r1) * weight);
        int green = (int) (g1 + (g2 - g1) * weight);
        int blue = (int) (b1 + (b2 - b1) * weight);
        // Color.rgb makes the result fully opaque.
        return Color.rgb(red, green, blue);
    }
}
