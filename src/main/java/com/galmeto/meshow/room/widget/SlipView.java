/*
 * Shows the neighbouring actor's avatar sliding in over the current one while the user drags
 * vertically, then completes or cancels that slide on release. init stores the previous and next
 * actors, requests their avatars, fades the view out and enables slipping. During a drag, slipTo
 * is called with the running vertical distance. Its first call picks a direction, starts the
 * avatar load and makes the view visible; later calls only move the scroll offset. onScrollUp then
 * either animates the image into place, reports the actor to the SlipListener and disables
 * slipping until the next init, or animates the image back off screen.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.ImageLoader;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

public class SlipView extends ImageView {
	/**
	 * Which neighbour is being previewed; none means no drag is in progress, and the first slipTo
	 * call of a drag picks prev or next.
	 */
	enum SlipState
	{
		none, next, prev
	}
	
	public static interface SlipGestureListener {
		boolean canSlip(float yDelt);

		void onSlipMove(float yDelt);
	}
	public static interface SlipListener {
		/** 当前 不是展示图片,是载入放出时的图片 */
		void onPrevSlipped(NearbyActor nearByActor, Bitmap curImg);

		/** 当前 不是展示图片,是载入放出时的图片 */
		void onNextSlipped(NearbyActor nearByActor, Bitmap curImg);

	
		/** 显示加载出来的图片 */
		void onImageLoaded(Bitmap bmp, String url);
	}

	public interface SlipEndCallback {
		void onSlipFinished();
	}

	/**
	 * A release must go past this distance, 180 dp converted to pixels, for onScrollUp to complete
	 * the slide; being static, it is shared by every instance.
	 */
	public static int slipThreshold = CommonUtils.dp(180.0F);

	protected boolean slipEnabled;

	private String tag = SlipView.class.getSimpleName();

	private Drawable blackDrawable = new ColorDrawable(Color.parseColor("#000000"));

	protected SlipListener slipListener;

	private SlipState slipState = SlipState.none;

	private NearbyActor prevData, nextData;

	private Context context;

	protected ImageLoader imageLoader;

	/**
	 * Set when a slide completes; slipTo refuses input for 1000 ms after it.
	 */
	protected long lastSlipTime;

	public SlipView(Context context) {
		this(context, null);
	}

	public SlipView(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		// Inside the layout editor the loader and drawing cache are skipped, so imageLoader stays
		// null there.
		if(!isInEditMode()) {
			imageLoader = new ImageLoader(context);
			this.setDrawingCacheEnabled(true);
		}
	}

	public SlipView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		if(!isInEditMode()) {
			imageLoader = new ImageLoader(context);
			this.setDrawingCacheEnabled(true);
		}
	}

	/**
	 * Called repeatedly during one drag with the total vertical distance; a positive value
	 * previews the previous actor and a negative one the next. Returns false when slipping is off,
	 * when less than a second has passed since the last completed slide, or when the needed
	 * neighbour is null.
	 */
	public synchronized boolean slipTo(int yDelt) {
		Logger.v(tag, "scrollY =" + yDelt + " , slipAble = " + slipEnabled);
		if (!slipEnabled || System.currentTimeMillis() - lastSlipTime < 1000) {
			return false;
		}
		if (slipState == SlipState.none) {
			if (yDelt > 0) {// 向上滑动预览前一个
				if (prevData == null) {
					return false;
				}

				// Stops a running view animation, such as the fade-out from hide, before the
				// preview is shown.
				if (this.getAnimation() != null) {
					this.clearAnimation();
				}
				slipState = SlipState.prev;
				yDelt = yDelt < 0 ? 0 : yDelt;
				// The offset starts one display width away and shrinks as the drag grows: with a
				// width of 1080 and yDelt 300 the scroll is 780, and 0 means the image is fully in
				// place.
				scrollTo(0, AppPaths.getDisplayWidth() - yDelt);
				Logger.v(tag, "scrollY =" + yDelt + ",to previous");
				String url = prevData.avatarUrl;
				if (TextUtils.isEmpty(url)) {
					setImageResource(R.color.kk_black_100);
				} else {
					imageLoader.load(url, new ImageLoader.LoadCallback() {
						@Override
						public void onLoaded(Bitmap bitmap, String path) {
							// The load is asynchronous; if init has replaced prevData meanwhile,
							// the path no longer matches and black is shown instead of the older
							// avatar.
							if(path != null && prevData != null && path.equals(prevData.avatarUrl)) {
								setImageBitmap(bitmap);
								if(slipListener != null)
									slipListener.onImageLoaded(bitmap, path);
							} else {
								setImageResource(R.color.kk_black_100);
							}
						}
					});
				}
			} else {// 向下滑动预览下一个
				if (nextData == null) {
					return false;
				}

				if (this.getAnimation() != null) {
					this.clearAnimation();
				}
				slipState = SlipState.next;
				Logger.v(tag, "scrollY =" + yDelt + ",to mext");
				yDelt = yDelt >= 0 ? 0 : yDelt;
				// Mirror of the previous case: with width 1080 and yDelt -300 the scroll is -780,
				// moving toward 0 as the drag grows.
				scrollTo(0, -AppPaths.getDisplayWidth() - yDelt);
				
				String url = nextData.avatarUrl;
				if (TextUtils.isEmpty(url)) {
					setImageResource(R.color.kk_black_100);
				} else {
					imageLoader.load(url, new ImageLoader.LoadCallback() {
						@Override
						public void onLoaded(Bitmap bitmap, String path) {
							if (path != null && nextData != null && path.equals(nextData.avatarUrl)) {
								setImageBitmap(bitmap);
								if(slipListener != null)
									slipListener.onImageLoaded(bitmap, path);
							} else{
								setImageResource(R.color.kk_black_100);
							}
						}
					});
				}
			}
			if (slipState != SlipState.none) {
				showView();
			}
		} else if (slipState == SlipState.prev) {// 已经有图片在移动
			// Later calls in the same drag only move the image; dragging back past the start
			// clamps to 0, which leaves the image one width away.
			yDelt = yDelt <= 0 ? 0 : yDelt;
			this.scrollTo(0, AppPaths.getDisplayWidth() - yDelt);
		} else if (slipState == SlipState.next) {
			yDelt = yDelt >= 0 ? 0 : yDelt;
			this.scrollTo(0, -AppPaths.getDisplayWidth() - yDelt);
		}

		return true;
	}

	/**
	 * Called when the finger lifts, with the same delta last passed to slipTo. Past slipThreshold
	 * the image animates to 0 in 250 ms and the listener gets the neighbour with its cached
	 * avatar; otherwise it animates back to one display width away.
	 */
	public void onScrollUp(float Ydelt) {
		Logger.v(tag, "scrollUP ,ydet=" + Ydelt );
		if (slipState == SlipState.prev) {// 是向上预览前一个
			if (Ydelt > slipThreshold) {
				animateScroll((int)(AppPaths.getDisplayWidth() - Ydelt), 0, 250, 
						new SlipEndCallback() {
						@Override
						public void onSlipFinished() {
							if (slipListener != null && prevData != null) {
								// Slipping stays off until init supplies new neighbours; together
								// with lastSlipTime this blocks a second slide on the old data.
								slipEnabled = false;
								lastSlipTime = System.currentTimeMillis();
								slipListener.onPrevSlipped(prevData, imageLoader.getCachedBitmap(prevData.avatarUrl));
								// slipState is already none here, so hide can start its fade-out.
								hide();
							}
						}
				});
			} else if (Ydelt > 0 && slipState == SlipState.prev) {
				animateScroll((int)(AppPaths.getDisplayWidth() - Ydelt), AppPaths.getDisplayWidth(), 250, null);
			}

		} else if (slipState == SlipState.next) {// 向下预览下一个
			if (-Ydelt > slipThreshold) {
				animateScroll((int)(-AppPaths.getDisplayWidth() - Ydelt), 0, 250, 
						new SlipEndCallback() {
					@Override
					public void onSlipFinished() {
						if(slipListener != null && nextData != null) {
							slipEnabled = false;
							lastSlipTime = System.currentTimeMillis();
							slipListener.onNextSlipped(nextData, imageLoader.getCachedBitmap(nextData.avatarUrl));
							hide();
						}
					}
				});
			} else if (-Ydelt > 0 && slipState == SlipState.next) {
				animateScroll((int)(-AppPaths.getDisplayWidth() - Ydelt), -AppPaths.getDisplayWidth(), 250, null);
			}
		}
		// Reset at once rather than when the animation ends, so the next slipTo starts a new drag.
		slipState = SlipState.none;
	}

	public void init(NearbyActor prevData, NearbyActor nextData) {
		Logger.d(tag, "init : " + prevData + " , " + nextData);
		this.prevData = prevData;
		this.nextData = nextData;
		preloadImages();
		hide();
		slipEnabled = true;
	}

	public synchronized void hide() {
		Logger.d(tag, "hide , mIsSlip = " + slipState);
		// Fades out over 750 ms only when no drag is running and the view is shown. At the end the
		// image becomes black and the view GONE, so a later preview starts from black until its
		// own load returns.
		if (slipState == SlipState.none && this.isShown()) {
			Animation ani = AnimationUtils.loadAnimation(context, R.anim.kk_fade_out);
			ani.setDuration(750);
			ani.setAnimationListener(new Animation.AnimationListener() {

				@Override
				public void onAnimationStart(Animation animation) {
				}

				@Override
				public void onAnimationRepeat(Animation animation) {
				}

				@Override
				public void onAnimationEnd(Animation animation) {
					setImageDrawable(blackDrawable);
					setVisibility(View.GONE);
				}
			});
			startAnimation(ani);
		}
	}

	public void setSlipListener(SlipListener slipListener) {
		this.slipListener = slipListener;
	}

	/**
	 * Requests both avatars ahead of any drag with no callback; onScrollUp later asks the loader
	 * for them through getCachedBitmap.
	 */
	private void preloadImages() {
		if (prevData != null) {
			imageLoader.load(prevData.avatarUrl, null);
		}
		if (nextData != null) {
			imageLoader.load(nextData.avatarUrl, null);
		}

		
	}

	private void showView() {
		this.setVisibility(View.VISIBLE);
	}

	public void recycleLoader() {
		if(imageLoader != null)
			imageLoader.release();
	}

	/**
	 * Drives scrollY from startY to endY. When it ends, slipState is reset and the callback runs
	 * if one was given. A cancel only logs here, but ValueAnimator still calls onAnimationEnd
	 * after onAnimationCancel.
	 */
	protected void animateScroll(int startY, int endY, int duration, final SlipEndCallback callback) {
		ValueAnimator animator = ValueAnimator.ofInt(startY, endY);
	    animator.setDuration(duration);
	    animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
	      @Override
	      public void onAnimationUpdate(ValueAnimator animation) {
	        int x = (Integer) animation.getAnimatedValue();
	        SlipView.this.scrollTo(0, x);
	      }
	    });
	    animator.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
			}

			@Override
			public void onAnimationRepeat(Animator animation) {
			}

			@Override
			public void onAnimationEnd(Animator animation) {
				slipState = SlipState.none;
				if(callback != null) callback.onSlipFinished();
			}

			@Override
			public void onAnimationCancel(Animator animation) {
				Logger.d(tag, "onAnimationCancel");
			}
		});
		animator.start();
	}
	
}
