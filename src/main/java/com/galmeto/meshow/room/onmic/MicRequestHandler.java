/*
 * Turns room server messages, each an integer code with a JSON body, into MicEventListener
 * callbacks, and sends the user's mic requests back through the RoomConnection. dispatchMessage
 * picks a parser by code and forwards the parsed user, user list, state or media address; codes it
 * does not match fall through to handleCommonMessage, which maps small error codes to tip strings
 * or a dialog. The mode message stores the room mode via setMode and isLive reads it back, so
 * sendMicOn and sendMicOff send nothing until setMode has stored a mode of 2. The listener may
 * stay null, and each callback is guarded against that.
 */
package com.galmeto.meshow.room.onmic;

import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.room.RoomConnection;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.request.SnsActions;
import com.galmeto.meshow.room.sns.date.MediaAddressParser;
import com.galmeto.meshow.room.sns.date.MicStateParser;
import com.galmeto.meshow.room.sns.date.RoomUserListParser;
import com.galmeto.meshow.room.sns.date.UserInfoParser;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Package-private, so only classes in this package create it; it has no thread of its own, and
 * every listener callback runs on the thread that calls dispatchMessage.
 */
class MicRequestHandler {
    private static final String TAG = MicRequestHandler.class.getSimpleName();
    /**
     * A null room is tolerated: each send path checks it and then skips sending.
     */
    private RoomConnection room;
    private MicEventListener listener;

    public void setListener(MicEventListener listener) {
        this.listener = listener;
    }

    /**
     * Last room mode stored by setMode; it starts at 0, so isLive is false until a mode has been
     * set.
     */
    private int mode;

    public MicRequestHandler(RoomConnection room) {
        this.room = room;
    }

    public interface MicEventListener {
        void onRoomModeChanged(int mode, int onMic);
        void onUserAddedToMic(RankUser user);
        void onRemoveUserFromMicList(int sortIndex);
        void onShowRemoveMicDialog(int sortIndex);
        void onStateWaitToMic(int sortIndex);
        void onStateMicToLive(int sortIndex);
        void onStateLiveToMic(int sortIndex);
        void onMicStateUpdate(int sortIndex, int state, int mode);
        void onMicToLive(String audioPath);
        void onStartMic(String pushUrl);
        void onMicListReceived(List<RankUser> users);
        void onDismissMicProgress();
        void onShowMicErrorTip(int tipResId);
        void onShowVipDialog();
    }

    /**
     * Returns true for every code matched by a case here, whether or not a listener is set; any
     * other code returns handleCommonMessage's result, which is true only for code 13.
     */
    public boolean dispatchMessage(int what, JSONObject json) {
        switch (what) {
            case 10010251: {
                // Defaults stand when a key is missing or cannot be read as an int: a body of
                // {"count":3} yields setMode(1, 3), and an empty body yields setMode(1, 0).
                int mode = 1;
                int onMic = 0;
                if (json.has("modeNumber")) {
                    try {
                        mode = json.getInt("modeNumber");
                    } catch (JSONException e) {
                        mode = 1;
                        e.printStackTrace();
                    }
                }
                if (json.has("count")) {
                    try {
                        onMic = json.getInt("count");
                    } catch (JSONException e) {
                        onMic = 0;
                        e.printStackTrace();
                    }
                }
                // setMode stores the mode before calling the listener, so isLive already reflects
                // this message inside onRoomModeChanged.
                setMode(mode, onMic);
            }
                break;
            case 10010252:
                UserInfoParser userParser = new UserInfoParser(json);
                userParser.parseUserInfo();
                Logger.d(TAG, what + ": 请求连麦返回 userId = " + userParser.getUserInfo().getUserId());
                if (listener != null) {
                    listener.onUserAddedToMic(userParser.getUserInfo());
                }
                break;
            case 10010253:
                RoomUserListParser userListParser = new RoomUserListParser(json);
                userListParser.parseUsers();
                Logger.d(TAG, what + ": 麦序列表返回  list= " + userListParser.getUsers());
                if (listener != null) {
                    listener.onMicListReceived(userListParser.getUsers());
                }
                break;
            case 10010254:
                MicStateParser micStateParser = new MicStateParser(json);
                micStateParser.parse();
                if (listener != null) {
                    listener.onMicStateUpdate(micStateParser.getSortIndex(), micStateParser.getState(), micStateParser.getMode());
                }
                break;
            case 10010258:
            case 10010257:
            case 10010259:
            case 10010260:
            case 10010293:
            case 10010262:
            case 10010294:
                // One parser serves all seven media codes; sortIndex is read once up front, even
                // for the two codes below that pass an address to the listener instead.
                MediaAddressParser mediaParser = new MediaAddressParser(json);
                mediaParser.parseMedia();
                int sortIndex = mediaParser.getSortIndex();

                switch (what) {
                    case 10010258:
                    case 10010257:    // 移出麦序
                        Logger.d(TAG, what + ": 移出麦序 sortIndex = " + sortIndex);
                        if (listener != null) {
                            // For 10010257 the dialog callback comes before the removal;
                            // OnMicManager posts its member lookup for the dialog before it posts
                            // the queue removal, so that lookup still finds the member at
                            // sortIndex.
                            if (what == 10010257) {
                                listener.onShowRemoveMicDialog(sortIndex);
                            }
                            listener.onRemoveUserFromMicList(sortIndex);
                        }
                        break;
                    case 10010259:  // 让麦序中的用户连麦 改变状态
                        Logger.d(TAG, what + ": 让麦序中的用户连麦 改变状态 sortIndex = " + sortIndex);
                        if (listener != null) {
                            listener.onStateWaitToMic(sortIndex);
                        }
                        break;
                    case 10010260:   // 让连麦中的用户直播 改变状态
                        Logger.d(TAG, what + ": 让连麦中的用户直播 改变状态 sortIndex = " + sortIndex);
                        if (listener != null) {
                            listener.onStateMicToLive(sortIndex);
                        }
                        break;
                    case 10010293: // 让连麦中的用户直播 Engine
                        Logger.d(TAG, what + ": 让连麦中的用户直播 Engine sortIndex = " + sortIndex);
                        if (listener != null) {
                            listener.onMicToLive(mediaParser.getAudioAddress());
                        }
                        break;
                    case 10010294:
                        Logger.d(TAG, what + ": 麦序中的用户连麦 address = " + mediaParser.getMediaAddress());
                        if (listener != null) {
                            listener.onStartMic(mediaParser.getMediaAddress());
                        }
                        break;
                    case 10010262:
                        Logger.d(TAG, what + ": 让直播中的用户回到连麦状态 sortIndex = " + sortIndex);
                        if (listener != null) {
                            listener.onStateLiveToMic(sortIndex);
                        }
                        break;
                }
                break;
            default:
                return handleCommonMessage(what, json);
        }
        return true;
    }

