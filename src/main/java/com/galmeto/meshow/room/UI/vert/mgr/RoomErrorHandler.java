/*
 * Turns room server error codes, force-exit notices and connection exceptions into dialogs, toasts
 * or host callbacks for the room. onError maps a result code to an ErrorInfo of one of four kinds
 * and dispatches it, and all UI work is posted through uiHandler. Force-exit details are stashed
 * by saveForceInfo, or forceTag is set by a socket timeout in onException, and are acted on only
 * when a later result of 201 arrives. The single dialog field holds the last dialog shown, and
 * most paths dismiss it before opening another. Errors are reported only while showErrors is true,
 * which the room flags set at construction and onShow overrides.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.net.socket.parser.ForceExitParser;
import com.galmeto.kkcommon.room.RoomContext;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.util.RoomNavigator;

import java.net.SocketTimeoutException;
import java.net.UnknownHostException;

public class RoomErrorHandler extends BaseRoomManager {
    public static final String TAG = RoomErrorHandler.class.getSimpleName();
    private RoomContext roomContext;
    private Dialog dialog;
    private boolean actorMoneyToast = false;
    private long roomId;
    /**
     * Non-zero means a force-exit is pending: either the server tag from saveForceInfo, or 100
     * after a socket timeout. A value of 17 also triggers CommonUtils.onForcedExit. It is reset by
     * onRoomInfo and after the force-exit dialog is shown.
     */
    int forceTag;
    CharSequence forceMsg;
    /**
     * Arguments for the force-exit dialog, created on first need and kept across calls, so keys
     * from an earlier notice stay until overwritten.
     */
    Bundle dialogArgs;
    PkRoomHost.ErrorCallback roomListener;
    private boolean showErrors;

    public RoomErrorHandler(RoomContext context, PkRoomHost.ErrorCallback listener) {
        roomContext = context;
        roomListener = listener;
        // Bit 0x01 of the current room mode's flags decides whether errors are shown at start. For
        // example, flags 0x05 give true and 0x04 give false.
        showErrors = (roomContext.getRoomFlags(roomContext.getRoomMode()) & 0x01) == 0x01;
    }

    public void setActorMoneyToast(boolean actorMoneyToast) {
        this.actorMoneyToast = actorMoneyToast;
    }

    @Override
    public void onRoomInfo(RoomInfo room) {
        forceTag = 0;
        // room must be non-null here. Entering a room clears any pending force-exit from the
        // previous one.
        roomId = room.getRoomId();
    }

    @Override
    public void onShow(boolean isShow) {
        super.onShow(isShow);
        // A later visibility change replaces the flag-based setting from the constructor.
        showErrors = isShow;
    }

    public void saveForceInfo(ForceExitParser forceInfo) {
        if (dialogArgs == null) {
            dialogArgs = new Bundle();
        }
        // Only the first notice is kept while one is pending. A second ForceExitParser arriving
        // before the 201 result or onRoomInfo is ignored.
        if (forceTag == 0) {
            forceTag = forceInfo.getTag();
            forceMsg = forceInfo.getMessage();
            dialogArgs.putInt("forceTag", forceTag);
            dialogArgs.putCharSequence("forceTitle", forceInfo.getTitle());
            dialogArgs.putCharSequence("forceMsg", forceInfo.getMessage());
            dialogArgs.putCharSequence("forcePositiveStr", forceInfo.getPositiveText());
            dialogArgs.putCharSequence("forcePositiveUrl", forceInfo.getPositiveUrl());
            dialogArgs.putCharSequence("forceCancelStr", forceInfo.getCancelText());
            dialogArgs.putCharSequence("forceCancelUrl", forceInfo.getCancelUrl());
        }
    }

    public void onEventIgnored(RankUser queFrom, RankUser queTo, String pkId, int eventId) {

    }

    public void onError(int funType, int result) {
        com.galmeto.kkcommon.util.Logger.debug(TAG, "onError->" + result + ",functionId=" + funType);
        if (showErrors) {
            ErrorInfo errorInfo = null;
            switch (result) {
                case 101:
                    // Result 101 for function 10010299 is dropped silently, with no dialog or
                    // toast.
                    if (10010299 != funType) {
                        errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, com.galmeto.meshow.room.R.string.kk_room_not_connected);
                    } else {
                        return;
                    }
                    break;
                case 201:  // 被踢，强制退出
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, com.galmeto.meshow.room.R.string.kk_connect_close);
                    break;
                case 1:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_init_failed);
                    break;
                case 2:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_room_not_exists);
                    break;
                case 20020101:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_TOAST, R.string.kk_not_enter_room_yet);
                    break;
                case 20020102:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_TOAST, R.string.kk_not_login_room_yet);
                    break;
                case 20020103:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_room_login_failed);
                    break;
                case 20020104:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_room_not_exists);
                    break;
                case 20020105:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_TOAST, R.string.kk_already_login);
                    break;
                // These two results leave errorInfo null, so nothing is shown and the forceTag 17
                // check below is skipped too.
                case 20020109:
                case 20020110:

                    break;
                case 20020111:
                case 50010202:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_MONEY_NOT_ENOUGH, 0);
                    break;
                case 20020106:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_error_http_invalid_token);
                    break;
                case 20020107:
                    errorInfo = new ErrorInfo(ErrorType.LOGIN_OTHER, 0);
                    break;
                case 20020114:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_TOAST, R.string.kk_friend_logout_already);
                    break;
                case 20020115:
                    // 送直播间礼物时，无效的礼物
                    errorInfo = new ErrorInfo(ErrorType.SHOW_TOAST, R.string.kk_gift_not_exists);
                    break;
                case 20020118:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_TOAST, R.string.kk_send_from_to_same);
                    break;
                case 20020130:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_room_enter_disable);
                    break;
                case 20020131:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_logined_else);
                    break;
                case 20020133:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_room_mem_full);
                    break;
                // Any unlisted result falls back to the not-connected error dialog.
                default:
                    errorInfo = new ErrorInfo(ErrorType.SHOW_ERROR, R.string.kk_room_not_connected);
                    break;
            }

            // A 201 with no pending force-exit does nothing. The close message built above is not
            // dispatched, because the else-if below is skipped.
            if (result == 201) {
                if (forceTag != 0) {
                    if (forceTag == 17) {
                        CommonUtils.onForcedExit();
                    }
                    roomListener.onForceExit();
                    if (dialogArgs == null) {
                        dialogArgs = new Bundle();
                    }
                    // The message and tag are written again so the bundle matches the current
                    // fields, including forceTag 100 set by a socket timeout without any
                    // saveForceInfo.
                    dialogArgs.putCharSequence("forceMsg", forceMsg);
                    dialogArgs.putInt("forceTag", forceTag);
                    uiHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            dialog = RoomNavigator.showForceExitDialog(roomContext, roomId, dialogArgs);
                            // Cleared only after the dialog is shown on the handler's thread, so a
                            // second 201 arriving before this runs still sees the pending tag.
                            forceTag = 0;
                        }
                    });
                }
            } else if (errorInfo != null) {
                if (errorInfo.type.equals(ErrorType.SHOW_ERROR)) {
                    showError(errorInfo);
                } else if (errorInfo.type.equals(ErrorType.LOGIN_OTHER)) {
                    showLoginOther(errorInfo);
                } else if (errorInfo.type.equals(ErrorType.SHOW_TOAST)) {
                    showToast(errorInfo);
                } else if (errorInfo.type.equals(ErrorType.SHOW_MONEY_NOT_ENOUGH)) {
                    // With actorMoneyToast set, a short toast replaces both the recharge dialog
                    // and the gift prompt.
                    if(actorMoneyToast) {
                        uiHandler.post(new Runnable() {
                            @Override
                            public void run() {
                                CommonUtils.showToast(roomContext.getContext(), roomContext.getContext().getString(com.galmeto.meshow.room.R.string.kk_actor_not_enough_money));
                            }
                        });
                    }
                    else {
                        showMoneyNotEnoughDialog(errorInfo);
                    }
                }
                // Runs for every dispatched non-201 error while a tag of 17 is pending.
                if (forceTag == 17) {
                    CommonUtils.onForcedExit();
                }
            }
        }

    }

    private void showMoneyNotEnoughDialog(final ErrorInfo errorInfo) {
        uiHandler.post(new Runnable() {

            @Override
            public void run() {
                // If showMoneyDialogIfNeeded returns true, the host shows its gift prompt instead
                // and no dialog is built here.
                if (!showMoneyDialogIfNeeded()) {
                    // Only one dialog is tracked, so any earlier one is closed before this one
                    // replaces it.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                    TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(roomContext.getContext());
                    builder.setTitle(ResourceUtil.getAppName());
                    builder.setMessage(com.galmeto.meshow.room.R.string.kk_not_enough_money);
                    builder.setPositiveButton(com.galmeto.meshow.room.R.string.kk_give_money,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                    checkRoomState(false);
                                    // Logged on the positive button. The pair at the end of run is
                                    // logged each time the dialog appears.
                                    Analytics.track(roomContext.getContext(), "300", "206");
                                }
                            });

                    builder.setNegativeButton(com.galmeto.meshow.room.R.string.kk_cancel,
                            new DialogInterface.OnClickListener() {

                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    dialog.dismiss();
                                }
                            });

                    dialog = builder.create();
                    dialog.show();
                    Analytics.track(roomContext.getContext(), "300", "205");
                }
            }
        });
    }

    protected void checkRoomState(boolean d) {
        // the result is not used
        if (!CommonUtils.isInRoom(roomContext.getContext(), roomId)) {

        }
    }

    public boolean showMoneyDialogIfNeeded() {
        // Returns false, leaving the caller to show its own dialog, when this room's id equals the
        // user's id, when the user has recharged or sent a gift before, or when prompts are off.
        // For example, recharge count 0, gift count 0, prompts on and another user's room give
        // true.
        if (roomId == AppSettings.getInstance().getUserId() || AppSettings.getInstance().getRechargeCount() != 0
                || AppSettings.getInstance().getSendGiftCount() != 0
                || !AppSettings.getInstance().isGiftPromptEnabled()) {
            return false;
        }
        roomListener.onShowGiftPrompt();
        return true;
    }

    private void showToast(final ErrorInfo errorInfo) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The not-logged-in toast also notifies the host before the toast appears.
                if (errorInfo.messageResId > 0 && errorInfo.messageResId == R.string.kk_not_login_room_yet) {
                    roomListener.onNotLoggedIn();
                }
                com.galmeto.kkcommon.util.CommonUtils.showToast(roomContext.getContext(), errorInfo.messageResId);
            }
        });
    }

    private void showLoginOther(final ErrorInfo errorInfo) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                // The stored token is cleared first, then any open dialog is replaced by the
                // re-login dialog.
                AppConfig.getInstance().setToken(null);

                if (dialog != null) {
                    dialog.dismiss();
                }

                dialog = CommonUtils.showReLoginDialog(roomContext, ResourceUtil.getAppName(),
                        ResourceUtil.getString(R.string.kk_error_http_invalid_token), true);
            }
        });


    }

    protected void showError(final ErrorInfo errorInfo) {
        com.galmeto.kkcommon.util.Logger.info(TAG, "onerror showError finalMsg errormsg = " + errorInfo.messageResId);

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                com.galmeto.kkcommon.util.Logger.info(TAG, errorInfo.toString());
                if (dialog != null) {
                    dialog.dismiss();
                }
                // A message id of 0 means a generic error and shows the not-connected text. A
                // negative id shows nothing and asks the host to exit instead.
                if (errorInfo.messageResId == 0) {
                    dialog = com.galmeto.kkcommon.util.CommonUtils.showErrorDialog(roomContext.getContext(), com.galmeto.meshow.room.R.string.kk_room_not_connected);
                } else if (errorInfo.messageResId > 0) {
                    dialog = com.galmeto.kkcommon.util.CommonUtils.showErrorDialog(roomContext.getContext(), errorInfo.messageResId);
                } else {
                    roomListener.onErrorExit();
                }

            }
        });
    }


    /**
     * Pairs a kind of presentation with a string resource id. An id of 0 means no specific
     * message, as in the money and login-other cases.
     */
    public static class ErrorInfo {

        ErrorType type;
        int messageResId;

        public ErrorInfo(ErrorType type, int messageResId) {
            this.type = type;
            this.messageResId = messageResId;
        }


    }

    enum ErrorType {
        LOGIN_OTHER, SHOW_ERROR, SHOW_TOAST, SHOW_MONEY_NOT_ENOUGH
    }

    public void onException(Exception ex) {
        com.galmeto.kkcommon.util.Logger.info(TAG, "onerror exception ex = " + ex.toString());

        // A timeout only arms a force-exit (tag 100) for the next 201 result, and an unknown host
        // is ignored. Any other exception shows the generic error dialog, even while showErrors is
        // false.
        if (ex instanceof SocketTimeoutException) {
            forceTag = 100;
        } else if (!(ex instanceof UnknownHostException)) {
            showError(new ErrorInfo(ErrorType.SHOW_ERROR, 0));
        }


    }

    /** The actor's diamonds as the room server last gave them (after a change of variable). */
    private int diamondBalance;

    /**
     * Only the balance is kept; variable is not stored.
     */
    public void onDiamondChanged(int balance, int variable) {
        diamondBalance = balance;
    }
}
