/*
 * Draws a two-tab header, a title tab and a sign tab, with an indicator image that stretches and
 * slides between them as a pager scrolls. init inflates the layout and registers the tabs in
 * order, and a click reports the tab's position to the TabClickListener. After the first layout, a
 * posted task sizes the indicator under the first tab, or under the second if that was the saved
 * selection. onPageScrolled then resizes and moves the indicator and blends the tab text colors,
 * using TabSlideTracker to tell from successive offsets which way the swipe goes. selectTab sets
 * the final selected state.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Parcelable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class TaskBarIndicator extends FrameLayout {
	private static final String tag = TaskBarIndicator.class.getSimpleName();
	private ImageView indicatorView;
	private TextView titleText, signText;

	private LinearLayout.LayoutParams indicatorParams;
	/**
	 * Indicator width at rest, in pixels. It is read by the posted layout task and by each
	 * onPageScrolled call, so a change through setIndicatorWidth shows on the next of those.
	 */
	private int indicatorWidth = CommonUtils.dp(18.0F);
	private TabClickListener tabListener;

	private int selectedPos;
	int selectedColor = 0xff333333;
	int normalColor = 0xff666666;
	/**
	 * Half the measured width, which is one tab's width since there are two tabs.
	 */
	private int centerX;

	public TaskBarIndicator(Context context) {
		this(context, null);
	}

	public TaskBarIndicator(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public TaskBarIndicator(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init();
	}

	/**
	 * Both tabs take the normal color here; the selected one is recolored only by selectTab or
	 * onPageScrolled.
	 */
	public void setColors(int selectColor, int norColor) {
		selectedColor = selectColor;
		normalColor = norColor;
		titleText.setTextColor(normalColor);
		signText.setTextColor(normalColor);
	}

	public void setTexts(String title, String sign) {
		if (!TextUtils.isEmpty(title)) {
			titleText.setText(title);
		}
		if (!TextUtils.isEmpty(sign)) {
			signText.setText(sign);
		}
	}

	public void setIndicatorWidth(int indicatorWidth) {
		this.indicatorWidth = indicatorWidth;
	}

	public void setIndicatorBg(int res) {
		this.indicatorView.setImageResource(res);
	}

	public static interface TabClickListener {
		void onTabClick(int position);
	}

	public void setTabClickCallBack(TabClickListener tabClickCallBack) {
		tabListener = tabClickCallBack;
	}

	ArrayList<TextView> tabViews = new ArrayList<TextView>();
	/**
	 * Parses each tab's String tag as its position; a tag that is missing or not a number throws.
	 */
	View.OnClickListener clickListener = new OnClickListener() {
		@Override
		public void onClick(View v) {
			if (tabListener != null) {
				tabListener.onTabClick(Integer.valueOf((String) v.getTag()));
			}

		}
	};

	/**
	 * Runs from the constructor body, after Java has run every field initializer whatever its
	 * place in the file, so mTracker, tabViews and clickListener are already set. The order of
	 * tabViews gives the positions: 0 is the title tab and 1 the sign tab.
	 */
	private void init() {
		mTracker.reset();
		LayoutInflater.from(getContext()).inflate(R.layout.kk_task_bar_indicator, this, true);
		indicatorView = (ImageView) findViewById(R.id.indicator_view);
		titleText = (TextView) findViewById(R.id.txt_task);
		signText = (TextView) findViewById(R.id.txt_sign_in);
		titleText.setOnClickListener(clickListener);
		signText.setOnClickListener(clickListener);

		tabViews.add(titleText);
		tabViews.add(signText);
	}


	@Override
	protected void onFinishInflate() {
		super.onFinishInflate();
		if (!isInEditMode()) {
			// Posted so that it runs after layout, when getMeasuredWidth is known. With a width of
			// 720 and an indicator of 54, centerX is 360 and a leftMargin of (360 - 54) / 2 = 153
			// centres the indicator under the first tab.
			post(new Runnable() {
				@Override
				public void run() {
					centerX = getMeasuredWidth() / 2;
					indicatorParams = (LinearLayout.LayoutParams) indicatorView
							.getLayoutParams();
					indicatorParams.leftMargin = (centerX - indicatorWidth) / 2;
					indicatorParams.width = indicatorWidth;
					indicatorView.setVisibility(View.VISIBLE);
					indicatorView.setLayoutParams(indicatorParams);
					// A restored selection of tab 1 is applied as a full scroll from position 0
					// with offset 1, which moves the indicator under the second tab.
					if (selectedPos > 0) {
						if (selectedPos == 1) {
							onPageScrolled(0, 1, selectedPos);
						}
					}
				}
			});
		}
	};

	@Override
	public Parcelable onSaveInstanceState() {
		Bundle state = new Bundle();
		state.putParcelable("superState", super.onSaveInstanceState());
		state.putInt("position", selectedPos);
		return state;
	}

	@Override
	public void onRestoreInstanceState(Parcelable state) {
		if (state instanceof Bundle) {
			Bundle bundle = (Bundle) state;
			selectedPos = bundle.getInt("position");
			Logger.i(tag, "onRestoreInstanceState pos = " + selectedPos);
			state = bundle.getParcelable("superState");
		}
		super.onRestoreInstanceState(state);
	}

	/**
	 * Fed from a pager's scroll events. Until the posted layout task has set indicatorParams, only
	 * the tracker is updated.
	 */
	public void onPageScrolled(int position, float offset, int positionOffsetPixels) {
		mTracker.track(offset);
		if (indicatorParams == null)
			return;
		// The width follows a parabola: it is indicatorWidth at offsets 0 and 1 and reaches its
		// widest, centerX, at 0.5. With centerX 360 and width 54, offset 0.5 gives 360 and offset
		// 0.25 gives 360 - 4*306*0.0625 = 283.
		int y = (int) (centerX + (-4 * (centerX - indicatorWidth) * (offset - 0.5) * (offset - 0.5)));
		indicatorParams.width = y;
		// start is the indicator's centre: a quarter of the view plus one tab width per page
		// scrolled. Position 0 with offset 0.5 gives 360 * 0.5 + 180 = 360, the middle of the
		// view.
		int start = (int) (centerX * (position + offset) + centerX / 2);
		indicatorParams.leftMargin = start - y / 2;
		indicatorView.setLayoutParams(indicatorParams);
		Logger.v("hsw", "offset = " + offset + ",y=" + y + ",start=" + start + ",position=" + position);
		// As offset goes from 0 to 1 the left tab fades from the selected to the normal color, and
		// the right tab goes the other way.
		int leftColor = blendColor(offset, selectedColor, normalColor);
		tabViews.get(position).setTextColor(leftColor);
		int rightColor = blendColor(offset, normalColor, selectedColor);
		// The right tab is recoloured once the tracker knows a direction; with no
		// direction yet only the left tab is recoloured.
		if (mTracker.isRightward() && position+1 < tabViews.size()) {
			tabViews.get(position+1).setTextColor(rightColor);
		} else if (mTracker.isLeftward() && position+1 < tabViews.size()) {
			tabViews.get(position+1).setTextColor(rightColor);
		}

	}

	/**
	 * Blends red, green and blue linearly. Alpha is dropped, since Color.rgb returns an opaque
	 * color. With amount 0.5, channels of 0x33 and 0x66 give 0x4C.
	 */
	private int blendColor(float amount, int startColor, int endColor) {
		int redStart = (startColor >> 16) & 0xFF;
		int greenStart = (startColor >> 8) & 0xFF;
		int blueStart = startColor & 0xFF;
		int redEnd = (endColor >> 16) & 0xFF;
		int greenEnd = (endColor >> 8) & 0xFF;
		int blueEnd = endColor & 0xFF;
		int red = (int) (redStart + (redEnd - redStart) * amount);
		int blue = (int) (blueStart + (blueEnd - blueStart) * amount);
		int green = (int) (greenStart + (greenEnd - greenStart) * amount);

		return Color.rgb(red, green, blue);
	}

	/**
	 * position must be 0 or 1, the indexes of tabViews. Resetting the tracker makes the next
	 * scroll learn its direction afresh.
	 */
	public void selectTab(int position) {
		for (int i = 0; i < tabViews.size(); i++) {
			TextView view = tabViews.get(i);
			view.setSelected(false);
			view.getPaint().setFakeBoldText(false);
			view.setTextColor(normalColor);
		}
		TextView view = tabViews.get(position);
		view.setSelected(true);
		view.getPaint().setFakeBoldText(true);
		view.setTextColor(selectedColor);
		selectedPos = position;
		mTracker.reset();
	}

	/**
	 * Works out the swipe direction from successive offsets. The first offset after a reset is
	 * only stored, each later rise adds one to direction and each fall takes one off. An offset of
	 * exactly 0 or 1 clears both, and -1 marks that no offset is stored.
	 */
	static class TabSlideTracker {
		float offset = -1;
		int direction = 0;

		public void track(float offset) {
			if (offset == 0 || offset == 1) {
				this.reset();
			} else if (this.offset == -1) {
				this.offset = offset;
			} else {
				if (offset > this.offset) {
					direction++;
				} else if (offset < this.offset) {
					direction--;
				}
				this.offset = offset;
			}
		}

		public boolean isRightward() {
			Logger.v("hsw", "66isRight="+direction);
			return direction > 0;
		}

		public void reset() {
			offset = -1;
			direction = 0;
		}

		public boolean isLeftward() {
			return direction < 0;
		}
	}

	TabSlideTracker mTracker = new TabSlideTracker();
}
