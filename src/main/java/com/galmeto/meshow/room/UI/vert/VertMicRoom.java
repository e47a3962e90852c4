/*
 * Builds a vertical live room with multi-user mic seats on top of the shared vertical room base,
 * adding happy PK, dance PK and prop panels to it. The socket listener from initSocketListener
 * receives server mic events, forwards most of them to VertStateHub, and updates micOpen, micLock,
 * the foreground flag and the layout mode. The RTC preview listener routes each render surface
 * either to the local seat or to the remote seat panel, saves stream settings, and resets the mic
 * on engine errors. The seat, gift, mic-user and mic-state listeners turn callbacks from the
 * panels into seat animations, the mic_full tag and micLock changes. The managers they use are
 * assigned in initManagers, and most UI work goes through hostView.post.
 */
package com.galmeto.meshow.room.UI.vert;

import android.animation.Animator;
import android.app.Dialog;
import android.content.DialogInterface;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;

import com.galmeto.bangim.app.util.IMLog;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.room.BaseKKRoom;
import com.galmeto.kkcommon.room.RoomController;
import com.galmeto.kkcommon.room.RoomLoader;
import com.galmeto.kkcommon.room.RoomManager;
import com.galmeto.kkcommon.room.gift.Gift;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.sns.socket.SocketMessageListener;
import com.galmeto.kkcommon.message.MsgBuilder;
import com.galmeto.kkcommon.struct.ComboInfo;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.meshow.userreport.ReportInfo;
import com.galmeto.kkcommon.util.AnimListenerAdapter;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.kkpush.preview.PreviewListener;
import com.galmeto.kkpush.preview.PreviewListenerAdapter;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.AbstractVertPresenter;
import com.galmeto.meshow.room.UI.vert.mgr.AudienceListManager;
import com.galmeto.meshow.room.UI.vert.mgr.BaseUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.DancePkManager;
import com.galmeto.meshow.room.UI.vert.mgr.GiftManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicPanelManager;
import com.galmeto.meshow.room.UI.vert.mgr.MicSeatManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkPanelManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkPropsPanel;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;
import com.galmeto.meshow.room.UI.vert.mgr.RightMenu;
import com.galmeto.meshow.room.UI.vert.mgr.RoomUserManager;
import com.galmeto.meshow.room.UI.vert.mgr.SeatLayoutManager;
import com.galmeto.meshow.room.UI.vert.mgr.TopLineManager;
import com.galmeto.meshow.room.UI.vert.mgr.UserCardManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.VertRoomManagerBase;
import com.galmeto.meshow.room.UI.vert.mgr.VertStateHub;
import com.galmeto.meshow.room.onmic.MicRequestFloat;
import com.galmeto.meshow.room.onmic.MicRoomPresenter;
import com.galmeto.meshow.room.onmic.MicTemplateManager;
import com.galmeto.meshow.room.poplayout.RoomMemberPopup;
import com.galmeto.meshow.room.sns.socket.SnsRoomListener;

import io.agora.rtc.IRtcEngineEventHandler;

import java.util.ArrayList;

import org.json.JSONObject;

/**
 * Mic-seat room screen whose managers are partly built here and partly taken over from fields the
 * base class creates. Its anonymous listeners are handed to those managers and call back into this
 * class.
 */
public class VertMicRoom extends VertRoomBase {
    private static final String TAG = VertMicRoom.class.getSimpleName();

    /**
     * Points to the base class's micRequest once initManagers has run. Until then it is null, so
     * callers check it before use.
     */
    MicRequestFloat micSeatHelper;
    MicSeatManager micSeatMgr;
    /**
     * Created in initManagers from the chat view height and micUserListener. Many listener
     * callbacks use it without a null check, so they expect initManagers to have run first.
     */
    MicPanelManager micPanelMgr;
    /**
     * Aliases of the base pkPanel and pkProps fields, taken in initManagers. Code before that
     * point sees null and treats PK and props as inactive.
     */
    private PkPanelManager happyPkMgr;
    private PkPropsPanel mysteryMgr;
    private DancePkManager dancePkMgr;
    private MicRoomPresenter micPresenter;

    private SnsRoomListener snsListener;
    private Dialog micEndDialog;

    /**
     * Set only by the socket onMicModeChanged callback. onMicClicked reads it to choose between
     * showing the presenter's mic state and the base handling.
     */
    boolean micOpen = false;
    /**
     * One-shot deferred PK hit set by onComboStart. A second combo start before the gift panel
     * hides replaces it, so only the latest deferred hit runs; onGiftPanelHide runs it and clears
     * it.
     */
    PendingTask pendingTask;

    /**
     * Dance PK start and punishment both suspend pkRoomHost and show the side panels, and PK end
     * resumes the host and hides them. The panel changes are posted to hostView so they run later
     * on its message queue, after the call that fired the event returns.
     */
    private DancePkManager.DancePkListener dancePkListener = new DancePkManager.DancePkListener() {
        @Override
        public void onPkStart() {
            IMLog.log(TAG, "onDancePKBegin");
            if (pkRoomHost != null) {
                pkRoomHost.suspend();
            }
            if (hostView != null) {
                hostView.post(new Runnable() {
                    public void run() {
                        if (rightPanel != null) {
                            rightPanel.setActive(true);
                        }
                        if (leftPanel != null) {
                            leftPanel.setShown(true);
                        }
                    }
                });
            }
        }

        @Override
        public void onPkEnd() {
            IMLog.log(TAG, "onDancePKEnd");
            if (pkRoomHost != null) {
                pkRoomHost.resume();
            }
            if (hostView != null) {
                hostView.post(new Runnable() {
                    public void run() {
                        if (rightPanel != null) {
                            rightPanel.setActive(false);
                        }
                        if (leftPanel != null) {
                            leftPanel.setShown(false);
                        }
                    }
                });
            }
        }

        @Override
        public void onPunishStart() {
            IMLog.log(TAG, "onDancePunishBegin");
            if (pkRoomHost != null) {
                pkRoomHost.suspend();
            }
            if (hostView != null) {
                hostView.post(new Runnable() {
                    public void run() {
                        if (rightPanel != null) {
                            rightPanel.setActive(true);
                        }
                        if (leftPanel != null) {
                            leftPanel.setShown(true);
                        }
                    }
                });
            }
        }

        // The dance manager asks for its own reset through this callback. The null check covers a
        // callback that arrives before initManagers has assigned dancePkMgr.
        @Override
        public void onResetDance() {
            if (dancePkMgr != null) {
                IMLog.log(TAG, "pxn ** call resetDanceState 3");
                dancePkMgr.reset();
            }
        }

        @Override
        public void onUserProfile(long userId) {
            showUserProfile(userId);
        }

        @Override
        public void onUserCard(long userId) {
            showUserCard(userId);
        }
    };

