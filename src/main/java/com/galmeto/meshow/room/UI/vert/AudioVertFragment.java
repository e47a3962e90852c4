/*
 * Drives the vertical audio room screen by extending VertRoomBase and supplying its layout,
 * managers and listeners. Socket mic events arrive through the SnsRoomListener built in
 * initSocketListener. Most of these are forwarded to the VertStateHub singleton, and for the
 * current user they also toggle the application foreground flag and the mic entry. The
 * AudioMicManager created in initManagers reports back through micManagerListener, which updates
 * the header bar, the bar view and stateHub and sends the voice state to the room. Mic state
 * values read from micManager decide how close buttons behave, when the end-mic dialog opens and
 * when the current user is removed from the mic list.
 */
package com.galmeto.meshow.room.UI.vert;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.common.log.LogUtil;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.RoomLoader;
import com.galmeto.kkcommon.room.RoomManager;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.sns.socket.SocketMessageListener;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.userreport.ReportInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AudienceListManager;
import com.galmeto.meshow.room.UI.vert.mgr.AudioMicManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.LiveStateManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.RoomUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.TopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.UserCardManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManagerBase;
import com.galmeto.meshow.room.UI.vert.mgr.VertStateHub;
import com.galmeto.meshow.room.onmic.MicRoomPresenter;
import com.galmeto.meshow.room.poplayout.RoomMemberPopup;
import com.galmeto.meshow.room.sns.request.SnsActions;
import com.galmeto.meshow.room.sns.socket.SnsRoomListener;

import java.util.ArrayList;

/**
 * This is the fragment of vertical room.
 */
public class AudioVertFragment extends VertRoomBase {
    private static final String TAG = AudioVertFragment.class.getSimpleName();

    /**
     * Created in initSocketListener and used in onRoomInfoInited, so the socket listener has to be
     * built before room info is initialised.
     */
    private SnsRoomListener socketListener;
    /**
     * Set in createOnMicManager and also used directly by the socket and audience callbacks, which
     * merge on-mic users into it and dismiss its popup.
     */
    private MicRoomPresenter onMicManager;
    /**
     * Kept so the cancel button can dismiss the dialog it belongs to; each call to
     * showEndMicDialog replaces it.
     */
    private Dialog endMicDialog;
    /**
     * Null until initManagers runs, which is why most callbacks check it before use.
     */
    private AudioMicManager micManager;
    /**
     * Built once by initManagerListener and handed to the AudioMicManager constructor.
     */
    private AudioMicManager.AudioMicCallback micManagerListener;
    /**
     * Holds the latest mode from onMicModeChanged, where true means on-mic mode; the audience
     * click handler reads it to choose its branch.
     */
    boolean isMicMode = false;


    @Override
    protected VertRoomManagerBase createManager() {
        // Delegates to createAudioManager, so overriding that method also changes the manager the
        // base class receives.
        return createAudioManager();
    }

