/*
 * Builds the landscape VR room UI and joins the room's socket. onCreateView reads the intent
 * extras, inflates the layout, and wires the chat view, slip view, danmaku, gift combos and send
 * button. It shows the guide only while the "game_room" prefs flag is unset. It then calls
 * requestSocket, whose success connects the activity with a GameListener and an enter-room
 * message. GameListener parses each tagged message where it arrives and moves UI work to the main
 * thread through onMain. Once onDestroy sets destroyed, both the socket callback and queued onMain
 * work are dropped.
 */
package com.galmeto.game.room.vr;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewStub;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.galmeto.game.room.R;
import com.galmeto.game.room.RoomActivity;
import com.galmeto.game.room.RoomChatBase;
import com.galmeto.game.room.dialog.ExitDialogHelper;
import com.galmeto.game.room.parser.RoomBroadcastParser;
import com.galmeto.game.room.parser.RoomMemberListParser;
import com.galmeto.game.room.vr.chat.FadingScrollView;
import com.galmeto.game.room.vr.chat.VRDanmaController;
import com.galmeto.game.room.vr.combo.controller.ComboGiftController;
import com.galmeto.game.room.vr.combo.item.ComboGiftItem;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListenerImpl;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.net.message.parser.Tag10010201Parser;
import com.galmeto.kkcommon.net.message.parser.Tag10010208Parser;
import com.galmeto.kkcommon.net.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.parser2.MessageParser;
import com.galmeto.kkcommon.server.task.request.SocketUrlRequest;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;

import org.json.JSONObject;

/**
 * The game (VR) room, landscape: the actor and the audience count, the horizontal chat
 * (VRHoriChatView) with its input, the danmaku (VRDanmaController), the gift combos
 * (ComboGiftController), the way to another room (VRSlipView) and, on the first visit, the
 * guide (GuideOverlay). It asks the API for the room's socket (SocketUrlRequest), enters the room
 * on it, and hears the room: the room (10010201), who comes and goes (10010204, 10010205: the
 * member list again, 10010206), gifts (10010208), chat (10010209), being put out (10010235) and
 * the room's broadcasts (10010236).
 */
public class VRHoriFragment extends Fragment {

	public interface VRHoriCallback {
		void onLoadingProgress(int progress);

		void onPlayStarted();

		/** No other room to go to. */
		void onRoomEmpty();

		/** Going to another room (roomId, roomType): this one closes. */
		void onRoomChanged(long roomId, int roomType);
	}

	/**
	 * Key of the once-only guide flag in the "game_room" prefs.
	 */
	static final String GUIDE_SHOWN = "vr_guide_shown";

	/**
	 * Carries the onMain runnables; onDestroy clears it.
	 */
	private final Handler handler = new Handler(Looper.getMainLooper());
	private RoomActivity activity;
	private long roomId;
	private long actorId;
	private String actorName;
	private TextView actorView;
	private VRHoriChatView chatView;
	private VRDanmaController danma;
	private ComboGiftController combo;
	/**
	 * Set in onDestroy. Late socket results and queued UI runnables check it so they never touch
	 * released views.
	 */
	private boolean destroyed;

