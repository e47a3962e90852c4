/*
 * Places the video views of mic users in the seats container. micUserIds gives each user's seat
 * index, surfaceViews holds each user's view, and hiddenUserIds says which seats move out of
 * sight. A change to the list, a new view or a removal runs relayoutSurfaceViews, which puts each
 * bound view back through onSurfaceViewCreated, requestRegion and place. Removal and reset go
 * through runOnUi, and once released no new placement starts. Names come from MicViewLayout and
 * are fetched by id when unknown.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.MemberInfoFetcher;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.onmic.MicTemplateManager;

import java.util.ArrayList;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * The mic room's seats panel: the users on the mic (micUserIds, in seat order), each with a seat
 * in the seats' container: their video (the render view the RTC engine made for them) and their
 * name. The template puts SEATS seats in two rows of four; a seat's region is given in percent of
 * the container (requestRegion) or in pixels on the screen (applyTemplate). Hidden users' seats
 * are moved out of sight. The user's own seat view (MicSeatManager's) is animated in and out.
 */
public class MicPanelManager extends BaseRoomManager {
	public static final int SEATS = 8;
	private static final int COLUMNS = 4;

	protected final ArrayList<Long> micUserIds = new ArrayList<Long>();
	protected final ArrayList<Long> hiddenUserIds = new ArrayList<Long>();
	/**
	 * This map rejects null keys and values, so a view must be given to bindSurface.
	 */
	protected final Map<Long, View> surfaceViews = new ConcurrentHashMap<Long, View>();
	protected final RankFetcher messageSender;
	protected final PkRoomHost.MicUserListener micUserListener;
	protected final MicViewLayout layout;
	protected final RelativeLayout surfaceContainer;
	protected int containerWidth;
	protected int containerHeight;
	protected boolean released;
	protected boolean micEnabled;
	/** While the mic is full, no new seat is placed. */
	private boolean suppressed;