    /**
     * Handles taps on props shown on seats. A tap shows details or uses the prop, depending on
     * prop.d and the mystery flag in AppConfig.
     */
    PkRoomHost.SeatViewListener dateListener = new PkRoomHost.SeatViewListener() {

        @Override
        public void onPropClick(PropInfo prop, View seatView) {
            // The seat view is set as the anchor before any branch, so a detail popup opens next
            // to the seat that was tapped.
            if (prop != null) {
                if (mysteryMgr != null) {
                    mysteryMgr.setAnchorView(seatView);
                }
                // Worked cases: a prop with d == 0 shows its details. A prop with d == 1 shows the
                // can't-date toast when mystery mode is on, and otherwise sends propUseMsg(prop.a)
                // through the room controller.
                if (prop.d == 0) {
                    if (mysteryMgr != null) {
                        mysteryMgr.showDetail(prop);
                    }
                } else {
                    if (AppConfig.getInstance().isMystery()) {
                        CommonUtils.showToast(getString(R.string.kk_mystery_cant_date));
                    } else {
                        ((RoomController) getRoomInfo()).sendAction(MsgBuilder.propUseMsg(prop.a));
                    }
                }
            }
        }

        // A long press always shows details, whatever the value of prop.d, unlike a tap.
        @Override
        public void onPropLongClick(PropInfo prop, View seatView) {
            if (prop != null) {
                // show prop info
                if (mysteryMgr != null) {
                    mysteryMgr.setAnchorView(seatView);
                }
                if (mysteryMgr != null) {
                    mysteryMgr.showDetail(prop);
                }
            }
        }

        // Null props are dropped here; all other props are passed to the chat view with their seat
        // index and owner.
        @Override
        public void onPropAction(long seatIndex, String userId, PropInfo prop, boolean isSelf) {
            if (prop != null) {
                chatView.onPropAction(seatIndex, userId, prop, isSelf);
            }
        }

        // The -84dp offset is stored before chatView is checked, so onLayoutChanged can apply it
        // again once a chat view exists or after a relayout.
        @Override
        public void onPropsShown() {
            chatViewOffset = -CommonUtils.dp(84.0F);
            if (chatView != null) {
                IMLog.print("kqm", "showPropsRootView---moveChatViewHeight");
                chatView.moveChatViewHeight(chatViewOffset);
            }
        }

        // A zero offset turns off the reapply step in onLayoutChanged, and resetChatView undoes
        // the earlier move.
        @Override
        public void onPropsHidden() {
            chatViewOffset = 0;
            if (chatView != null) {
                chatView.resetChatView();
            }
        }

    };

    /**
     * Vertical chat shift in pixels. It is 0 while the props panel is hidden and -84dp, converted
     * with CommonUtils.dp, while it is shown.
     */
    private int chatViewOffset = 0;

    /**
     * Connects the gift panel to the room: it sends gifts, runs combo PK hits, and handles panel
     * visibility and dialogs.
     */
    PkRoomHost.GiftPanelListener giftListener = new PkRoomHost.GiftPanelListener() {

        @Override
        public void onGiftSelected(Gift gift, RankUser dest, int count) {
            if (userManager != null) {
                userManager.sendGift(gift, dest, count, false);
            }
        }

        // Gift sending is allowed exactly when the base class would allow a mic request.
        @Override
        public boolean canSend() {
            return canRequestMic();
        }

        @Override
        public void onUserClick(long userId) {
            showUserProfile(userId);
        }

        // Binds the combo to the user manager, then sends a happy PK hit. In the four-three layout
        // the hit is sent at once. In other layouts it is deferred until the gift panel hides.
        @Override
        public void onComboStart(final ComboInfo cInfo) {
            if (userManager != null) {
                userManager.bindComboInfo(cInfo);
            }
            if (happyPkMgr != null) {
                if (happyPkMgr.isFourThreeLayout()) {
                    // The PK check is made at send time, so a combo outside happy PK mode sends
                    // nothing.
                    if (isHappyPkMode()) {
                        ((RoomController) getRoomInfo()).sendAction(MsgBuilder.pkHitMsg(getRoomId(), 0, 1));
                    }
                } else {
                    // The deferred task checks isHappyPkMode again when it runs. If the PK ends
                    // before the panel hides, no hit is sent.
                    pendingTask = new PendingTask() {
                        public void execute() {
                            if (isHappyPkMode()) {
                                ((RoomController) getRoomInfo()).sendAction(MsgBuilder.pkHitMsg(getRoomId(), 0, 1));
                            }
                        }
                    };
                }
            }

        }

        @Override
        public void onGiftPanelClose() {
            if (userManager != null) {
                userManager.dismissPopups();
            }
        }

        // Suspends the PK host while the panel is away, then flushes the combo hit that
        // onComboStart deferred.
        @Override
        public void onGiftPanelHide() {
            if (pkRoomHost != null) {
                pkRoomHost.suspend();
            }
            // The task is cleared after it runs, so each deferred hit is sent at most once.
            if (pendingTask != null) {
                pendingTask.execute();
                pendingTask = null;
            }

        }

        @Override
        public void onGiftPanelShow() {
            if (pkRoomHost != null) {
                pkRoomHost.resume();
            }
        }

        // Locks micLock while a gift dialog is open; onDialogClose unlocks it. The two must stay
        // paired.
        @Override
        public void onDialogOpen() {
            if (micLock != null) {
                micLock.lock();
            }
        }

        @Override
        public void onDialogClose() {
            if (micLock != null) {
                micLock.unlock();
            }
        }

        // A visible combo shows the side panels in the same way dance PK start does.
        @Override
        public void onComboShow(ComboInfo cInfo) {
            hostView.post(new Runnable() {
                public void run() {
                    if (leftPanel != null) {
                        leftPanel.setShown(true);
                    }
                    if (rightPanel != null) {
                        rightPanel.setActive(true);
                    }
                }
            });
        }

        // The pending user is cleared right away, not inside the post. The panel hiding and props
        // dismissal that follow are posted.
        @Override
        public void onComboHide(ComboInfo cInfo) {
            pendingUserId = -1;
            hostView.post(new Runnable() {
                public void run() {
                    if (leftPanel != null) {
                        leftPanel.setShown(false);
                    }
                    if (rightPanel != null) {
                        rightPanel.setActive(false);
                    }

                    if (propsPanel != null && propsPanel.isShowing()) {
                        propsPanel.dismiss();
                    }
                }
            });
        }

        // Ids of zero or below are ignored. A valid id is stored on the UI queue, then the
        // one-shot pendingCallback runs and is cleared, and the mystery panel is marked hidden.
        @Override
        public void onPendingUser(long userId) {
            if (userId > 0) {
                hostView.post(new Runnable() {
                    public void run() {
                        pendingUserId = userId;
                        if (pendingCallback != null) {
                            pendingCallback.execute();
                            pendingCallback = null;
                        }
                        if (mysteryMgr != null) {
                            mysteryMgr.markHidden();
                        }
                    }
                });
            }
        }

        @Override
        public void onUserHeadClick(long userId) {
            showUserProfile(userId);
        }

        @Override
        public void onUserCard(long userId) {
            showUserCard(userId);
        }

        @Override
        public View getBarView() {
            return VertMicRoom.this.getBarView();
        }
    };