	/**
	 * Given to VRHoriChatView. Loading progress is ignored here.
	 */
	private final VRHoriCallback callback = new VRHoriCallback() {
		@Override
		public void onLoadingProgress(int progress) {
		}

		@Override
		public void onPlayStarted() {
			// The danmaku stays hidden from creation until play starts.
			danma.setVisible(true);
		}

		@Override
		public void onRoomEmpty() {
			Toast.makeText(activity, R.string.kk_game_no_other_room, Toast.LENGTH_SHORT).show();
			// The room stays open and the side view is hidden.
			chatView.post(RoomChatBase.MSG_HIDE_SIDE, 0, null);
		}

		@Override
		public void onRoomChanged(long roomId, int roomType) {
			// Only closes this screen; the roomId and roomType it is given are not used here.
			activity.finish();
		}
	};

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		activity = (RoomActivity) getActivity();
		roomId = activity.getIntent().getLongExtra("roomId", 0);
		// Falls back to roomId when the intent has no actorId.
		actorId = activity.getIntent().getLongExtra("actorId", roomId);
		actorName = activity.getIntent().getStringExtra("actorName");
		View root = inflater.inflate(R.layout.kk_vr_hori_room, container, false);
		actorView = (TextView) root.findViewById(R.id.kk_game_actor);
		actorView.setText(actorName);
		VRSlipView slipView = (VRSlipView) root.findViewById(R.id.kk_vr_slip);
		chatView = new VRHoriChatView(activity, root, (ViewStub) root.findViewById(R.id.kk_game_gift_stub), callback,
				slipView);
		// The chat view doubles as the slip view's SlipCallback.
		slipView.setup(roomId, chatView);
		danma = new VRDanmaController(activity, (FadingScrollView) root.findViewById(R.id.kk_vr_danma));
		danma.setVisible(false);
		combo = new ComboGiftController(activity, root, roomId, 2, activity);
		final EditText input = (EditText) root.findViewById(R.id.kk_game_chat_input);
		root.findViewById(R.id.kk_game_chat_send).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Input that is blank after trimming is not sent, and the field keeps its text.
				String text = input.getText().toString().trim();
				if (!TextUtils.isEmpty(text)) {
					activity.sendMessage(MsgBuilder.chatMsg(0, -1, text, 0, 0));
					// Cleared only after the message has gone to the activity.
					input.setText("");
				}
			}
		});
		SharedPreferences prefs = activity.getSharedPreferences("game_room", 0);
		if (!prefs.getBoolean(GUIDE_SHOWN, false)) {
			// The flag is written before the guide shows, so the guide appears at most once for
			// this prefs file, even if it is closed early.
			prefs.edit().putBoolean(GUIDE_SHOWN, true).apply();
			new GuideOverlay(activity).showCountDownGuide((RelativeLayout) root.findViewById(R.id.kk_vr_guide_parent),
					R.string.kk_vr_guide_description, null);
		}
		// Runs on every view creation.
		requestSocket();
		return root;
	}

	private void requestSocket() {
		TaskManager.getInstance().addTask(new SocketUrlRequest(activity, roomId, new Callback2<RoomSocketParser>() {
			@Override
			public void onResult(RoomSocketParser p) {
				// A response that arrives after onDestroy is dropped.
				if (destroyed) {
					return;
				}
				// A null result, a failed request and an empty URL all end in the same toast, with
				// no retry.
				if (p != null && p.isSuccess() && !TextUtils.isEmpty(p.wsUrl)) {
					activity.connect(p.wsUrl, new GameListener(),
							MsgBuilder.enterRoomMsg(roomId, activity.getIntent().getIntExtra("roomSource", 0)));
				} else {
					Toast.makeText(activity, R.string.kk_game_no_room, Toast.LENGTH_SHORT).show();
				}
			}
		}));
	}

	@Override
	public void onDestroy() {
		destroyed = true;
		// Drops onMain runnables that have not run yet.
		handler.removeCallbacksAndMessages(null);
		chatView.release();
		danma.clearMessages();
		super.onDestroy();
	}

	/** Runs on the main thread while the room is open. */
	private void onMain(final Runnable r) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				// Runnables queued before onDestroy are checked again here, since they may still
				// run afterwards.
				if (!destroyed) {
					r.run();
				}
			}
		});
	}

	private void showActor(int audience) {
		// The two spaces separate the name from the formatted audience text.
		actorView.setText(actorName + "  " + getString(R.string.kk_game_audience, audience));
	}

	private class GameListener extends MessageListenerImpl implements MessageHandler {
		GameListener() {
			super(null);
		}

		@Override
		public boolean handle(int msgTag, JSONObject message) {
			// Returns true for each tag handled here and false for any other tag.
			switch (msgTag) {
				case 10010201: {
					// Parsing happens where the message arrives; only the view updates go to the
					// main thread.
					final Tag10010201Parser p = new Tag10010201Parser(message);
					p.parse();
					onMain(new Runnable() {
						@Override
						public void run() {
							actorName = p.getRoomInfo().getNickname();
							showActor(p.getRoomInfo().getUserCount());
							// Progress is posted before play-started, so the chat has recorded 100
							// by the time it handles the start.
							chatView.post(RoomChatBase.MSG_PROGRESS, 100, null);
							chatView.post(RoomChatBase.MSG_PLAY_STARTED, 0, null);
						}
					});
					return true;
				}
				case 10010204:
				case 10010205:
					// A member joining or leaving asks for the first 20 members, and the 10010206
					// reply then updates the audience count.
					activity.sendMessage(MsgBuilder.pageRangeMsg(0, 20));
					return true;
				case 10010206: {
					final RoomMemberListParser p = new RoomMemberListParser(message);
					p.parse();
					onMain(new Runnable() {
						@Override
						public void run() {
							showActor(p.getMemberTotal());
						}
					});
					return true;
				}
				case 10010208: {
					final Tag10010208Parser p = new Tag10010208Parser(message);
					p.parse();
					onMain(new Runnable() {
						@Override
						public void run() {
							// The gift is reported first, then its combo hit is added.
							combo.onGiftSent(p);
							// one combo is one sender's run of one gift
							combo.onComboHit(new ComboGiftItem(activity, null, AppConfig.getInstance().getUserId(),
									p.getSender(), p.getReceiver(), p.getCount(), p.getPrice(),
									String.valueOf(p.getGiftId()), p.getGiftName(), p.getGifUrl(),
									p.getSender().getUserId() + "/" + p.getGiftId(), p.getHitTimes()));
						}
					});
					return true;
				}
				case 10010209: {
					final MessageParser p = new MessageParser(message);
					p.parse();
					onMain(new Runnable() {
						@Override
						public void run() {
							chatView.addLine(p.getSender().getNickname() + ": " + p.getContent());
							danma.addChatMessage(p);
						}
					});
					return true;
				}
				case 10010235: {
					ForceExitParser p = new ForceExitParser(message);
					p.parse();
					// The bundle is filled here so the runnable carries only plain data.
					final Bundle data = new Bundle();
					data.putInt("forceTag", p.getTag());
					data.putCharSequence("forceTitle", p.getTitle());
					data.putCharSequence("forceMsg", p.getMessage());
					data.putCharSequence("forcePositiveStr", p.getPositiveText());
					data.putCharSequence("forcePositiveUrl", p.getPositiveUrl());
					data.putCharSequence("forceCancelStr", p.getCancelText());
					data.putCharSequence("forceCancelUrl", p.getCancelUrl());
					onMain(new Runnable() {
						@Override
						public void run() {
							// The socket is closed before the dialog shows.
							activity.disconnect();
							ExitDialogHelper.showForceExitDialog(activity, actorId, data);
						}
					});
					return true;
				}
				case 10010236: {
					final RoomBroadcastParser p = new RoomBroadcastParser(message);
					p.parse();
					// No onMain is needed, because addLine posts through the chat's own
					// main-thread handler.
					chatView.addLine(p.getContent());
					return true;
				}
				default:
					return false;
			}
		}
	}
}
