/*
 * A banner announcing a user who enters the room: it slides in from the left, shows a ChatUser's
 * details through bind, and hides again once that user's state allows it. showUser stores the
 * user, binds it and starts a handler loop that calls pollHide every 300 ms. pollHide either hides
 * the banner at once or fades it out, depending on the time since the slide-in and on the
 * UnbindPopup manager, and then ends the loop. The show and hide animators are built on first use
 * and reused, and release stops pending messages.
 */
package com.galmeto.meshow.room.widget;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import android.animation.AnimatorListenerAdapter;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.chat.ChatUser;

public class UserInLayout extends FrameLayout {
	/**
	 * True from the start of the slide-in until the fade-out ends or pollHide hides the view.
	 */
	public boolean shown;
	public ImageView identifyIcon1, identifyIcon2, identifyIcon3, carIcon, starIcon, potentialCarIcon;
	public TextView identifyText4;
	public TextView contentText;
	public TextView nicknameText;
	public RelativeLayout normalLayout, potentialLayout;
	ReachBottomListener reachBottomListener;

	private ObjectAnimator showAnimator;
	private ObjectAnimator hideAnimator;

	private UnbindPopup manager;
	private ChatUser chatUser;

	
	private long lastShowTime;
	/**
	 * Message 2 drives the polling: each run calls pollHide and posts itself again 300 ms later
	 * until pollHide returns true. Message 0 starts the fade-out, so hideAnimator must exist by
	 * then.
	 */
	Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			switch (msg.what) {
			case 0:
				hideAnimator.start();
				break;
			case 2:
				if (!pollHide()) {
					sendEmptyMessageDelayed(2, 300);
				}
			}
		};

	};

	// Returns true when polling can stop
	private boolean pollHide() {
		if(manager == null || chatUser == null)
			return true;
		// Hiding waits while the user is in any state other than none. In state none, after 1 s
		// the banner is hidden at once if the manager allows it; otherwise it fades out once 2 s
		// have passed.
		if(chatUser.state == ChatUser.State.none) {
			if(System.currentTimeMillis() - lastShowTime > 1000 
					&& manager.isHideAllowed()) {
				setVisibility(View.INVISIBLE);
				shown = false;
				return true;
			} else if(System.currentTimeMillis() - lastShowTime > 2000) {
				hideAnimated(null);
				return true;
			}
		}
		return false;
	}

	public static interface ReachBottomListener {
	}

	public UserInLayout(Context context) {
		super(context);
	}

	public UserInLayout(Context context, AttributeSet attrs) {
		super(context, attrs);
		// Only this constructor inflates the layout and fills the public view fields; the other
		// two leave them null.
		View view = LayoutInflater.from(context).inflate(R.layout.kk_room_chat_user_in_layout, this);
		normalLayout = (RelativeLayout) view.findViewById(R.id.layout_normal);
		identifyIcon1 = (ImageView) view.findViewById(R.id.user_identify_1);
		identifyIcon2 = (ImageView) view.findViewById(R.id.user_identify_2);
		identifyIcon3 = (ImageView) view.findViewById(R.id.user_identify_3);
		identifyText4 = (TextView) view.findViewById(R.id.user_identify_4);
		contentText = (TextView) view.findViewById(R.id.content);
		carIcon = (ImageView) view.findViewById(R.id.car);
		starIcon = (ImageView) view.findViewById(R.id.user_in_star);
		
		potentialLayout = (RelativeLayout)view.findViewById(R.id.layout_potential);
		nicknameText = (TextView) view.findViewById(R.id.nickname);
		potentialCarIcon = (ImageView) view.findViewById(R.id.car_potential);
		
		// Starts polling. chatUser is still null, so the first pollHide returns true and polling
		// stops until showUser starts it again.
		handler.sendEmptyMessage(2);
	}

	public UserInLayout(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public void showAnimated(AnimatorListenerAdapter listener) {
		setVisibility(View.VISIBLE);
		if (showAnimator == null) {
			// Built once and reused; it slides in from one screen width off the left over 150 ms.
			// Its own listener records lastShowTime, which pollHide measures from, and resets
			// alpha after a fade-out has left it at 0.
			showAnimator = ObjectAnimator.ofFloat(this, "translationX", -AppPaths.screenWidth, 0);
			showAnimator.setDuration(150);
			showAnimator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
					shown = true;
					lastShowTime =  System.currentTimeMillis();
					setAlpha(1);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
				}

			});
		}
		if (listener != null) {
			// Listeners added here stay on the shared animator across calls until
			// removeShowListener drops them.
			showAnimator.addListener(listener);
		}
		
		showAnimator.start();
	}

	public void removeShowListener(AnimatorListenerAdapter listener) {
		if (showAnimator != null)
			showAnimator.removeListener(listener);
	}

	public void show() {
		showAnimated(null);
	}

	public void hideAnimated(AnimatorListenerAdapter listener) {
		if (hideAnimator == null) {
			// Built on first use and reused: it fades alpha to 0 over 100 ms, after which the view
			// turns INVISIBLE and shown is cleared.
			hideAnimator = ObjectAnimator.ofFloat(this, "alpha", 1, 0);
			hideAnimator.setDuration(100);
			hideAnimator.addListener(new AnimatorListenerAdapter() {

				@Override
				public void onAnimationStart(Animator animation) {
					super.onAnimationStart(animation);
				}

				@Override
				public void onAnimationEnd(Animator animation) {
					setVisibility(View.INVISIBLE);
					shown = false;
				}
				
			});
		}
		if (listener != null) {
			hideAnimator.addListener(listener);
		}
		hideAnimator.start();
	}

	public boolean isVisibleNow() {
		return shown;
	}
	
	/**
	 * A banner that is already shown only rebinds to the new user; otherwise the user is bound,
	 * polling restarts and the banner slides in.
	 */
	public void showUser(ChatUser user) {		
		chatUser = user;
		
		setVisibility(View.VISIBLE);
		if (isVisibleNow()) {
			if (hideAnimator != null && hideAnimator.isRunning()) {
				user.bind(this);
			} else {
				user.bind(this);
			}
		} else {
			user.bind(this);
			handler.sendEmptyMessage(2);
			show();
		}

	}

	public void showUserAnimated(ChatUser user, AnimatorListenerAdapter listener) {
		user.bind(this);
		showAnimated(listener);
	}

	public void setReachBottomListener(ReachBottomListener reachBottomListener) {
		this.reachBottomListener = reachBottomListener;
	}

	public void cancelPending() {
		// Removes every pending message, both the polling message 2 and the fade-out message 0.
		handler.removeCallbacksAndMessages(null);
	}

	/** The room is going: nothing pending runs, and the banner's manager is let go. */
	public void release() {
		cancelPending();
		manager = null;
	}

	public void setManager(UnbindPopup manager) {
		this.manager = manager;
	}

	/**
	 * hideAnimator is created by the first hideAnimated call, so this must come after it.
	 */
	public void removeHideListener(AnimatorListenerAdapter mAnimListener) {
		hideAnimator.removeListener(mAnimListener);
	}

}
