/*
 * Watches connectivity broadcasts and, through one Handler bound to the constructing thread's
 * looper, turns network drops into a reconnect sequence and finally a forced-exit dialog. onCreate
 * registers the receiver. A drop sets shaking and arms a 10 s force-exit message, while recovery
 * to state 1 or 2 cancels it and schedules a reconnect after 200 ms. Each reconnect notifies the
 * listener until three attempts have run. onDestroy must follow onCreate to unregister the
 * receiver and clear pending messages; reset and onNewIntent zero the counters.
 */
package com.galmeto.meshow.room.answer;

import android.app.Activity;
import android.app.Dialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.ActivityLifecycle;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

/**
 * 监听自动重连
 */
public class NetworkReconnectControl implements ActivityLifecycle {

	private Dialog forceExitDialog;

	public interface ReconnectListener {
		void onNetworkUnstable();

		void onReconnecting();

		void onReconnectFailed();
	}

	private ReconnectListener listener;
	private Context context;

	/**
	 * Last state seen by the receiver; only 0, 1 and 2 are handled below, and a value lower than
	 * before triggers a toast.
	 */
	private int lastNetState = 0;
	private int reconnectCount = 0;
	private boolean socketConnected = false;
	/**
	 * True between a drop and recovery; a force-exit message shows the dialog only while this is
	 * still true.
	 */
	private boolean shaking = false;

	public void setListener(ReconnectListener listener) {
		this.listener = listener;
	}

	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
				case MESSAGE_FORCE_EXIT:
					// Fires for both the 10 s drop timer and the 5 s timer set in doReconnect, but
					// does nothing once shaking has been cleared.
					if (shaking) {
						shaking = false;
						showForceExitDialog();
					}
					break;
				case MESSAGE_RECONNECT:
					doReconnect();
					break;
			}
		}
	};

	private static final int MESSAGE_FORCE_EXIT = 1;
	private static final int MESSAGE_RECONNECT = 2;

	public NetworkReconnectControl(Context context) {
		this.context = context;
	}

	@Override
	public void onCreate(Bundle data) {
		if (networkReceiver == null) {
			networkReceiver = new BroadcastReceiver() {
				@Override
				public void onReceive(Context contex, Intent intent) {
					if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
						int netState = CommonUtils.getNetworkState(context);
						Logger.log("NetWorkControl", "on netWork change state before : " + String.valueOf(lastNetState) + " ," +
								"after : " + String.valueOf(netState) + " socketState = " + socketConnected + " ," +
								"isShake :" + shaking);

						if ((netState - lastNetState) < 0) {
							CommonUtils.showToast(KKCommonApplication.getInstance(), com.galmeto.meshow.room.R.string.kk_live_room_net_state_shake);
						}
						if (netState == 2) {
							lastNetState = netState;
							if (shaking) {
								handler.removeMessages(MESSAGE_FORCE_EXIT);
								shaking = false;
								scheduleReconnect();
							}
							CommonUtils.showToast(KKCommonApplication.getInstance(), com.galmeto.kkcommon.R.string.kk_live_room_net_state_mobile);

						} else if (netState == 1) {
							lastNetState = netState;
							if (shaking) {
								handler.removeMessages(MESSAGE_FORCE_EXIT);
								shaking = false;
								scheduleReconnect();
							}

						} else if (netState == 0 || (netState - lastNetState) != 0) {
							if (!handler.hasMessages(MESSAGE_FORCE_EXIT)) {
								lastNetState = netState;
								handler.removeMessages(MESSAGE_FORCE_EXIT);
								shaking = true;

								if (listener != null)
									listener.onNetworkUnstable();
								handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FORCE_EXIT), 10000);
							}
						}
					}

				}
			};
		}
		IntentFilter filter = new IntentFilter();
		filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		// Registered on each onCreate call; the existing receiver instance is reused if one was
		// already built.
		context.registerReceiver(networkReceiver, filter);
	}

	private BroadcastReceiver networkReceiver;

	@Override
	public void onResume() {

	}

	@Override
	public void onPause() {

	}

	@Override
	public void onStop() {

	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {

	}

	public void scheduleReconnect() {
		if (!handler.hasMessages(MESSAGE_RECONNECT) && handler != null)
			handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_RECONNECT), 200);
	}

	private void doReconnect() {
		Logger.log("NetWorkControl", "reconnecting count = " + reconnectCount);
		if (!handler.hasMessages(MESSAGE_FORCE_EXIT))
			handler.sendMessageDelayed(handler.obtainMessage(MESSAGE_FORCE_EXIT), 5000);

		// reconnectCount 0, 1 and 2 each call onReconnecting; the fourth call shows the exit
		// dialog and starts over at 0.
		if (reconnectCount >= 3) {
			showForceExitDialog();
			reconnectCount = 0;
		} else {
			reconnectCount++;
			if (listener != null)
				listener.onReconnecting();
		}
	}

	private void showForceExitDialog() {
		Logger.log("NetWorkControl", "showRec dlg");
		if (forceExitDialog == null || !forceExitDialog.isShowing()) {
			if (listener != null)
				listener.onReconnectFailed();

			// The leave button casts context to Activity, so this class must be built with an
			// Activity context; the retry button schedules a reconnect only when the state is not
			// 0.
			forceExitDialog = CommonUtils.showDialog(context, CommonUtils.getString(R.string.kk_room_force_exit_1), CommonUtils.getString(R.string.kk_leave),
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							((Activity) context).finish();
						}
					}, new CommonUtils.DialogListener() {
						@Override
						public void onClick(DialogInterface dialogInterface, int i) {
							int netState = CommonUtils.getNetworkState(context);
							if (netState == 0)
								CommonUtils.showTip(context, R.string.kk_room_force_exit_net_error);
							else {
								scheduleReconnect();
							}
						}
					});
		}
	}

	@Override
	public void onNewIntent(Intent data) {
		lastNetState = CommonUtils.getNetworkState(context);
		reconnectCount = 0;
		shaking = false;
	}

	@Override
	public void onStart() {
	}

	@Override
	public void onDestroy() {
		if (networkReceiver != null) {
			context.unregisterReceiver(networkReceiver);
		}
		// Removing all messages stops pending reconnects and force-exit dialogs from running after
		// the activity is gone.
		handler.removeCallbacksAndMessages(null);
		if (forceExitDialog != null && forceExitDialog.isShowing())
			forceExitDialog.cancel();
	}

	public void reset() {
		reconnectCount = 0;
		if (forceExitDialog != null && forceExitDialog.isShowing())
			forceExitDialog.dismiss();

		// shaking and lastNetState are kept, so a later drop or recovery broadcast continues from
		// the current state.
		handler.removeMessages(MESSAGE_FORCE_EXIT);
		handler.removeMessages(MESSAGE_RECONNECT);
	}
}
