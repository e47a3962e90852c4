/*
 * Joins the room's video channel and keeps the user's own seat view in step with their mic mode.
 * The constructor creates the engine with engineListener, ties its teardown to the root view
 * detaching, and submits a channel request; the engine joins only when that request's result comes
 * back successful. Engine events return through engineListener, and most are reposted to the main
 * looper before reaching the room's listener. The seat holds the preview only while micMode is 2
 * and is hidden while it is 0. setPreviewView, resetMic and finishAnim re-run refreshSeat and
 * refreshLayout so the view follows the mode.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.kkcommon.net.task.request.AudioConfigRequest;
import com.galmeto.kkcommon.parser.ChannelIdParser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.RoomManager;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkpush.agora.ActivityListAdapter;
import com.galmeto.kkpush.preview.PreviewListener;
import com.galmeto.kkpush.preview.PreviewListenerAdapter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.request.SnsActions;

import io.agora.rtc.IRtcEngineEventHandler;
import io.agora.rtc.RtcEngine;

/**
 * The user's own mic in the mic room, and the room's video channel: on entering, the room's
 * channel is asked of the API (52060102, as the audio room's) and the engine joins it; each user
 * who is in it gets a render view, given to the room (PreviewListener.onRenderViewCreated), which
 * puts it on their seat; the engine's other events go to the room as they come, on the main
 * thread. The user's mic: 0 off, 1 asked for (waiting), 2 on; their own seat view (kk_mic_own_seat)
 * holds their preview. The engine leaves the channel when the room's view goes.
 */
public class MicSeatManager {

	/** What the user's mic tells the mic room. */
	public interface MicSeatCallback {
		void onMicOn();

		void onMicOff();

		void onSeatChanged(boolean invited, int micMode);

		void onEndMicPrompt(boolean end);

		void onRefreshSeats();

		void onMicFullChanged(boolean full);

		boolean checkMicAvailable();

		void onRoomOpenSwitch(boolean on);
	}

	private final Context context;
	private final RoomController room;
	private final PreviewListener rtcListener;
	private final MicSeatCallback callback;
	private final ViewGroup seatView;
	/**
	 * Events from the engine that touch the room's views are posted through this handler, so the
	 * room's listener sees them on the main thread.
	 */
	private final Handler main = new Handler(Looper.getMainLooper());
	/**
	 * Created once in the constructor and destroyed when the root view detaches; nothing here
	 * creates it again.
	 */
	private final ActivityListAdapter engine;
	/**
	 * Set by setPreviewView and cleared by resetMic; refreshSeat moves it into seatView, taking it
	 * from any parent it had.
	 */
	public SurfaceView previewView;
	/**
	 * Only setPreviewView (with a non-null view) sets it to 2, and only resetMic sets it back to
	 * 0; no method in this class sets it to 1.
	 */
	private int micMode;
	/**
	 * Written by setAnimating and finishAnim and read by isBusy; setAnimating alone never re-lays
	 * out the seat.
	 */
	private boolean animating;