    /**
     * Maps server error codes to outcomes: tip codes set tipResId, 13 opens the VIP dialog and
     * returns true, 22 only dismisses progress, and any other code leaves tipResId at -1 and does
     * nothing. Every path except 13 returns false.
     */
    private boolean handleCommonMessage(int what, JSONObject json) {
        int tipResId = -1;
        switch (what) {
            case 12:
                tipResId = R.string.onlive_request_mac_tips;
                break;
            case 13:
                if (listener != null) {
                    listener.onDismissMicProgress();
                    listener.onShowVipDialog();
                }
                return true;
            case 16:
                tipResId = R.string.onlive_mode_player_tips;
                break;
            case 18:
                tipResId = R.string.onlive_haveed_user_tips;
                break;
            case 19:
                tipResId = R.string.onlive_max_user_tips;
                break;
            case 20:
                tipResId = R.string.onlive_other_room_tip;
                break;
            case 22:
                // Code 22 only dismisses the progress and shows no tip.
                if (listener != null) {
                    listener.onDismissMicProgress();
                }
                break;
        }

        // The -1 sentinel fails this test, so code 22 and unmatched codes show no tip; for a tip
        // code the progress is dismissed before the tip shows.
        if (tipResId > 0 && listener != null) {
            listener.onDismissMicProgress();
            listener.onShowMicErrorTip(tipResId);
        }

        return false;
    }

    /**
     * Public so callers can set the mode directly; it always overwrites the stored mode, then
     * passes the on-mic count to the listener unchanged.
     */
    public void setMode(int mode, int onMic) {
        this.mode = mode;
        if (listener != null) {
            listener.onRoomModeChanged(mode, onMic);
        }
    }

    /**
     * True only when the stored mode equals 2; OnMicManager.requestMic and the two send methods
     * below gate on it.
     */
    public boolean isLive() {
        return mode == 2;
    }

    /**
     * 请求连麦上麦
     */
    public synchronized void requestMicUp() {
        // Guests get the login dialog instead of a request; for signed-in users the message is
        // built and logged even when room is null, in which case nothing is sent.
        if(AppSettings.getInstance().isGuest()){
            if (room != null){
                room.showLoginDialog();
            }
        } else{
            String msgString = SnsActions.requestMicMsg();
            if (room != null) {
                room.sendMessage(msgString);
            }
            Logger.d(TAG, "requestMic msgString = " + msgString);
        }
    }

    /**
     * 获取麦序
     */
    public synchronized void sendMicOn() {
        // Sends the detail query only in live mode with a connection; in any other mode the call
        // does nothing.
        if (isLive() && room != null) {
            String msgString = MsgBuilder.queryDetailMsg();
            room.sendMessage(msgString);
        }
    }

    /**
     * 停止连麦时调用
     */
    public synchronized void sendMicOff() {
        // Called by OnMicManager.stopMic after the link ends; the rank query goes out only in live
        // mode with a connection.
        if (isLive() && room != null) {
            String msgString = MsgBuilder.queryRankMsg();
            room.sendMessage(msgString);
        }
    }
}