	public MicPanelManager(View parent, RankFetcher requesterFactory, int bottomOffset, PkRoomHost.MicUserListener micUserListener) {
		this.messageSender = requesterFactory;
		this.micUserListener = micUserListener;
		this.layout = createLayout(parent);
		this.surfaceContainer = layout.container;
		// These are start sizes, used until the first layout reports the container's real bounds.
		containerWidth = AppPaths.screenWidth;
		containerHeight = surfaceContainer.getLayoutParams().height;
		surfaceContainer.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
			@Override
			public void onLayoutChange(View v, int l, int t, int r, int b, int ol, int ot, int or, int ob) {
				// Empty bounds are ignored, so a zero-size pass keeps the last size; a new size is
				// used by the next placement and is not applied to views already placed.
				if (r - l > 0 && b - t > 0) {
					updateBounds(l, t, r, b);
				}
			}
		});
	}

	protected MicViewLayout createLayout(View root) {
		return new MicViewLayout(root, false);
	}

	public ArrayList<Long> getMicUserIds() {
		// Callers get the list itself, so anything they change alters the seat order.
		return micUserIds;
	}

	public boolean isOnMic(long userId) {
		return micUserIds.contains(userId);
	}

	public boolean isSeatFull() {
		// The seats are full at 8 users.
		return micUserIds.size() >= SEATS;
	}

	/** A user came on the mic (the push room's list). */
	public void onMicUserAdded(RoomInfo roomInfo) {
		// A user already listed keeps their seat.
		if (!micUserIds.contains(roomInfo.getUserId())) {
			micUserIds.add(roomInfo.getUserId());
		}
		relayoutSurfaceViews();
	}

	/** A user's video shows in the view: it takes the user's seat. */
	public void bindSurface(long userId, SurfaceView surfaceView) {
		surfaceViews.put(userId, surfaceView);
		onSurfaceViewCreated(userId, surfaceView);
	}

	public void onSurfaceViewCreated(final long userId, final View surfaceView) {
		// While suppressed, only users already on the mic are placed again, and a new user gets no
		// seat.
		if (released || surfaceView == null || (suppressed && !micUserIds.contains(userId))) {
			return;
		}
		if (!micUserIds.contains(userId)) {
			// A new user takes the next seat, at the end of the list.
			micUserIds.add(userId);
		}
		requestRegion(userId, new MicTemplateManager.TemplateKind() {
			@Override
			public void onRegionReady(final MicTemplateManager.Region r) {
				if (r == null) {
					return;
				}
				runOnUi(new Runnable() {
					@Override
					public void run() {
						place(userId, surfaceView, r);
					}
				});
			}
		});
	}

	private void place(final long userId, View surfaceView, MicTemplateManager.Region r) {
		// A view can have only one parent, so it leaves its old parent before being added here.
		if (surfaceView.getParent() instanceof ViewGroup) {
			((ViewGroup) surfaceView.getParent()).removeView(surfaceView);
		}
		// Percent regions become pixels by integer division; requestRegion shows an example.
		RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(containerWidth * r.w / 100,
				containerHeight * r.h / 100);
		// A hidden seat keeps its size and top but starts at the container's right edge, out of
		// sight.
		params.leftMargin = hiddenUserIds.contains(userId) ? containerWidth : containerWidth * r.x / 100;
		params.topMargin = containerHeight * r.y / 100;
		surfaceContainer.addView(surfaceView, params);
		surfaceView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				micUserListener.onUserTap(userId);
			}
		});
		layout.showName(userId, null, params);
		// When the layout has no name for the user, the id is shown meanwhile and the name is
		// fetched.
		if (layout.nameOf(userId).length() == 0) {
			// the user's id until their name is known
			layout.showName(userId, String.valueOf(userId), params);
			MemberInfoFetcher.fetch(new MemberInfoFetcher.MemberInfoRequest(userId), new MemberInfoFetcher.MemberInfoCallback() {
				@Override
				public void onUserInfoGot(final RankUser user) {
					if (user != null) {
						runOnUi(new Runnable() {
							@Override
							public void run() {
								View seat = surfaceViews.get(userId);
								// The name is applied only if the user's view is still in the
								// container, so a seat removed meanwhile gets no name.
								if (seat != null && seat.getParent() == surfaceContainer) {
									layout.showName(userId, user.getNickname(), (RelativeLayout.LayoutParams) seat.getLayoutParams());
								}
							}
						});
					}
				}
			});
		}
	}

	/** The region of the user's seat in percent of the container; null when not on the mic. */
	public void requestRegion(long userId, MicTemplateManager.TemplateKind kind) {
		int index = micUserIds.indexOf(userId);
		if (index < 0 || index >= SEATS) {
			kind.onRegion(null);
			return;
		}
		// Here rows = (8 + 3) / 4 = 2. For index 5, x = 1 * 100 / 4 = 25, y = 1 * 100 / 2 = 50, w
		// = 25 and h = 50, which is the second seat of the second row.
		int rows = (SEATS + COLUMNS - 1) / COLUMNS;
		kind.onRegion(new MicTemplateManager.Region(index % COLUMNS * 100 / COLUMNS, index / COLUMNS * 100 / rows,
				100 / COLUMNS, 100 / rows));
	}

	/** The region of the user's seat on the screen, in pixels. */
	public void applyTemplate(long userId, final MicTemplateManager.TemplateKind kind) {
		requestRegion(userId, new MicTemplateManager.TemplateKind() {
			@Override
			public void onRegionReady(MicTemplateManager.Region r) {
				// Percent becomes pixels plus the container's offset: with width 1080, height 600
				// and the container at (0, 400), index 5 gives (270, 700, 270, 300).
				kind.onRegion(r == null ? null : new MicTemplateManager.Region(
						surfaceContainer.getLeft() + containerWidth * r.x / 100,
						surfaceContainer.getTop() + containerHeight * r.y / 100,
						containerWidth * r.w / 100, containerHeight * r.h / 100));
			}
		});
	}

	/** Another user than the pushing one is on the mic. */
	protected void handleRemoteUser(Long userId) {
	}

	/** Who is on the mic, in seat order, and whose seat is hidden. */
	public void onMicListChanged(long userId, ArrayList<Long> onIds, ArrayList<Long> offIds) {
		// The list is replaced whole, so seat order follows onIds; the hidden ids likewise replace
		// the old set.
		micUserIds.clear();
		if (onIds != null) {
			micUserIds.addAll(onIds);
		}
		hiddenUserIds.clear();
		if (offIds != null) {
			hiddenUserIds.addAll(offIds);
		}
		for (Long id : micUserIds) {
			// Each user on the mic goes through handleRemoteUser, which does nothing here, before
			// the seats are placed again.
			handleRemoteUser(id);
		}
		relayoutSurfaceViews();
	}

	/** Every seat is placed again (the list or the container changed). */
	public void relayoutSurfaceViews() {
		if (released) {
			return;
		}
		// The loop walks a copy, so changes to micUserIds during placement do not disturb it;
		// users without a bound view are skipped.
		for (final Long userId : new ArrayList<Long>(micUserIds)) {
			final View surfaceView = surfaceViews.get(userId);
			if (surfaceView != null) {
				onSurfaceViewCreated(userId, surfaceView);
			}
		}
	}

	public void updateLayout() {
		relayoutSurfaceViews();
	}

	public void relayout() {
		relayoutSurfaceViews();
	}

	/** The user's mic is on (enabled) or off: off clears the seats. */
	public void onMicEnabledChanged(boolean enabled) {
		micEnabled = enabled;
		// Turning the mic on only records the flag.
		if (!enabled) {
			resetMic();
		}
	}

	/** The user left the mic's channel: their seat goes. */
	public void removeUser(final long userId) {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The long id is boxed to Long, so the id itself is removed rather than an index;
				// users after it move one seat forward in the relayout.
				micUserIds.remove(userId);
				View seat = surfaceViews.remove(userId);
				if (seat != null) {
					surfaceContainer.removeView(seat);
				}
				layout.removeName(userId);
				relayoutSurfaceViews();
			}
		});
	}

	/** All seats go. */
	public void resetMic() {
		runOnUi(new Runnable() {
			@Override
			public void run() {
				// The loop walks a copy of the keys because entries are removed from the map
				// inside it. Hidden ids stay; reset() clears those.
				for (Long userId : new ArrayList<Long>(surfaceViews.keySet())) {
					surfaceContainer.removeView(surfaceViews.remove(userId));
					layout.removeName(userId);
				}
				micUserIds.clear();
			}
		});
	}

	/** The seats' layout is the template's again: no seat stays hidden. */
	@Override
	public void reset() {
		// This takes effect at the next relayout; placed views stay where they are until then.
		hiddenUserIds.clear();
	}

	public void updateBounds(int l, int t, int r, int b) {
		containerWidth = r - l;
		containerHeight = b - t;
	}

	/** The user's own seat view takes those bounds. */
	public void layoutMicView(View seatView, int l, int t, int r, int b) {
		seatView.layout(l, t, r, b);
	}

	/** The seats show (the user goes on the mic). */
	public void prepareForMic() {
		surfaceContainer.setVisibility(View.VISIBLE);
	}

	/** The user's own seat leaves the panel: their preview has its own view. */
	public void hideMicPanel() {
		View own = surfaceViews.get(AppSettings.getInstance().getUserId());
		if (own != null) {
			// The view stays in surfaceViews, so a relayout places it again while the user is
			// still in micUserIds.
			surfaceContainer.removeView(own);
		}
	}

	public void setSuppressed(boolean suppressed) {
		this.suppressed = suppressed;
	}

	/** The bar was dragged: the seats scroll with it. */
	public void onScroll(float distanceX, float distanceY) {
		// Only the horizontal distance scrolls the seats; the vertical distance is ignored.
		surfaceContainer.scrollBy((int) distanceX, 0);
	}

	public void animateMicUp(View seatView, Animator.AnimatorListener listener) {
		// The view slides up from one view height below into its place over 300 ms.
		animate(seatView, "translationY", seatView.getHeight(), 0, listener);
	}

	public void animateMicDown(View seatView, Animator.AnimatorListener listener) {
		animate(seatView, "translationY", 0, seatView.getHeight(), listener);
	}

	public void animateSeatIn(long userId, View seatView, Animator.AnimatorListener listener) {
		animate(seatView, "alpha", 0, 1, listener);
	}

	public void animateSeatOut(long userId, View seatView, Animator.AnimatorListener listener) {
		animate(seatView, "alpha", 1, 0, listener);
	}

	private void animate(View view, String property, float from, float to, Animator.AnimatorListener listener) {
		ObjectAnimator animator = ObjectAnimator.ofFloat(view, property, from, to).setDuration(300);
		if (listener != null) {
			animator.addListener(listener);
		}
		animator.start();
	}

	@Override
	public void release() {
		// The flag is set before the reset, so relayout and new views are refused from now on.
		released = true;
		resetMic();
	}
}
