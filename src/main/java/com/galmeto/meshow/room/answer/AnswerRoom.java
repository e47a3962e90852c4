/*
 * onCreate builds the quiz screen and then asks the server for the quiz activity's info; when it
 * carries a positive room id, enter() fetches the socket URL and connects with an enter-room
 * message. QuizListener posts every view change to a main-looper handler: tags 10030101 to
 * 10030301 go to QuizFilter, which drives AnswerLogicControl and the status text, and tag 10010209
 * is appended to the chat. A failed URL request, a socket exception or the socket's end asks
 * NetworkReconnectControl to retry, and its onReconnecting calls enter() again. Every lifecycle
 * callback is forwarded to the reconnect control.
 */
package com.galmeto.meshow.room.answer;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.InputFilter;
import android.view.View;
import android.widget.EditText;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.message.MessageHandler;
import com.galmeto.kkcommon.message.MessageListenerImpl;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.net.message.RoomMessageListener;
import com.galmeto.kkcommon.net.message.parser.Tag10010201Parser;
import com.galmeto.kkcommon.parser.RoomSocketParser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.server.task.request.SocketUrlRequest;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.AnswerActivityInfoParser;
import com.galmeto.meshow.room.sns.req.GetAnswerActivityInfoReq;
import com.galmeto.meshow.struct.AnswerTopic;

import org.json.JSONObject;

import java.util.List;

/**
 * The quiz game's room, opened from the home screen's quiz preview: it enters the room the preview
 * names (its socket), shows each question the room server asks (AnswerLogicControl), sends the
 * user's answer, shows the results and the winners; the room's chat goes through its input
 * (AnswerLengthFilter). Other room messages go to an empty room listener. A dropped socket or
 * network is retried by NetworkReconnectControl.
 */
public class AnswerRoom extends BaseKKRoom {

