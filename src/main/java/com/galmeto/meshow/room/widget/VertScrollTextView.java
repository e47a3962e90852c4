/*
 * A TextSwitcher that cycles through a list of lines, each sliding up into view, and stops after a
 * set number of lines when a repeat count is given. It starts hidden, with two warning strings as
 * its list. setAnimTime installs the factory and the slide animations. setTextStillTime builds the
 * handler whose message 0 shows the next line and posts itself again, and startScroll sets that
 * loop going. stopScroll clears the text, hides the view and removes pending messages. Clicking a
 * line reports its index in the list to the ItemClickListener.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.AccelerateInterpolator;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.TextSwitcher;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

public class VertScrollTextView extends TextSwitcher implements ViewSwitcher.ViewFactory {
	public final static String warnMessage1 = CommonUtils.getString(R.string.kk_one2one_warn1);
	public final static String warnMessage2 = CommonUtils.getString(R.string.kk_one2one_warn2);
	private Context context;
	private List<String> texts;
	private float textSize = 16;
	private int padding = 5;
	private int repeatTimes;
	private int textColor = 0xFF000000;
	/**
	 * Upper bound on shownCount; Integer.MAX_VALUE lets scrolling run until stopScroll.
	 */
	private int maxCount = Integer.MAX_VALUE;
	private Handler handler;
	private long stillTime;
	private int currentIndex;
	private int shownCount;

	private ItemClickListener itemClickListener;

	public VertScrollTextView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		this.texts = new ArrayList<String>();
		this.texts.add(warnMessage1);
		this.texts.add(warnMessage2);
		this.setVisibility(GONE);
	}

	public void setStyle(float textSize, int padding, int textColor) {
		this.textSize = textSize;
		this.padding = padding;
		this.textColor = textColor;
	}

	public VertScrollTextView(Context context) {
		this(context, null);
		this.context = context;
	}

	/**
	 * animTime is both the duration in ms and the slide distance in pixels: 300 moves a line up
	 * 300 px in 300 ms. Setting the factory here makes TextSwitcher build its child TextViews from
	 * the current style fields, so setStyle should come first.
	 */
	public void setAnimTime(long animTime) {
		setFactory(this);
		Animation in = new TranslateAnimation(0.0f, 0.0f, animTime, 0.0f);
		in.setDuration(animTime);
		in.setInterpolator(new AccelerateInterpolator());
		Animation out = new TranslateAnimation(0.0f, 0.0f, 0.0f, -animTime);
		out.setDuration(animTime);
		out.setInterpolator(new AccelerateInterpolator());
		setInAnimation(in);
		setOutAnimation(out);
	}

	/**
	 * Only the first call builds the handler, and its delay stays at the time given then; later
	 * calls change stillTime alone.
	 */
	public void setTextStillTime(final long time) {
		this.stillTime = time;
		if (handler == null) {
			handler = new Handler() {
				@Override
				public void handleMessage(Message msg) {
					switch (msg.what) {
					case 0:
						if (!isShown())
							setVisibility(VISIBLE);
						if (texts.size() > 0) {
							VertScrollTextView.this.setText(texts.get(currentIndex % texts.size()));
							currentIndex++;
							shownCount++;
						}
						// With two lines and setRepeatCount(2), maxCount is 4. The lines shown at
						// shownCount 1 to 4 each stay for the still time, and the fifth message
						// stops the scroll and hides the view.
						if (shownCount <= maxCount) {
							handler.sendEmptyMessageDelayed(0, time);
						} else {
							stopScroll();
							shownCount = 0;
							setVisibility(GONE);
						}
						break;
					}
				};
			};
		}
	}

	public void setTextList(List<String> texts) {
		this.texts.clear();
		this.texts.addAll(texts);
		currentIndex = 0;
	}

	/**
	 * maxCount is computed from the list size at this call; a later setTextList does not change
	 * it.
	 */
	public void setRepeatCount(int times) {
		if (texts != null) {
			maxCount = texts.size() * times;
		} else {
			maxCount = times;
		}
		this.repeatTimes = times;
	}

	/**
	 * 开始滚动
	 */
	public void startScroll() {
		// Needs the handler built by setTextStillTime; the first line appears right away.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 停止滚动
	 */
	public void stopScroll() {
		shownCount = 0;
		this.setVisibility(View.GONE);
		currentIndex = 0;
		this.setText("");
		handler.removeMessages(0);
	}

	/**
	 * An empty or null text is ignored. Otherwise the text comes first, followed by the two
	 * warnings, for repeatTimes rounds. If setRepeatCount was never called, repeatTimes is 0 and
	 * the first line stops the scroll straight away.
	 */
	public void showText(String text) {
		if (!TextUtils.isEmpty(text)) {
			this.stopScroll();
			this.texts.clear();
			this.texts.add(text);
			this.texts.add(warnMessage1);
			this.texts.add(warnMessage2);
			maxCount = repeatTimes * texts.size();
			this.startScroll();
		}
	}

	@Override
	public View makeView() {
		TextView t = new TextView(context);
		t.setPadding(padding, padding, padding, padding);
		t.setTextColor(textColor);
		t.setTextSize(textSize);
		t.setClickable(true);
		t.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (itemClickListener != null && texts.size() > 0 && currentIndex != -1) {
					// currentIndex has already moved past the shown line, so step back one to
					// pass the visible line's index.
					itemClickListener.onItemClick((currentIndex + texts.size() - 1) % texts.size());
				}
			}
		});
		return t;
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Removes pending messages, so no line is set after the view has left the window.
		this.stopScroll();
	}

	public void setOnItemClickListener(ItemClickListener listener) {
		this.itemClickListener = listener;
	}

	public static interface ItemClickListener {
		void onItemClick(int index);
	}
	
}