    /**
     * Connects the mic seat panel to the local seat manager for showing, hiding, layout, ending
     * and template changes.
     */
    PkRoomHost.MicSeatListener micSeatListener = new PkRoomHost.MicSeatListener() {
        @Override
        public void onMicShow() {
            // Showing the panel resets it and updates its layout before the end prompt is shown,
            // so the prompt appears over a freshly laid-out panel.
            if (micSeatMgr != null) {
                micPanelMgr.reset();
                micPanelMgr.updateLayout();
                micSeatMgr.showEndPrompt(true);
            }
        }

        @Override
        public void onMicHide() {
            // Hiding animates the local seat up. After the animation the seat manager finishes its
            // animation and the mic is marked full, which locks micLock through onMicFullChanged.
            if (micSeatMgr != null && micSeatMgr.getSeatView() != null) {
                micPanelMgr.updateLayout();
                micPanelMgr.animateMicUp(micSeatMgr.getSeatView(), new AnimListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        micSeatMgr.finishAnim();
                        micStateListener.onMicFullChanged(true);
                    }
                });
            }
        }

        // Bounds are updated on every layout pass. The local mic view is placed only when a seat
        // view exists, the seat manager is idle, its mic is active and the mic mode is 1 or 2.
        @Override
        public void onMicLayout(int l, int t, int r, int b) {
            if (micPanelMgr != null) {
                micPanelMgr.updateBounds(l, t, r, b);
                if (micSeatMgr != null && micSeatMgr.getSeatView() != null && !micSeatMgr.isBusy() && micSeatMgr.isMicActive() && (micSeatMgr.getMicMode() == 1
                                || micSeatMgr.getMicMode() == 2))
                    micPanelMgr.layoutMicView(micSeatMgr.getSeatView(), l, t, r, b);
            }
        }

        // In mic modes 1 and 2 the end prompt uses end=false, so confirming ends only the seat and
        // does not call stopMic on the room.
        @Override
        public void onMicEnd() {
            if (micSeatMgr != null) {
                micPanelMgr.hideMicPanel();
                if (micSeatMgr.getMicMode() == 1
                                || micSeatMgr.getMicMode() == 2)
                    confirmEndMic(false);
            }
        }

        @Override
        public boolean canRequestMic() {
            return VertMicRoom.this.canRequestMic(true);
        }

        // The last entry of the mic user id list is used as the seat index. For example, ids [11,
        // 22, 33] give applyTemplate(33, nextTemplate). The list must not be empty, because
        // get(size - 1) throws IndexOutOfBoundsException on an empty list.
        @Override
        public void onTemplateChanged(MicTemplateManager.TemplateKind nextTemplate) {
            ArrayList<Long> seatUserIds = micPanelMgr.getMicUserIds();
            Long seatIndex = seatUserIds.get(seatUserIds.size() - 1);
            micPanelMgr.applyTemplate(seatIndex.longValue(), nextTemplate);
        }
    };

    // Listener to sub views for host class to handle user click
    PkRoomHost.MicUserListener micUserListener = new PkRoomHost.MicUserListener() {

        // Seat taps open the profile with false as the second argument, which sets them apart from
        // the one-argument calls used elsewhere in this class.
        @Override
        public void onUserTap(long userId) {
            showUserProfile(userId, false);
        }

        @Override
        public void onUserCard(long userId) {
            showUserCard(userId);
        }

        @Override
        public void onUserCardDismiss(Long userId) {
        }

        // Animates the local user's seat into the panel. The animating flag is set when the
        // animation starts, and finishAnim runs when it ends.
        @Override
        public void onMicAttach() {
            if (micSeatMgr != null && micSeatMgr.getSeatView() != null) {
                micPanelMgr.animateSeatIn(AppSettings.getInstance().getUserId(), micSeatMgr.getSeatView(),
                                          new AnimListenerAdapter() {

                                              @Override
                                              public void onAnimationStart(Animator animation) {
                                                  super.onAnimationStart(animation);
                                                  micSeatMgr.setAnimating(true);
                                              }

                                              @Override
                                              public void onAnimationEnd(Animator animation) {
                                                  micSeatMgr.finishAnim();
                                              }

                                          });
            }
        }

        // When another user toggles, seat refreshes are suppressed and the local mic animates down
        // with micAnimListener. Its end callback then reports updateMicState(true). When the local
        // user toggles, the local seat animates out, is disabled and refreshed, and the mic is
        // marked not full.
        @Override
        public void onMicToggle(long userId) {
            if (userId != AppSettings.getInstance().getUserId()) {
                if (micSeatHelper != null) {
                    micSeatHelper.setSuppressRefresh(true);
                }
                if (micSeatMgr != null && micSeatMgr.getSeatView() != null) {
                    micPanelMgr.animateMicDown(micSeatMgr.getSeatView(), micAnimListener);
                }
            } else {
                micPanelMgr.animateSeatOut(userId, micSeatMgr.getSeatView(),
                                           new AnimListenerAdapter() {

                                               @Override
                                               public void onAnimationEnd(Animator animation) {
                                                   micSeatMgr.setSeatEnabled(false);
                                                   micSeatMgr.refreshSeat();
                                                   micStateListener.onMicFullChanged(false);
                                               }

                                           });
            }
        }

        // For another user, refreshes are turned back on and, if a preview view exists, the mic
        // state is reported as off. Without the seat manager or a preview view the method returns
        // early. In all other cases the local seat animates out if a request is still pending.
        @Override
        public void onMicCancel(long userId) {
            if (userId != AppSettings.getInstance().getUserId()) {
                if (micSeatHelper != null) {
                    micSeatHelper.setSuppressRefresh(false);
                }
                if (micSeatMgr == null || micSeatMgr.previewView == null) {
                    return;
                }
                if (micSeatHelper != null) {
                    micSeatHelper.updateMicState(false, micSeatMgr.getMicMode());
                }
            }

            if (micSeatMgr.isMicPending()) {
                micPanelMgr.animateSeatOut(AppSettings.getInstance().getUserId(), micSeatMgr.getSeatView(),
                                           new AnimListenerAdapter() {
                                               public void onAnimationEnd(Animator animation) {

                                                   micSeatMgr.setSeatEnabled(false);
                                                   micSeatMgr.refreshSeat();
                                                   micStateListener.onMicFullChanged(false);
                                               }
                                           });
            }
        }

        @Override
        public void onMicCheck() {
            // Animates the seat out when the manager exists and the mic is active.
            if (micSeatMgr != null && micSeatMgr.isMicActive()) {
                micPanelMgr.animateSeatOut(AppSettings.getInstance().getUserId(), micSeatMgr.getSeatView(), null);
            }
        }

        // Back is consumed, and the top panel dismissed, while a popup or the chat panel is shown.
        // Otherwise false lets the caller handle back.
        @Override
        public boolean onBackPressed() {
            if (popupShowing || chatView.getPanel().isShown()) {
                dismissTopPanel();
                return true;
            }
            return false;
        }
    };

    /**
     * Shared by onMicToggle and onRefreshSeats. The start callback clears the animating flag, and
     * the end callback reports the mic as on with the current mode.
     */
    AnimListenerAdapter micAnimListener = new AnimListenerAdapter() {

        @Override
        public void onAnimationStart(Animator animation) {
            micSeatMgr.setAnimating(false);
        }

        @Override
        public void onAnimationCancel(Animator animation) {
            IMLog.log("TEST", "onAnimationCancel **** ");
        }

        @Override
        public void onAnimationEnd(Animator animation) {
            IMLog.log("TEST", "onAnimationEnd **** ");
            if (micSeatHelper != null) {
                micSeatHelper.updateMicState(true, micSeatMgr.getMicMode());
            }
        }
    };

    /**
     * Receives seat state from MicSeatManager and turns it into panel animations, the mic_full tag
     * and micLock changes.
     */
    MicSeatManager.MicSeatCallback micStateListener = new MicSeatManager.MicSeatCallback() {

        // The last full state applied to the tags and lock. It is read and written only inside the
        // runnable posted by onMicFullChanged, so repeated calls with the same value change
        // nothing.
        boolean micFull = false;

        // Prepares and hides the panel, then picks an animation. Example: mode 1 takes the
        // animate-down branch. Mode 2 with a full panel also animates down. Mode 2 with free seats
        // and the local user already seated takes the animate-out branch.
        @Override
        public void onMicOn() {
            if (micSeatMgr != null && micSeatMgr.getSeatView() != null) {
                micPanelMgr.prepareForMic();
                micPanelMgr.hideMicPanel();

                if (micSeatMgr.getMicMode() == 1 || (micSeatMgr.getMicMode() == 2
                                            && (micPanelMgr.isSeatFull()
                                               || (!micPanelMgr.isOnMic(AppSettings.getInstance().getUserId()))))) {

                    // Before animating down, an open request is cancelled if the local user holds
                    // no seat.
                    if (!micPanelMgr.isOnMic(AppSettings.getInstance().getUserId())) {
                        micSeatHelper.cancelRequest();
                    }
                    micPanelMgr.animateMicDown(micSeatMgr.getSeatView(), new AnimListenerAdapter() {

                        @Override
                        public void onAnimationEnd(Animator animation) {
                            micSeatMgr.setSeatEnabled(true);
                            micStateListener.onMicFullChanged(false);
                        }

                    });
                } else {
                    micPanelMgr.animateSeatOut(AppSettings.getInstance().getUserId(), micSeatMgr.getSeatView(),
                                               new AnimListenerAdapter() {
                                                   public void onAnimationEnd(Animator animation) {
                                                       micSeatMgr.setSeatEnabled(false);
                                                       micSeatMgr.refreshSeat();
                                                       micStateListener.onMicFullChanged(false);
                                                   }
                                               });
                }
            }
        }

        // Mic off animates the seat up and marks the mic full, following the same path as
        // onMicHide.
        @Override
        public void onMicOff() {
            if (micSeatMgr != null && micSeatMgr.getSeatView() != null) {
                micPanelMgr.animateMicUp(micSeatMgr.getSeatView(), new AnimListenerAdapter() {
                    public void onAnimationEnd(Animator animation) {
                        micSeatMgr.finishAnim();
                        micStateListener.onMicFullChanged(true);
                    }
                });
            }
        }

        // The helper always gets the new invite state and mode. Only an invitation hides the mic
        // panel.
        @Override
        public void onSeatChanged(boolean invited, int micMode) {
            if (micSeatHelper != null) {
                micSeatHelper.updateMicState(invited, micMode);
            }
            if (invited) {
                micPanelMgr.hideMicPanel();
            }
        }

        @Override
        public void onEndMicPrompt(boolean end) {
            confirmEndMic(end);
        }

        // Posted to hostView. With an active mic the seat animates down through micAnimListener.
        // Otherwise no animation runs, and the animating flag is set and then finished directly.
        @Override
        public void onRefreshSeats() {
            hostView.post(new Runnable() {
                public void run() {
                    if (micSeatMgr != null && micSeatMgr.getSeatView() != null && micSeatMgr.isMicActive()) {
                        micPanelMgr.animateMicDown(micSeatMgr.getSeatView(), micAnimListener);
                    } else {
                        micSeatMgr.setAnimating(true);
                        micSeatMgr.finishAnim();
                    }
                }
            });
        }

        // forceIdle and suppression change at once, while the tag and lock change later on the UI
        // queue and only on a real change. Example: true, true, false adds mic_full and locks
        // once, then removes it and unlocks once, so lock and unlock stay balanced.
        @Override
        public void onMicFullChanged(final boolean full) {
            if (micSeatHelper != null) {
                micSeatHelper.setForceIdle(full);
            }
            if (micPanelMgr != null) {
                micPanelMgr.setSuppressed(full);
            }

            hostView.post(new Runnable() {
                public void run() {
                    if (micStateTags != null) {
                        if (full) {
                            if (!micFull) {
                                micFull = true;
                                micStateTags.addTag("mic_full");
                                micStateTags.onFull();
                                micLock.lock();
                            }
                        } else {
                            if (micFull) {
                                micFull = false;
                                micStateTags.removeTag("mic_full");
                                micStateTags.onNotFull();
                                micLock.unlock();
                            }
                        }
                    }
                }
            });
        }

        // Uses the same availability check, canRequestMic(true), as the seat listener's
        // canRequestMic.
        @Override
        public boolean checkMicAvailable() {
            return canRequestMic(true);
        }

        // Only switching the room off while seats are visible triggers a relayout, and
        // runWhenReady defers it.
        @Override
        public void onRoomOpenSwitch(boolean on) {
            if (!on && isSeatVisible()) {
                runWhenReady(new Runnable() {
                    @Override
                    public void run() {
                        if (micPanelMgr != null) {
                            micPanelMgr.relayout();
                        }
                    }
                });
            }
        }
    };

    /**
     * Receives preview and RTC engine events. Stream settings are saved to PushPreferences, render
     * surfaces are sent to the local or remote seat, and each engine error resets the local mic.
     */
    PreviewListener rtcListener = new PreviewListenerAdapter() {

        @Override
        public void onCameraSwitch() {

        }

        @Override
        public void onErrorConnect() {
        }

        @Override
        public void onMicMute(boolean muted) {
        }

        @Override
        public void onFlashToggle() {
        }

        @Override
        public void onBeautyToggle() {
        }

        @Override
        public void onFilterChange() {
        }

        @Override
        public void onStreamReset() {
        }

        @Override
        public void onPushStart() {
        }

        @Override
        public void onPushStop() {
        }

        // The bitrate, frame rate, resolution, facing and mirror callbacks each store the reported
        // value in the PushPreferences singleton.
        @Override
        public void onBitrate(int bitrate) {
            PushPreferences.getInstance().setBitrate(bitrate);
        }

        @Override
        public void onFrameRate(int frameRate) {
            PushPreferences.getInstance().setFrameRate(frameRate);
        }

        @Override
        public void onResolution(int resolution) {
            PushPreferences.getInstance().setResolution(resolution);
        }

        @Override
        public void onFacing(int facing) {
            PushPreferences.getInstance().setCameraFacing(facing);
        }

        @Override
        public void onMirror(int mirror) {
            PushPreferences.getInstance().setMirror(mirror);
        }

        // The local user's surface becomes the seat manager's preview. Any other user's surface is
        // bound to that user's panel seat, and the presenter is then told that the user is
        // rendering.
        @Override
        public void onRenderViewCreated(long userId, SurfaceView surfaceV) {
            IMLog.log(TAG, "onCreateRenderView **** userId = " + userId + " ** surfaceV = " + surfaceV);
            if (userId == AppSettings.getInstance().getUserId()) {
                if (micSeatMgr != null) {
                    micSeatMgr.setPreviewView(surfaceV);
                }
            } else {
                if (micPanelMgr != null) {
                    micPanelMgr.bindSurface(userId, surfaceV);
                }

                if (micPresenter != null) {
                    micPresenter.onUserRender(userId);
                }
            }
        }

        @Override
        public void onRenderViewDestroyed(long userId, SurfaceView surfaceView) {

        }

        // The seat manager is told once the RTC channel join succeeds; the channel and uid are
        // only logged.
        @Override
        public void onJoinChannelSuccess(String channel, int uid) {
            IMLog.log(TAG, "onJoinChannelSuccess **** channel = " + channel + " ** uid = " + uid);
            if (micSeatMgr != null) {
                micSeatMgr.onChannelJoined();
            }
        }


        @Override
        public void onUserJoined(int uid) {
            IMLog.log(TAG, "onUserJoined ****** uid = " + uid);
        }

        // A remote user going offline removes that user's seat from the panel. The reason code is
        // not used.
        @Override
        public void onUserOffline(long uid, int reason) {
            IMLog.log(TAG, "onUserOffline ****** uid = " + uid);
            if (micPanelMgr != null) {
                micPanelMgr.removeUser(uid);
            }
        }

        @Override
        public void onAudioVolume(IRtcEngineEventHandler.AudioVolumeInfo[] infos, int totalVolume) {
            IMLog.log(TAG, "onAudioVolumeIndication ******  ");
        }

		@Override
		public void onConnectionLost() {

		}

		@Override
		public void onReconnect() {

		}

        @Override
        public void onError(int err) {
            IMLog.log(TAG, "onError errorCode = " + err);
        }

        // Each channel or engine failure below follows the same pattern: log, show a posted error
        // toast, then reset the local mic.
        @Override
        public void onInvalidChannelName() {
            IMLog.log(TAG, "onInValidChannelName ****  ");
            showErrorToast(R.string.kk_meshow_agora_engine_err_invalid_channel_name);
            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }

        @Override
        public void onLookUpRejected() {
            IMLog.log(TAG, "onLookUpChannelRejected ****  ");
            showErrorToast(R.string.kk_meshow_agora_engine_err_lookup_channel_rejected);
            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }

        @Override
        public void onOpenChannelRejected() {
            IMLog.log(TAG, "onOpenChannelRejected ****  ");
            showErrorToast(R.string.kk_meshow_agora_engine_err_open_channel_rejected);
            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }

        @Override
        public void onLoadEngineFailed() {
            IMLog.log(TAG, "onLoadMediaEngineFailed ****  ");
            showErrorToast(R.string.kk_meshow_agora_engine_err_load_media_engine_failed);
            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }

        @Override
        public void onStartCallFailed() {
            IMLog.log(TAG, "onStartCallFailed ****  ");
            showErrorToast(R.string.kk_meshow_agora_engine_err_start_call_failed);
            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }

        // A camera open failure shows the camera permission tip instead of a toast, and skips it
        // when there is no context. The mic is reset in both cases.
        @Override
        public void onOpenCameraFailed() {
            IMLog.log(TAG, "onOpenCameraFailed ****  ");
            if (getContext() != null) {
                CommonUtils.showTip(getContext(), R.string.kk_permission_camera);
            }

            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }

        @Override
        public void onCameraError() {
            IMLog.log(TAG, "onAgoraCameraError ****  ");
            showErrorToast(R.string.kk_meshow_agora_engine_err_open_camera_failed);
            if (micSeatMgr != null) {
                micSeatMgr.resetMic();
            }
        }
    };

    /**
     * Both factory hooks return the same VertRoomManager type, because createManager delegates to
     * createAudioManager.
     */
    @Override
    protected VertRoomManagerBase createManager() {
        return createAudioManager();
    }

    /**
     * Returns false while the PK manager is not yet assigned. It logs on every call, and
     * getChatViewHeight and getRoomBackground call it often.
     */
    public boolean isHappyPkMode() {
        IMLog.log(TAG, "isHappyPKMode *** mRoomPKManager = " + happyPkMgr);
        return happyPkMgr != null && happyPkMgr.isPkActive();
    }

    public boolean isDancePkMode() {
        IMLog.log(TAG, "isDancePKMode *** mRoomDancePKManager = " + dancePkMgr);
        return dancePkMgr != null && dancePkMgr.isActive();
    }

    @Override
    protected View inflateContentView(LayoutInflater layoutInflater, ViewGroup parent, Bundle savedInstanceState) {
        return layoutInflater.inflate(R.layout.kk_meshow_vert_for_mic, parent, false);
    }

    @Override
    protected VertRoomManager createAudioManager() {
        return new VertRoomManager(getRoomContext(), getRoomConfig());
    }

    /**
     * The user manager is always a RoomUserManager. The socket callbacks rely on this when they
     * cast userManager without a type check.
     */
    @Override
    protected BaseUserManager createRoomManager() {
        return new RoomUserManager(getRoomContext(), contentView, initRoomGiftListener(),
                                   roomSession, roomInfoProvider, getRoomId(), getRoomType(), getRoomProxy());
    }

    /**
     * The base runs first, then the helper gets the mic index. Index 0 clears the foreground flag
     * and locks the mic. For PK, mode 2 always ends happy PK and resets dance PK, mode 1 does so
     * only if that PK is active, and other modes leave it alone. The background is set after that
     * step.
     */
    @Override
    public void onRoomOnlineOrOffline(int index, boolean opened, long owner, int micMode) {
        super.onRoomOnlineOrOffline(index, opened, owner, micMode);
        if (micSeatHelper != null) {
            micSeatHelper.setMicIndex(index);
        }

        if (index == 0) {
            KKCommonApplication.getInstance().clearForeground();
            micLock.setLocked(true);
        }

        if (happyPkMgr != null) {
            if (micMode == 2) {
                happyPkMgr.endPk();
            } else if (micMode == 1) {
                if (isHappyPkMode()) {
                    happyPkMgr.endPk();
                }
            }
            if (getRoomInfo() != null) {
                ((RoomController) getRoomInfo()).setRoomBackground(getRoomBackground());
            }
        }

        if (dancePkMgr != null) {
            if (micMode == 2) {
                IMLog.log(TAG, "pxn ** call resetDanceState 1");
                dancePkMgr.reset();
            } else if (micMode == 1) {
                if (isDancePkMode()) {
                    IMLog.log(TAG, "pxn ** call resetDanceState 2");
                    dancePkMgr.reset();
                }
            }
            if (getRoomInfo() != null) {
                ((RoomController) getRoomInfo()).setRoomBackground(getRoomBackground());
            }
        }
    }

    /**
     * Uses snsListener, which initSocketListener assigns, so this must not run before the socket
     * listener is created.
     */
    @Override
    public void refreshMicState() {
        super.refreshMicState();
        snsListener.setRoomSource(getRoomType());
    }

    /**
     * super runs first because micRequest, pkPanel and pkProps come from the base class. On a
     * first call, micPanelMgr is built while happyPkMgr and dancePkMgr are still null, so
     * getChatViewHeight returns the base height.
     */
    @Override
    protected void initManagers() {
        super.initManagers();
        micPanelMgr = new MicPanelManager(contentView, getRoomInfo(), getChatViewHeight(), micUserListener);
        micSeatHelper = micRequest;
        micSeatMgr = new MicSeatManager(getRoomContext(), contentView, getRoomId(), getRoomType(), (RoomController) getRoomInfo(), rtcListener, micStateListener, roomSession);
        happyPkMgr = pkPanel;
        mysteryMgr = pkProps;
        dancePkMgr = new DancePkManager(getRoomContext(), contentView.findViewById(R.id.dance_pk_punish_info), getRoomId(),
                                        getRoomProxy(), dancePkListener);
    }

    /**
     * In either PK mode the chat height is fixed at 83dp, the same value used for the seat layout.
     */
    @Override
    protected int getChatViewHeight() {
        return isHappyPkMode() || isDancePkMode() ? CommonUtils.dp(83.0F) : super.getChatViewHeight();
    }

    /**
     * Either PK mode uses the kk_meshow_pk_bg drawable; otherwise the base background is used.
     */
    @Override
    public Drawable getRoomBackground() {
        return isHappyPkMode() || isDancePkMode() ?
               ResourceUtil.getDrawable("kk_meshow_pk_bg") :
               super.getRoomBackground();
    }

    /**
     * After the base relayout, a nonzero offset stored by onPropsShown is applied again, so the
     * chat stays raised above the props panel.
     */
    @Override
    public void onLayoutChanged(int w, int h) {
        super.onLayoutChanged(w, h);
        if (chatViewOffset != 0 && chatView != null) {
            IMLog.print("kqm", "onSurfaceViewChanged---moveChatViewHeight");
            chatView.moveChatViewHeight(chatViewOffset);
        }
    }

    /**
     * Wraps the base popup listener and passes every call through unchanged. Only onDismiss adds
     * work: it also closes the happy PK rank popup.
     */
    @Override
    protected RoomMemberPopup.OnMenuActionListener createPopLayoutListener() {
        final RoomMemberPopup.OnMenuActionListener base = super.createPopLayoutListener();

        return new RoomMemberPopup.OnMenuActionListener() {
            @Override
            public void onMenuAction(int i, long l, String s, boolean b, String s1,
                                     boolean isInviteSeatMember) {
                base.onMenuAction(i, l, s, b, s1, isInviteSeatMember);
            }

            @Override
            public void onReport(ReportInfo reportInfo) {
                base.onReport(reportInfo);
            }

            @Override
            public void onReportSelected(ReportInfo reportInfo) {
                base.onReportSelected(reportInfo);
            }

            @Override
            public void onDismiss() {
                base.onDismiss();
                if (happyPkMgr != null) {
                    happyPkMgr.dismissRankPopup();
                }
            }
        };
    }

    /**
     * The presenter is kept in micPresenter because the render callback, onMicClicked and
     * onUserOnMic use it directly.
     */
    @Override
    protected AudienceListManager createOnMicManager() {
        micPresenter = new MicRoomPresenter(getRoomContext(), contentView, (RoomManager) getRoomInfo(),
                                            initRoomAudienceListener());
        return micPresenter;
    }

    /**
     * The foreground flag is cleared after base teardown, so it does not stay set after the room
     * is destroyed.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        KKCommonApplication.getInstance().clearForeground();
    }

    @Override
    protected GiftManager createSeatLayout() {
        return new SeatLayoutManager(getRoomContext(), contentView, getRoomId(),
                                     CommonUtils.dp(83.0F), getSeatMargin(), true);
    }

    /**
     * The screen-toggle item, with id 8, is added only outside replay, while the app is not in the
     * foreground state and when the room type is not 9. Its checked flag is the opposite of
     * isLand.
     */
    @Override
    protected void addScreenMenuItem(RightMenu.MenuBuilder builder, boolean isLand) {
        if (!isReplay && !KKCommonApplication.getInstance().isForeground() && getRoomType() != 9) {
            builder.addItem(new RightMenu.MenuItem(8,
                    ResourceUtil.getString(R.string.kk_room_menutitle_screen_h), R.drawable.kk_room_menu_screen_h, !isLand,
                    new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            screenToggle.toggle();
                        }
                    }));
        }
    }

    /**
     * When the mic is open, a click shows the presenter's mic state. In mode 0 it also rebuilds
     * the panel layout, and it refreshes the seat layout whenever the seat manager exists. A click
     * while the mic is closed goes to the base handling.
     */
    @Override
    protected PkRoomHost.MicStateCallback initRoomAudienceListener() {
        return new PkRoomHost.MicStateAdapter(super.initRoomAudienceListener()) {
            @Override
            public void onMicClicked(boolean opened) {
                if (micOpen) {
                    micPresenter.showMicState();

                    if (micSeatMgr != null) {
                        // reset mic panel layout
                        if (micPanelMgr != null && micSeatMgr.getMicMode() == 0) {
                            micPanelMgr.reset();
                            micPanelMgr.updateLayout();
                        }
                        micSeatMgr.refreshLayout();
                    }
                } else {
                    super.onMicClicked(opened);
                }

            }
        };
    }

    /**
     * Adds user loading to the base gift listener. The loaded user is cached only when the user
     * manager is a RoomUserManager.
     */
    @Override
    protected PkRoomHost.GiftListListener initRoomGiftListener() {
        return new PkRoomHost.RoomDataAdapter(super.initRoomGiftListener()) {
            @Override
            public void onLoadUser(long userId) {
                RoomLoader.loadUser(new RoomLoader.UserRequest(userId), new RoomLoader.UserCallback() {

                    @Override
                    public void onResult(RankUser user) {
                        if (userManager instanceof RoomUserManager) {
                            ((RoomUserManager) userManager).cacheGiftUser(user);
                        }
                    }
                });
            }
        };
    }

    /**
     * Exit locks the mic, opens the room card and records an analytics event. Refresh shows the
     * room's own user card. Back asks to end the mic when the mic mode is non-zero, and otherwise
     * falls back to the default.
     */
    @Override
    protected TopLineManager createTopLineManager(View rootView) {
        NavCallback navCallback = new NavCallback(topLineHost) {

            @Override
            public void onExit() {
                micLock.lock();
                micCardManager.show(getRoomId());
                Analytics.track(getRoomContext(), "300", "30005");
            }

            @Override
            public void onRefresh() {
                showUserCard(getRoomId());
            }

            @Override
            public void onBack() {
                // end=true means that confirming the dialog also calls stopMic on the room, not
                // only endMic on the seat.
                if (micSeatMgr != null && micSeatMgr.getMicMode() != 0)
                    confirmEndMic(true);
                else super.onBack();
            }
        };

        return new UserCardManager((RoomController) getRoomProxy(), getActivity(), rootView,
                                   navCallback);
    }

    /**
     * Bar scrolls move the mic panel. A bar tap follows the same end-mic rule as back: it shows
     * the confirm dialog when the mode is non-zero and otherwise falls back to the default.
     */
    @Override
    protected PkRoomHost.BarListener createRoomMicListener() {
        return new PkRoomHost.BarListenerAdapter(super.createRoomMicListener()) {
            public void onBarScroll(float distanceX, float distanceY) {
                micPanelMgr.onScroll(distanceX, distanceY);
            }

            public void onBarTap() {
                if (micSeatMgr != null && micSeatMgr.getMicMode() != 0)
                    confirmEndMic(true);
                else super.onBarTap();
            }
        };
    }

    /**
     * Wraps the base socket listener and keeps it in snsListener so refreshMicState can update its
     * room source. Most mic events are forwarded to the VertStateHub singleton before any local
     * handling.
     */
    @Override
    public SocketMessageListener initSocketListener() {
        snsListener = new SnsRoomListener(super.initSocketListener(), getRoomType()) {
            @Override
            public void onChatMessage(JSONObject msg) {
                if (isHappyPkMode() || isDancePkMode()) {
                    // do not show message when in PK/Dance mode
                } else {
                    super.onChatMessage(msg);
                }
            }

            @Override
            public void onMicCountChanged(int count) {
                VertStateHub.getInstance().onMicCountChanged(count);
            }

            // The hub is notified and micOpen is stored before the layout mode is set. Opening
            // hides the room controls, and closing clears the foreground flag.
            @Override
            public void onMicModeChanged(boolean opened) {
                VertStateHub.getInstance().onMicModeChanged(opened);
                micOpen = opened;
                panelManager.setLayoutMode(isMicLayout());
                if (opened)
                    roomControls.hideControls();
                else KKCommonApplication.getInstance().clearForeground();
            }

            // A panel relayout is posted only when a request is waiting and the local mic is not
            // yet active. The right panel shows only with more than one seated user: [owner, u1]
            // shows it, while null or a single entry hides it.
            @Override
            public void onMicListChanged(long owner, ArrayList<Long> seatedUsers, ArrayList<Long> pendingUsers) {
                VertStateHub.getInstance().onMicListChanged(owner, seatedUsers, pendingUsers);
                if (micSeatMgr != null && !micSeatMgr.isMicActive() && micSeatMgr.isRequested()) {
                    hostView.post(new Runnable() {
                        @Override
                        public void run() {
                            micPanelMgr.updateLayout();
                        }
                    });
                }

                if (rightPanel != null) {
                    rightPanel.setShown(seatedUsers != null && seatedUsers.size() > 1);
                }

            }

            @Override
            public void onMicMessage(String message) {
                VertStateHub.getInstance().onMicMessage(message);
            }

            @Override
            public void onMicTypeChanged(int status) {
                VertStateHub.getInstance().onMicTypeChanged(status);
            }

            // The user's cached gift entry is removed. When the local user leaves the mic, the
            // foreground flag is cleared and the mic is locked, which reverses what onUserOnMic
            // does.
            @Override
            public void onUserOffMic(long userId, int seatIndex) {
                VertStateHub.getInstance().onUserOffMic(userId, seatIndex);
                ((RoomUserManager) userManager).removeCachedUser(userId);
                if (userId == AppSettings.getInstance().getUserId()) {
                    KKCommonApplication.getInstance().clearForeground();
                    micLock.setLocked(true);
                }
            }

            // Only the side effects of the check matter here; its result is discarded.
            @Override
            protected void onLeaveRoom() {
                canRequestMic(true);
            }

            // Clears the foreground flag, updates the layout mode and locks the mic, the same ways
            // the local user's off-mic path locks it.
            @Override
            public void onMicClosed() {
                VertStateHub.getInstance().onMicClosed();
                KKCommonApplication.getInstance().clearForeground();
                panelManager.setLayoutMode(isMicLayout());
                micLock.setLocked(true);
            }

            // Every new seat holder is merged into the presenter and selected in the user manager.
            // For the local user, the request helper is reset, the foreground flag is set, the mic
            // is unlocked and the layout is updated.
            @Override
            public void onUserOnMic(RankUser user) {
                micPresenter.mergeExisting(user);
                ((RoomUserManager) userManager).onUserSelected(user);
                if (user.getUserId() == AppSettings.getInstance().getUserId()) {
                    if (micSeatHelper != null) {
                        micSeatHelper.reset();
                    }
                    KKCommonApplication.getInstance().setForeground();
                    micLock.setLocked(false);
                    panelManager.setLayoutMode(isMicLayout());
                }
            }

            @Override
            public void onMicStateChanged(long userId, int status) {
                VertStateHub.getInstance().onMicStateChanged(userId, status);
            }

            @Override
            public void onUserVoiceChanged(long userId, int seatIndex) {

            }

            // A failed mic request is reported to the hub as a close, then the VIP tip dialog is
            // posted.
            @Override
            public void onMicFailed() {
                VertStateHub.getInstance().onMicClosed();
                hostView.post(new Runnable(){
                    @Override
                    public void run() {
                        showVipTips();
                    }
                });
            }

            @Override
            public void onMicNotice(String message) {
                VertStateHub.getInstance().onMicNotice(message);
            }
        };
        return snsListener;
    }

    /**
     * Ends the local mic only when a non-zero mic mode is active; mode 0 does nothing.
     */
    @Override
    public void stopMicManager() {
        if (micSeatMgr != null && micSeatMgr.getMicMode() != 0)
            micSeatMgr.endMic();
    }

    /**
     * The base handles the response first. For a ResultHolder, flag -65497 ends the local mic when
     * the mode is non-zero, and all other flags are ignored.
     */
    @Override
    public void onResponse(BaseParser result) throws Exception {
        super.onResponse(result);
        if (result instanceof ResultHolder) {
            switch (result.getFlag()) {
                case -65497:
                    if (micSeatMgr != null && micSeatMgr.getMicMode() != 0)
                        micSeatMgr.endMic();
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * Negative resource keys are dropped. Valid ones are shown as a toast posted to hostView, so
     * the engine callbacks can call this method too.
     */
    private void showErrorToast(int key) {
        if (key >= 0) {
            final int resId = key;
            hostView.post(new Runnable() {
                public void run() {
                    CommonUtils.showToast(getRoomContext(), resId);
                }
            });
        }
    }

    /**
     * Builds the dialog on the hostView queue and keeps it in micEndDialog so the cancel button
     * can dismiss it. Confirming always ends the seat, also stops the room mic when end is true,
     * and records event 31802; cancelling records 31801.
     */
    final void confirmEndMic(final boolean end) {
        hostView.post(new Runnable() {
            public void run() {
                micEndDialog = CommonUtils.showConfirmDialog(getRoomContext(), null,
                                                             getStringRes(R.string.kk_meshow_mic_end_mic),
                                                             getStringRes(R.string.kk_meshow_mic_end_mic_done), new DialogInterface.OnClickListener() {

                                                                 @Override
                                                                 public void onClick(DialogInterface dialog, int which) {
                                                                     micSeatMgr.endMic();
                                                                     if (end) {
                                                                         ((RoomManager) getRoomInfo()).stopMic();
                                                                     }
                                                                     Analytics.record("318", "31802");
                                                                 }
                                                             }, getStringRes(R.string.kk_meshow_mic_end_mic_cancel), new DialogInterface.OnClickListener() {

                                                    @Override
                                                    public void onClick(DialogInterface dialog, int which) {
                                                        if (micEndDialog != null) {
                                                            micEndDialog.dismiss();
                                                        }
                                                        Analytics.record("318", "31801");
                                                    }
                                                }, true);
            }
        });
    }

    /**
     * Shows the non-VIP tip as HTML. The positive button calls buyVip for this room with 0, and
     * the negative button only dismisses. The dialog can be cancelled by back or an outside touch.
     */
    private void showVipTips() {
        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(getRoomContext());
        builder.setMessage(Html.fromHtml(((BaseKKRoom) getRoomContext()).getString(R.string.onlive_not_vip_tips)));
        builder.setMessageColor(R.color.kk_standard_pink);
        builder.setPositiveButton(R.string.onlive_buy_vip, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                buyVip(getRoomId(), 0);
            }
        });

        builder.setButtonColor(R.color.kk_room_text_gray);
        builder.setNegativeButton(R.string.kk_know, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (dialog != null)
                    dialog.dismiss();
            }
        });

        builder.setCancelable(true);
        builder.setCanceledOnTouchOutside(Boolean.valueOf(true));
        builder.create().show();
    }

    /**
     * The props panel is released after the base stop, and only if initManagers assigned it.
     */
    @Override
    protected void onStopRoom() {
        super.onStopRoom();

        if (mysteryMgr != null)
            mysteryMgr.release();
    }

}