    /**
     * QuizListener posts through this handler, so its view changes run on the main thread whatever
     * thread delivers the message.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Receives the messages QuizListener does not take, together with exceptions and the socket's
     * end.
     */
    private final RoomMessageListener roomListener = new AnswerEmptyListener();
    private AnswerLogicControl logic;
    private NetworkReconnectControl reconnectControl;
    private TextView statusView;
    private TextView chatView;
    /**
     * Set from the activity-info reply before the first enter(); every later enter() uses the same
     * id.
     */
    private long roomId;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_answer_room);
        RelativeLayout viewport = (RelativeLayout) findViewById(R.id.answer_viewport);
        statusView = (TextView) findViewById(R.id.answer_status);
        chatView = (TextView) findViewById(R.id.answer_chat);
        // The popup host is built on the viewport, so the quiz's dialogs open inside it.
        logic = new AnswerLogicControl(this, viewport, new PopupHost(viewport), statusView);
        logic.setListener(new AnswerLogicControl.AnswerSubmitListener() {
            @Override
            public void onAnswerSubmitted(int topicId, int optionId) {
                // A picked option is sent on the room socket as a vote message carrying the topic
                // id and the option id.
                sendAction(MsgBuilder.voteMsg(topicId, optionId));
            }

            @Override
            public void onAnswerClosed() {
            }
        });
        final EditText input = (EditText) findViewById(R.id.answer_chat_input);
        input.setFilters(new InputFilter[]{new AnswerLengthFilter(this, 0)});
        findViewById(R.id.answer_chat_send).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // An empty field sends nothing, and the field is cleared only after a send.
                if (input.length() > 0) {
                    sendAction(MsgBuilder.chatMsg(1, 0, input.getText().toString(), 0, 0));
                    input.setText("");
                }
            }
        });
        reconnectControl = new NetworkReconnectControl(this);
        reconnectControl.setListener(new NetworkReconnectControl.ReconnectListener() {
            @Override
            public void onNetworkUnstable() {
                // Only changes the status text; no reconnect starts from here.
                statusView.setText(R.string.kk_live_room_net_state_shake);
            }

            @Override
            public void onReconnecting() {
                statusView.setText(R.string.kk_answer_reconnecting);
                // Each attempt goes through enter(), so it asks for a fresh socket URL for the
                // same roomId instead of reusing the old one.
                enter();
            }

            @Override
            public void onReconnectFailed() {
                // When retries give up, the connection is closed and the screen keeps its last
                // status text.
                disconnect();
            }
        });
        // Gets the saved state, like the other lifecycle calls forwarded below.
        reconnectControl.onCreate(savedInstanceState);
        TaskManager.getInstance().addTask(new GetAnswerActivityInfoReq(new Callback2<AnswerActivityInfoParser>() {
            @Override
            public void onResult(AnswerActivityInfoParser parser) {
                // A failed reply, missing info, or a room id of 0 or less leaves the room
                // unconnected, and nothing here retries the request.
                if (parser.isSuccess() && parser.getInfo() != null && parser.getInfo().roomId > 0) {
                    roomId = parser.getInfo().roomId;
                    enter();
                }
            }
        }));
    }

    /** Asks for the room's socket and enters the room on it. */
    private void enter() {
        TaskManager.getInstance().addTask(new SocketUrlRequest(this, roomId, new Callback2<RoomSocketParser>() {
            @Override
            public void onResult(RoomSocketParser parser) {
                // A reply that arrives after the activity began finishing is dropped, so no socket
                // opens for a closing screen.
                if (isFinishing()) {
                    return;
                }
                if (parser.isSuccess()) {
                    // Each connect gets a new QuizListener, and with it a new QuizFilter.
                    connect(parser.wsUrl, new QuizListener(), MsgBuilder.enterRoomMsg(roomId, 0));
                } else {
                    // A failed URL request is handed to the reconnect control rather than retried
                    // at once.
                    reconnectControl.scheduleReconnect();
                }
            }
        }));
    }

    /** The room server's messages: the quiz's to the quiz, chat to the chat, the rest to roomListener. */
    private class QuizListener extends MessageListenerImpl implements MessageHandler {
        private final AnswerMsgFilter filter = new QuizFilter();

        QuizListener() {
            super(null);
        }

        @Override
        public boolean handle(final int msgTag, final JSONObject message) {
            // The range is inclusive, so any tag from 10030101 through 10030301 goes to the
            // filter; handle returns true for the tags it takes and false for all others.
            if (msgTag >= 10030101 && msgTag <= 10030301) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // Runs on the main thread, because QuizFilter's callbacks write to views.
                        filter.onAccept(msgTag, message);
                    }
                });
                return true;
            }
            if (msgTag == 10010209) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        // optString gives an empty string for a missing key, so a message without
                        // sNickname or content still adds a line.
                        chatView.append(message.optString("sNickname") + ": " + message.optString("content") + "\n");
                    }
                });
                return true;
            }
            return false;
        }

        @Override
        public void onTag10010201(Tag10010201Parser parser) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // This tag after a connect resets the reconnect control; the status then shows
                    // the waiting text until quiz messages change it.
                    reconnectControl.reset();
                    statusView.setText(R.string.kk_answer_waiting);
                }
            });
        }

        @Override
        public boolean onUnknownMessage(int tag, JSONObject jsonObject) {
            return roomListener.onUnknownMessage(tag, jsonObject);
        }

        @Override
        public void onException(final Exception e) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // An exception and the end of the socket are handled the same way: the empty
                    // listener is told, and then a reconnect is scheduled, both on the main
                    // thread.
                    roomListener.onException(e);
                    reconnectControl.scheduleReconnect();
                }
            });
        }

        @Override
        public void onEnd() {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    roomListener.onEnd();
                    reconnectControl.scheduleReconnect();
                }
            });
        }
    }

    /** What the quiz's messages do in this room. */
    private class QuizFilter extends AnswerMsgFilter {

        @Override
        public void onAnswerStatus(boolean avaliable, int revivalProps, int revivalOpportunityRestCount) {
            // Passes the flag and both revival counts through unchanged to the logic control.
            logic.setAnswerState(avaliable, revivalProps, revivalOpportunityRestCount);
        }

        @Override
        public void onTopicReceived(AnswerTopic topic) {
            // Each question received opens its dialog through the logic control.
            logic.showAnswerDialog(topic);
        }

        @Override
        public void onAnswerCheck(AnswerTopic topic, boolean revived, int selectedId, int correctId) {
            logic.showAnswerResult(topic, revived, selectedId, correctId);
        }

        @Override
        public void onResultReceived(boolean hasResult, int winCount, int bonus, List<UserInfo> winners) {
            // The winners list goes to the logic control as received; a null list reaches it as
            // null.
            logic.showRoundResult(hasResult, winCount, bonus, winners);
        }

        @Override
        public void onCountChanged(int happened) {
            // Both count callbacks write into the same kk_answer_count text, so whichever arrives
            // last is what shows.
            statusView.setText(getString(R.string.kk_answer_count, happened));
        }

        @Override
        public void onCountsUpdated(int total, int win) {
            // Only total is formatted; win is not shown here.
            statusView.setText(getString(R.string.kk_answer_count, total));
        }

        @Override
        public void onSettlement(int total, int win, int bonus) {
            // Replaces the count text with total, win and bonus formatted into
            // kk_answer_settlement.
            statusView.setText(getString(R.string.kk_answer_settlement, total, win, bonus));
        }

        @Override
        public void onReviveNotice(String fan) {
            // The notice text is shown as a toast as it arrives.
            CommonUtils.showToast(AnswerRoom.this, fan);
        }

        @Override
        public void onNoticeMessage(String nickname, String content) {
            // Appended in the same "name: text" form as the socket's chat tag.
            chatView.append(nickname + ": " + content + "\n");
        }

        @Override
        public void onError(int code) {
            // The numeric code is formatted into the kk_answer_error string and shown as a toast.
            CommonUtils.showToast(AnswerRoom.this, getString(R.string.kk_answer_error, code));
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        reconnectControl.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        reconnectControl.onResume();
    }

    @Override
    protected void onPause() {
        // Pause and stop reach the reconnect control before super, while start and resume reach it
        // after super.
        reconnectControl.onPause();
        super.onPause();
    }

    @Override
    protected void onStop() {
        reconnectControl.onStop();
        super.onStop();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reconnectControl.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        reconnectControl.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    protected void onDestroy() {
        // The reconnect control and the quiz logic are released before super.onDestroy, while the
        // activity is still intact.
        reconnectControl.onDestroy();
        logic.release();
        super.onDestroy();
    }
}