    @Override
    protected View inflateContentView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.kk_meshow_vert_for_audio, container, false);
    }

    @Override
    protected void initManagers() {
        // Runs the base setup first, then creates the callback, because AudioMicManager takes
        // micManagerListener in its constructor.
        super.initManagers();
        LogUtil.d(TAG, "AudioVertFragment  initManagers this = " + this);
        //init MicListener
        initManagerListener();
        //micManager
        micManager = new AudioMicManager(getRoomContext(), getRoomConfig(),
                getAnchorId(), getRoomSource(), (RoomManager) roomManager, micConfig, micManagerListener);
        // Registers the mic manager with the base so it joins the fragment's other managers.
        addManager(micManager);
        // Chat input is enabled unconditionally once the managers exist.
        chatInput.setEnabled(true);
    }

    @Override
    protected VertRoomManager createAudioManager() {
        return new VertRoomManager(getRoomContext(), getRoomConfig());
    }

    @Override
    protected BaseUserManager createRoomManager() {
        // Receives the gift listener from initRoomGiftListener, so users loaded there end up
        // cached in this RoomUserManager.
        return new RoomUserManager(getRoomContext(), roomHost, initRoomGiftListener(), micConfig, giftManager,
                getAnchorId(), getRoomSource(),getRoomInfo());
    }

    @Override
    public void onRoomOnlineOrOffline(int type, boolean online, long liveId, int tarId) {
        super.onRoomOnlineOrOffline(type, online, liveId, tarId);
        LogUtil.d(TAG, "AudioVertFragment  onRoomOnlineOrOffline");
        // Only type 0 clears the foreground flag and shows the mic entry again; other types are
        // left to the base class.
        if (type == 0) {
            KKCommonApplication.getInstance().clearForeground();
            stateHub.setMicEntryVisible(true);
        }
    }

    @Override
    public void onRoomInfoInited() {
        super.onRoomInfoInited();
        LogUtil.d(TAG, "AudioVertFragment  onRoomInfoInted getRoomSource()" + getRoomSource());
        // Passes the room source, now known, to the socket listener built earlier in
        // initSocketListener.
        socketListener.setRoomSource(getRoomSource());
        // Posted to the main view's queue, so the margin is set after the current pass instead of
        // during room-info setup.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                if (AppPaths.isWiderThanDesign()) {
                    // Only a positive width offset changes the top margin, and the offset is
                    // subtracted from 225 dp. For example, if 225 dp is 675 px and the offset is
                    // 30, the margin becomes 645 px.
                    if (AppPaths.widthOffset > 0)
                        seatLayout.setTopMargin(CommonUtils.dpToPx(225.0F) - AppPaths.widthOffset);
                }
            }
        });
    }

    @Override
    protected AudienceListManager createOnMicManager() {
        // The presenter is stored as well as returned, because socket callbacks and the audience
        // click handler call it directly.
        onMicManager = new MicRoomPresenter(getRoomContext(), roomHost,
                (RoomManager) roomManager, initRoomAudienceListener());
        return onMicManager;
    }

    @Override
    public void onDestroy() {
        // After the base teardown, the foreground flag is cleared and the mic manager is released
        // if one was created.
        super.onDestroy();
        LogUtil.d(TAG, "AudioVertFragment  onDestroy");
        KKCommonApplication.getInstance().clearForeground();
        if (micManager != null)
            micManager.clear();

    }

    @Override
    public SocketMessageListener initSocketListener() {
        LogUtil.d(TAG, "AudioVertFragment  initSocketListener");
        // Built from the base class's listener, so events not overridden here keep their base
        // behaviour. The result is stored for onRoomInfoInited.
        socketListener = new SnsRoomListener(super.initSocketListener(), getRoomSource()) {
            @Override
            public void onMicCountChanged(int count) {
                VertStateHub.getInstance().onMicCountChanged(count);
            }

            @Override
            public void onMicModeChanged(boolean mode) {
                //mode onMic is true
                LogUtil.d(TAG, "isMicMode ** isMicMode = " + mode);
                // The hub and isMicMode are updated and the popup is refreshed. Entering mic mode
                // then starts liveController, and leaving it clears the foreground flag.
                VertStateHub.getInstance().onMicModeChanged(mode);
                isMicMode = mode;
                popupManager.refresh(getRoomId());
                if (mode) {
                    liveController.start();
                } else {
                    KKCommonApplication.getInstance().clearForeground();
                }
            }

            @Override
            public void onMicListChanged(long duration, ArrayList<Long> speakers, ArrayList<Long> audience) {
                VertStateHub.getInstance().onMicListChanged(duration, speakers, audience);
            }

            @Override
            public void onMicMessage(String barrageMsg) {
                VertStateHub.getInstance().onMicMessage(barrageMsg);
            }

            @Override
            public void onMicTypeChanged(int type) {
                VertStateHub.getInstance().onMicTypeChanged(type);
            }

            @Override
            public void onUserOffMic(long liveId, int onlineType) {
                // The user leaving the mic is also dropped from RoomUserManager's cache.
                VertStateHub.getInstance().onUserOffMic(liveId,onlineType);
                ((RoomUserManager)userManager).removeCachedUser(liveId);
                // Only when the departing user is the current user is the foreground flag cleared
                // and the mic entry shown again.
                if (liveId == AppSettings.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().clearForeground();
                    stateHub.setMicEntryVisible(true);
                }
            }

            @Override
            public void onMicClosed() {
                // Closing the mic resets the current user's state regardless of their seat: the
                // foreground flag is cleared, the popup refreshed and the mic entry shown.
                VertStateHub.getInstance().onMicClosed();
                KKCommonApplication.getInstance().clearForeground();
                popupManager.refresh(getRoomId());
                stateHub.setMicEntryVisible(true);
            }

            @Override
            public void onMicFailed() {
            }

            @Override
            public void onMicNotice(String message) {
                VertStateHub.getInstance().onMicNotice(message);
            }

            @Override
            public void onMicStateChanged(long liveId, int onlineType) {
                VertStateHub.getInstance().onMicStateChanged(liveId, onlineType);
            }

            @Override
            protected void onLeaveRoom() {
                // Leaving the room sets the fragment's visible state to true.
                setVisibleState(true);
            }

            @Override
            public void onUserOnMic(RankUser rankUser) {
                // The new on-mic user is merged into the presenter, seated in micManager and
                // selected in RoomUserManager. For the current user this is the reverse of
                // onUserOffMic: the flag is set and the mic entry hidden.
                onMicManager.mergeExisting(rankUser);
                if (micManager != null) {
                    micManager.addMicUser(rankUser);
                }
                ((RoomUserManager)userManager).onUserSelected(rankUser);
                if (rankUser.getUserId() == AppSettings.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().setForeground();
                    stateHub.setMicEntryVisible(false);
                    popupManager.refresh(getRoomId());
                }
            }

            @Override
            public void onUserVoiceChanged(long uidToMute, int openVoice) {
                if (micManager != null) {
                    // An openVoice of 0 mutes the user and any other value unmutes; for example, 1
                    // gives setUserMuted(uid, false).
                    micManager.setUserMuted(uidToMute, openVoice == 0);
                }
            }
        };
        return socketListener;
    }

    @Override
    protected PkRoomHost.GiftListListener initRoomGiftListener() {
        LogUtil.d(TAG, "AudioVertFragment  initRoomGiftListener");
        // Only onLoadUser is overridden; the loaded user is cached only when userManager is a
        // RoomUserManager.
        return new PkRoomHost.RoomDataAdapter(super.initRoomGiftListener()){
            @Override
            public void onLoadUser(long userId) {
                RoomLoader.loadUser(new RoomLoader.UserRequest(userId), new RoomLoader.UserCallback() {
                    @Override
                    public void onResult(RankUser result) {
                        if (userManager instanceof RoomUserManager)//将这个人缓存起来
                            ((RoomUserManager)userManager).cacheGiftUser(result);
                    }
                });
            }
        };
    }

    private void initManagerListener() {
        // Creates the callback only once; later calls keep the existing instance.
        if (micManagerListener == null) {
            micManagerListener = new AudioMicManager.AudioMicCallback() {
                @Override
                public void onMicOn() {
                    // onMicOn and onMicOff mirror each other. Each sets the header voice icon and
                    // the current user's mute flag, then sends a voice state of 1 or 0 to the
                    // room.
                    if (headerBar != null) {
                        headerBar.setVoiceOpened(true);
                    }
                    if (micManager != null) {
                        micManager.setUserMuted(AppSettings.getInstance().getUserId()
                                , false);
                    }
                    ((RoomManager) roomManager).send(SnsActions.buildVoiceState(1));
                }

                @Override
                public void onMicOff() {
                    if (headerBar != null) {
                        headerBar.setVoiceOpened(false);
                    }
                    if (micManager != null) {
                        micManager.setUserMuted(AppSettings.getInstance().getUserId()
                                , true);
                    }
                    ((RoomManager) roomManager).send(SnsActions.buildVoiceState(0));

                }

                @Override
                public void onMicStateChanged(int waitingCount) {
                    // A waiting count of 2 shows the mic-down control and marks the mic busy. A
                    // count of 1 marks it busy without showing the control, and any other value,
                    // such as 0, hides the control and clears busy.
                    if (waitingCount == 2) {
                        if (headerBar != null)
                            headerBar.setMicDownVisible(true);
                        stateHub.setMicBusy(true);
                    } else {
                        if (headerBar != null)
                            headerBar.setMicDownVisible(false);
                        if (waitingCount == 1) {
                            stateHub.setMicBusy(true);
                        } else {
                            stateHub.setMicBusy(false);
                        }
                    }
                }

                @Override
                public void onMicBackPressed() {
                    // Posted to the main view, and showEndMicDialog posts once more before
                    // building the dialog.
                    mainView.post(new Runnable() {
                        @Override
                        public void run() {
                            showEndMicDialog(true);
                        }
                    });
                }

                @Override
                public void onMicCountChanged(int micState) {
                    // The bar's mic button is enabled only for values above 1, so 2 enables it and
                    // 1 or 0 disables it.
                    if (barView != null)
                        barView.setMicEnabled(micState > 1);
                }

                @Override
                public void onUserClick(long userId) {
                    showUserCard(userId, true);
                }

                @Override
                public void onMicPositionChanged(int micPos) {
                    if (micManager != null) {
                        micManager.setMicPosition(micPos);
                    }
                }
            };
        }
    }

    @Override
    protected void onLiveStateChanged(LiveStateManager.LiveState state, boolean show) {
    }

    @Override
    protected PkRoomHost.MicStateCallback initRoomAudienceListener() {
        LogUtil.d(TAG, "AudioVertFragment  initRoomAudienceListener");
        return new PkRoomHost.MicStateAdapter(super.initRoomAudienceListener()) {
            @Override
            public void onMicClicked(boolean cantUseMic) {
                // In mic mode a click dismisses the presenter popup and resumes pushing on
                // micManager, replacing the base click handling.
                if (isMicMode) {
                    onMicManager.dismissPopup();
                    if (micManager != null)
                        micManager.resumePush();
                } else
                    super.onMicClicked(cantUseMic);

            }
        };
    }

    @Override
    protected TopLineManager createTopLineManager(View view) {
        LogUtil.d(TAG, "AudioVertFragment  newTopLineManager");
        // Anchor info shows the mic card and the avatar opens the profile. Close first asks to end
        // the mic while the user holds a seat or waits for one.
        VertRoomBase.TopLineCallback callback = new VertRoomBase.TopLineCallback(topLineHost) {
            @Override
            public void onAnchorInfoClick() {
                stateHub.refresh();
                micCardManager.show(getAnchorId());
                Analytics.track(getRoomContext(), "300", "30005");
            }

            @Override
            public void onAvatarClick() {
                openUserProfile(Long.valueOf(getAnchorId()));
            }
            @Override
            public void onCloseClick() {
                // 2 and 1: the user is on mic or waiting for it
                if (micManager != null && (micManager.getMicState() == 2
                        || micManager.getMicState() == 1)) {
                    showEndMicDialog(true);
                } else {
                    super.onCloseClick();
                }
            }
        };
        // The top line manager is a UserCardManager that receives getRoomInfo() cast to
        // RoomManager.
        return new UserCardManager((RoomManager) getRoomInfo(), getActivity(), view, callback);
    }

    @Override
    protected int getTopLineType() {
        return 0;
    }

    @Override
    protected PkRoomHost.BarListener createRoomMicListener() {
        // Voice talk goes through toggleVoiceTalk, and close follows the same mic-state rule as
        // the top line close button.
        return new PkRoomHost.BarListenerAdapter(super.createRoomMicListener()) {
            @Override
            public void onVoiceTalkClick(float x, float y) {
                toggleVoiceTalk();
            }

            @Override
            public void onCloseClick() {
                if (micManager != null && (micManager.getMicState() == 2
                        || micManager.getMicState() == 1))
                    showEndMicDialog(true);
                else
                    super.onCloseClick();
            }

        };
    }

    @Override
    public void refreshMicState() {
        // Delegates to refreshMicStatus, which removes the current user from the mic list unless
        // the mic state is 0 or 3.
        refreshMicStatus();
    }

    @Override
    public void onResponse(BaseParser obj) throws Exception {
        LogUtil.d(TAG, "AudioVertFragment  onResponse p.getType() = " + obj.getFlag());
        super.onResponse(obj);
        // Beyond the base handling, only a ResultHolder with flag -65497 triggers
        // refreshMicStatus; other flags and parser types add nothing.
        if (obj instanceof ResultHolder)
            switch (obj.getFlag()) {
                case -65497:
                    refreshMicStatus();
                    break;
                default:
                    break;
            }
    }

    private void refreshMicStatus() {
        // States 0 and 3 are skipped. For example, state 2 removes the current user's id from
        // micManager while state 0 leaves the list unchanged.
        if (micManager != null && micManager.getMicState() != 0 && micManager.getMicState() != 3) {
            micManager.removeMicUser(AppSettings.getInstance().getUserId());
        }
    }

    private void showEndMicDialog(final boolean endMicOnConfirm) {
        LogUtil.d(TAG, "AudioVertFragment  showEndMicDialog");
        // Built on the main view's queue. Confirm runs refreshMicStatus and, when endMicOnConfirm
        // is true, stops the mic through roomManager; cancel only dismisses. Every caller in this
        // class passes true.
        mainView.post(new Runnable() {
            @Override
            public void run() {
                endMicDialog = CommonUtils.showConfirmDialog(getRoomContext(), null,
                        getStringRes(R.string.kk_meshow_mic_end_mic),
                        getStringRes(R.string.kk_meshow_mic_end_mic_done), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                refreshMicStatus();
                                if (endMicOnConfirm)
                                    ((RoomManager) roomManager).stopMic();
                                Analytics.track("318", "31802");
                            }
                        }
                        , getStringRes(R.string.kk_meshow_mic_end_mic_cancel), new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                if (endMicDialog != null)
                                    endMicDialog.dismiss();
                                Analytics.track("318", "31801");
                            }
                        }, true);
            }
        });

    }

    @Override
    public void onRoomMessage(UserInfo userInfo) {
        Analytics.track(getContext(), "300", "30011");
        // The handler counts the user as on mic only for state 2, so waiting (state 1) counts as
        // off mic.
        if(micManager != null)
            roomMessageHandler.setOnMic(micManager.getMicState() == 2);
        if(userInfo.getUserId()==getAnchorId()){
            //主播
            roomMessageHandler.show(userInfo,messageFlag,false);
        }else{
            roomMessageHandler.show(userInfo,messageFlag,false);
        }

    }
    @Override
    public void onRoomMessageWithFlag(UserInfo userInfo,boolean selfDefine) {
        Analytics.track(getContext(), "300", "30011");
        // Same as onRoomMessage, except that selfDefine is passed through instead of false.
        if(micManager != null)
            roomMessageHandler.setOnMic(micManager.getMicState() == 2);
        if(userInfo.getUserId()==getAnchorId()){
            //主播
            roomMessageHandler.show(userInfo,messageFlag,selfDefine);
        }else{
            roomMessageHandler.show(userInfo,messageFlag,selfDefine);
        }

    }

    @Override
    protected void stopMicManager() {
        // Leaves the audio channel, and does nothing before initManagers has created micManager.
        if (micManager != null)
            micManager.leaveChannel();
    }

    @Override
    protected RoomMemberPopup.OnMenuActionListener createPopLayoutListener() {
        // The base listener is fetched once and always called first, so the handling below only
        // adds to it.
        final RoomMemberPopup.OnMenuActionListener base = super.createPopLayoutListener();

        return new RoomMemberPopup.OnMenuActionListener() {
            @Override
            public void onMenuAction(int action, long userId, String nickName, boolean followed, String cover, boolean fromAnchor) {
                base.onMenuAction(action, userId, nickName, followed, cover, fromAnchor);
                // While isMicLive is true, any action other than -1, 5, 8 and 9 also shows the mic
                // dialog. Otherwise action 16 removes that user from the mic seats; for example,
                // action 16 with isMicLive false removes userId.
                if (AppSettings.getInstance().isMicLive() && action != -1
                        && action != 8 && action != 9
                        && action != 5) {
                    showMicDialog();
                } else {
                    switch (action) {
                        case 16:
                            if (micManager != null)
                                micManager.removeMicUser(userId);
                            break;
                        default:
                            break;
                    }
                }
            }

            @Override
            public void onReport(ReportInfo info) {
                // Reports and dismissal pass straight to the base listener.
                base.onReport(info);
            }

            @Override
            public void onReportSelected(ReportInfo info) {
                base.onReportSelected(info);
            }

            @Override
            public void onDismiss() {
                base.onDismiss();
            }
        };
    }
    @Override
    public int getFragmentType() {
        LogUtil.d(TAG, "AudioVertFragment  getFragmentType");
        // The type is derived from code 17 through ChatTypes.TypeCodeMapper instead of being
        // returned as a literal.
        return ChatTypes.TypeCodeMapper.encodeCode(17);
    }
}
