/*
 * Moves a video SurfaceView between a small 120x90 dp frame and a full-width 4:3 big frame, and
 * shows or hides the surrounding date panels. windowMode records where the surface sits and guards
 * every move. attachSurface always places a new surface in the small frame. Tapping the small
 * frame enlarges it only once room info has loaded, and the scale button shrinks it again. While
 * attached, keyboard callbacks hide the panels and the surface, then restore them in the right
 * mode. onDetach drops the surface and resets the mode, so video returns only after another
 * attachSurface.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomContext;
import com.galmeto.meshow.room.UI.vert.mgr.date.DateState;

public class DateActorWindow extends BaseRoomManager
		implements PkRoomListener.PageListener {
	private SurfaceView surfaceView;

	private FrameLayout smallFrame;
	private ViewGroup.LayoutParams smallFrameParams;

	private ViewGroup bigFrame;

	private View topLayout;

	private ImageView scaleButton;
	private View profileButton;

	private ViewGroup.MarginLayoutParams bigFrameParams;

	// -1: no surface, 0: small frame, 1: big frame
	private int windowMode = -1;

	private View dateArea;

	private View tyrantSeatRoot;

	private RoomContext roomController;

	/**
	 * Keyboard callbacks do nothing until onAttach sets this, and nothing again after onDetach
	 * clears it.
	 */
	private boolean isAttached;
	/**
	 * Set by onRoomInfoLoaded and never cleared here; until then taps on the small frame are
	 * ignored.
	 */
	private boolean hasRoomInfo;

	/**
	 * moveToSmallFrame reads this so it does not reveal the date panels underneath an open
	 * keyboard.
	 */
	private boolean isKeyboardShown;

	private View.OnClickListener noopClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			// Swallows clicks on the surface in the big frame
		}
	};

	public DateActorWindow(Context context, RoomContext roomController, View root, View pkArea) {
		this.roomController = roomController;

		smallFrame = (FrameLayout) root.findViewById(R.id.kk_date_small_window); // 小窗
		bigFrame = (ViewGroup) root.findViewById(R.id.big_area); // 大窗
		topLayout = root.findViewById(R.id.top_2_layout);

		smallFrame.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (hasRoomInfo) {
					moveToBigFrame();
					Analytics.track("319", "31911");
				}
			}
		});
		// 120x90 dp keeps the same 4:3 ratio as the big frame.
		smallFrameParams = new ViewGroup.LayoutParams(
				CommonUtils.dpToPx(120),
				CommonUtils.dpToPx(90));

		scaleButton = (ImageView) root.findViewById(R.id.btn_scale);
		scaleButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				moveToSmallFrame();
				Analytics.track("319", "31912");
			}
		});
		profileButton = root.findViewById(R.id.profile);
		profileButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				roomController.openProfile(DateActorWindow.this.roomController.getActorId());
			}
		});
		dateArea = root.findViewById(R.id.date_area);
		dateArea.setVisibility(View.GONE);

		tyrantSeatRoot = root.findViewById(R.id.tyrant_seat_root);
		tyrantSeatRoot.setVisibility(View.INVISIBLE);

		// The height is three quarters of the screen width; a 1080 px wide screen gives 1080 x
		// 810.
		bigFrameParams = new RelativeLayout.LayoutParams(AppPaths.screenWidth,
				(int) (AppPaths.screenWidth * 3f / 4));

		// The container takes the same size as the surface params, so the surface fills it
		// exactly.
		ViewGroup.LayoutParams params = bigFrame.getLayoutParams();
		params.width = bigFrameParams.width;
		params.height = bigFrameParams.height;
		bigFrame.setLayoutParams(params);
		ViewGroup.MarginLayoutParams bigMarginParams = (ViewGroup.MarginLayoutParams) scaleButton.getLayoutParams();
		scaleButton.setLayoutParams(bigMarginParams);
	}


	public void release() {
	}

	// Actor surface
	public void attachSurface(long actorId, SurfaceView sfv) {
		// A null surface is ignored and leaves any current surface in place.
		if (sfv != null) {
			Logger.log("DateActorWindowControl", "添加声网surface");
			removeSurface();
			surfaceView = sfv;
			if (surfaceView != null) {
				// Keeps the display awake while the video surface is attached.
				surfaceView.setKeepScreenOn(true);
			}
			// A new surface always starts in the small frame. Any earlier surface was removed
			// above and the mode reset, so moveToSmallFrame adds the new view.
			moveToSmallFrame();
		}
	}

	public void removeSurface() {
		if (surfaceView != null) {
			Logger.log("DateActorWindowControl", "移除声网surface");
			// The mode decides which container to detach from; in mode -1 nothing is removed.
			if (isInSmallFrame()) {
				smallFrame.removeView(surfaceView);
			} else if (isInBigFrame()) {
				bigFrame.removeView(surfaceView);
			}
		}

		// The controls are hidden and the mode reset even when there was no surface.
		scaleButton.setVisibility(View.GONE);
		profileButton.setVisibility(View.GONE);

		windowMode = -1;
		surfaceView = null;
	}

	@Override
	public void onSurfaceViewChanged(int width, int height) {
		Logger.log("DateActorWindowControl", "onSurfaceViewChanged width = " + width + ",height = " + height);
	}

	@Override
	public void onKeyboardHide() {
		if (!isAttached) return;
		isKeyboardShown = false;
		Logger.log("DateActorWindowControl", "onKeyboardHide type = " + windowMode);
		if (isInBigFrame()) {
			if (surfaceView != null) {
				surfaceView.setVisibility(View.VISIBLE);
			}

			// onKeyboardShown switched the date room to its small layout but left windowMode at 1,
			// so this restores the big layout.
			roomController.getDateRoom().setBigFrame();
			scaleButton.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.VISIBLE);
			dateArea.setVisibility(View.VISIBLE);
			if (DateState.hasCurrent())
				tyrantSeatRoot.setVisibility(View.VISIBLE);
		} else {
			dateArea.setVisibility(View.VISIBLE);
			if (DateState.hasCurrent())
				tyrantSeatRoot.setVisibility(View.VISIBLE);
			topLayout.setVisibility(View.VISIBLE);
			smallFrame.setVisibility(View.VISIBLE);
			if (surfaceView != null) {
				surfaceView.setVisibility(View.VISIBLE);
			}
		}
	}

	@Override
	public void onKeyboardHeightChanged(int height) {

	}

	@Override
	public void onKeyboardShown(int height) {
		if (!isAttached) return;
		isKeyboardShown = true;
		Logger.log("DateActorWindowControl", "onKeyboardShown type = " + windowMode);
		// INVISIBLE rather than GONE keeps these views' space in the layout, so nothing shifts
		// while the keyboard is up.
		dateArea.setVisibility(View.INVISIBLE);
		topLayout.setVisibility(View.INVISIBLE);
		tyrantSeatRoot.setVisibility(View.INVISIBLE);
		if (isInBigFrame()) {
			if (surfaceView != null) {
				surfaceView.setVisibility(View.INVISIBLE);
			}

			// The surface stays in the big frame and only its view is hidden; windowMode is
			// unchanged so onKeyboardHide can restore it.
			roomController.getDateRoom().setSmallFrame();
			scaleButton.setVisibility(View.GONE);
			profileButton.setVisibility(View.GONE);
		} else {
			smallFrame.setVisibility(View.INVISIBLE);
		}
	}

	private void moveToSmallFrame() {
		// Does nothing when already small, so repeated scale taps never add the surface twice.
		if (windowMode != 0) {
			Logger.log("DateActorWindowControl", "addToSmallFrame");
			smallFrame.setVisibility(View.VISIBLE);
			windowMode = 0;
			scaleButton.setVisibility(View.GONE);
			profileButton.setVisibility(View.GONE);

			if (!isKeyboardShown) {
				dateArea.setVisibility(View.VISIBLE);
				if (DateState.hasCurrent())
					tyrantSeatRoot.setVisibility(View.VISIBLE);
			}

			roomController.getDateRoom().setSmallFrame();

			if (surfaceView != null) {
				// The surface is detached from the big frame first; a view can have only one
				// parent, and adding it while it still has one throws.
				bigFrame.removeView((surfaceView));

				surfaceView.setLayoutParams(smallFrameParams);

				// Index 0 puts the surface beneath the frame's other children, so they draw over
				// the video.
				smallFrame.addView(surfaceView, 0);

				// Non-clickable so taps fall through to the small frame's listener, which enlarges
				// the video; moveToBigFrame made it clickable.
				surfaceView.setClickable(false);

				smallFrame.setVisibility(View.VISIBLE);
				topLayout.setVisibility(View.VISIBLE);
			}
		}
	}

	private void moveToBigFrame() {
		// Runs only from small mode; with no surface (mode -1) or when already big, it does
		// nothing.
		if (windowMode == 0) {
			Logger.log("DateActorWindowControl", "resumeBigFrame");
			windowMode = 1;
			scaleButton.setVisibility(View.VISIBLE);
			profileButton.setVisibility(View.VISIBLE);

			roomController.getDateRoom().setBigFrame();

			if (surfaceView != null && bigFrameParams != null) {
				smallFrame.removeView(surfaceView);
				smallFrame.setVisibility(View.INVISIBLE);
				topLayout.setVisibility(View.INVISIBLE);

				surfaceView.setLayoutParams(bigFrameParams);

				// Setting a listener also makes the surface clickable, so taps on the big video
				// are consumed here.
				surfaceView.setOnClickListener(noopClickListener);

				bigFrame.addView(surfaceView, 0);
			}
		}
	}

	private boolean isInSmallFrame() {
		return windowMode == 0;
	}

	private boolean isInBigFrame() {
		return windowMode == 1;
	}

	@Override
	public void onRoomInfoLoaded(RoomInfo roomInfo) {
		hasRoomInfo = true;
	}

	@Override
	public void onDetach() {
		if (surfaceView != null) {
			if (isInSmallFrame()) {
				smallFrame.removeView(surfaceView);
			} else {
				bigFrame.removeView(surfaceView);
			}
			surfaceView = null;
		}
		isAttached = false;
		scaleButton.setVisibility(View.GONE);
		profileButton.setVisibility(View.GONE);

		// isShown is true only when the view and all its ancestors are visible, so the panels are
		// hidden only if they were on screen.
		if (dateArea.isShown()) {
			dateArea.setVisibility(View.INVISIBLE);
			tyrantSeatRoot.setVisibility(View.INVISIBLE);
		}
		
		// After this, moveToBigFrame refuses to run until attachSurface puts a new surface in
		// small mode.
		windowMode = -1;
	}

	@Override
	public void onAttach() {
		isAttached = true;
		// Restores only the panels; no surface is re-added here.
		if (!dateArea.isShown()) {
			dateArea.setVisibility(View.VISIBLE);
			if (DateState.hasCurrent())
				tyrantSeatRoot.setVisibility(View.VISIBLE);
		}
	}

}