	public MicSeatManager(Context context, View root, long roomId, int roomType, RoomController room,
						  PreviewListener rtcListener, MicSeatCallback callback, PopupHost popupHost) {
		this.context = context;
		this.room = room;
		this.rtcListener = rtcListener;
		this.callback = callback;
		// findViewById returns null when the layout has no such view; every method that touches
		// seatView checks for that first.
		this.seatView = (ViewGroup) root.findViewById(R.id.kk_mic_own_seat);
		// engineListener is a field initializer, and all field initializers run before the
		// constructor body, so it is already set when the engine is built here.
		engine = new ActivityListAdapter(context, AppSettings.getInstance().getUserId(), true, engineListener);
		// the engine leaves the channel when the room's view goes (the room closes)
		root.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
			@Override
			public void onViewAttachedToWindow(View v) {
			}

			@Override
			public void onViewDetachedFromWindow(View v) {
				// Runs on every detach; a later attach does not rebuild the engine.
				engine.destroy();
			}
		});
		// The request runs through TaskManager, so the constructor returns before any channel is
		// joined; the join happens only in this callback.
		TaskManager.getInstance().submit(new AudioConfigRequest(roomId, roomType, new Callback2<ChannelIdParser>() {
			@Override
			public void onResult(ChannelIdParser parser) throws Exception {
				// On a failed result nothing happens: no retry and no notice to the room, and the
				// engine stays out of the channel.
				if (parser.isSuccess()) {
					engine.join(parser.getAppId(), parser.getChannelId());
				}
			}
		}));
	}

	/** The engine's events, handed to the room on the main thread; a user in the channel gets a render view. */
	private final PreviewListener engineListener = new PreviewListenerAdapter() {
		@Override
		public void onJoinChannelSuccess(final String channel, final int uid) {
			main.post(new Runnable() {
				public void run() {
					rtcListener.onJoinChannelSuccess(channel, uid);
				}
			});
		}

		@Override
		public void onUserJoined(final int uid) {
			main.post(new Runnable() {
				public void run() {
					rtcListener.onUserJoined(uid);
					// A fresh render view is created for each joined uid on the main thread and
					// handed to the room; this class keeps no reference to it.
					rtcListener.onRenderViewCreated(uid, RtcEngine.CreateRendererView(context));
				}
			});
		}

		@Override
		public void onUserOffline(final long uid, final int reason) {
			main.post(new Runnable() {
				public void run() {
					rtcListener.onUserOffline(uid, reason);
				}
			});
		}

		@Override
		public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int totalVolume) {
			// Not posted: the room's listener gets the volumes on whatever thread the engine calls
			// from, as it does for the two callbacks below.
			rtcListener.onAudioVolume(infos, totalVolume);
		}

		@Override
		public void onError(final int err) {
			main.post(new Runnable() {
				public void run() {
					rtcListener.onError(err);
				}
			});
		}

		@Override
		public void onInvalidChannelName() {
			rtcListener.onInvalidChannelName();
		}

		@Override
		public void onLoadEngineFailed() {
			rtcListener.onLoadEngineFailed();
		}
	};

	/** The engine is in the room's channel: the room is told (as the audio room's voice client). */
	public void onChannelJoined() {
		room.sendAction(SnsActions.getSnsInfo());
	}

	public View getSeatView() {
		return seatView;
	}

	public int getMicMode() {
		return micMode;
	}

	public boolean isMicActive() {
		// isRequested and isMicPending make the same test, micMode 1.
		return micMode == 2;
	}

	public boolean isRequested() {
		return micMode == 1;
	}

	public boolean isMicPending() {
		return micMode == 1;
	}

	public boolean isBusy() {
		return animating;
	}

	public void setAnimating(boolean animating) {
		this.animating = animating;
	}

	/** An animation of the seat ended: the seat is laid out again. */
	public void finishAnim() {
		// Clears the flag before refreshLayout so isBusy is already false when the seat is shown
		// again.
		animating = false;
		refreshLayout();
	}

	/** The user's own preview: it fills their seat. */
	public void setPreviewView(SurfaceView view) {
		previewView = view;
		if (view != null) {
			// A null view leaves micMode as it was, so a user still at mode 2 keeps a visible but
			// empty seat.
			micMode = 2;
		}
		refreshSeat();
		refreshLayout();
	}

	public void refreshSeat() {
		if (seatView == null) {
			return;
		}
		// The seat is emptied first, so an old preview never stays behind when the mode or the
		// view changes.
		seatView.removeAllViews();
		if (previewView != null && isMicActive()) {
			// A view can have only one parent, and addView throws when the view still has one, so
			// the preview is detached from wherever it sits.
			if (previewView.getParent() instanceof ViewGroup) {
				((ViewGroup) previewView.getParent()).removeView(previewView);
			}
			seatView.addView(previewView);
		}
	}

	public void refreshLayout() {
		if (seatView != null) {
			// Modes 1 and 2 both show the seat: a user still waiting sees an empty seat, and one
			// who is on the mic sees their preview.
			seatView.setVisibility(micMode == 0 ? View.GONE : View.VISIBLE);
		}
	}

	public void setSeatEnabled(boolean enabled) {
		if (seatView != null) {
			seatView.setEnabled(enabled);
		}
	}

	/** Whether ending the mic asks first (end: the request ends too). */
	public void showEndPrompt(boolean end) {
		// With the mic off there is nothing to end, so the room is not asked.
		if (micMode != 0) {
			callback.onEndMicPrompt(end);
		}
	}

	/** The user leaves the mic: the room is told, the seat empties. */
	public void endMic() {
		((RoomManager) room).stopMic();
		// The room is cast to RoomManager and told to stop first; if that cast or call throws, the
		// seat keeps its current mode.
		resetMic();
	}

	/** The user's mic is off again (the engine failed, or the mic ended). */
	public void resetMic() {
		// The mode and view are cleared before refreshSeat, so the seat is emptied and not filled
		// again, and refreshLayout then hides it.
		micMode = 0;
		previewView = null;
		refreshSeat();
		refreshLayout();
	}
}
