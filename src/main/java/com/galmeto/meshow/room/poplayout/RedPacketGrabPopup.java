/*
 * Shows a floating red-packet grab panel in its own application-panel window, where the user types
 * or receives a verification code of at least four characters and taps to grab the newest pending
 * packet. Pending packets are kept as a stack in grabRecords whose last entry is the one
 * displayed. Callers change the stack through addRecord, popLastRecord, removeLastAndRefresh and
 * clearRecords, which post messages to uiHandler so the list changes on that handler's thread and
 * refresh redraws the panel. A tap runs requestGrab, whose callback sorts the server return code
 * into one of three outcomes: showing a result layout, counting verification failures per packet
 * in PopStateCache, or restoring the grab button. View work from other threads goes through
 * runOnUi, and onDestroy removes the window and sets focusable so late grab results are ignored.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.PixelFormat;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.WindowManager.LayoutParams;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.parser.RichLevelGiftParser;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.task.RequestCallback;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.task.req.GrabRedPacketReq;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.KeyboardPopLayout;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomHost;

import java.util.ArrayList;
import java.util.List;

/**
 * 抢红包界面
 */
public class RedPacketGrabPopup implements ActivityStateListener {
    private final String TAG = RedPacketGrabPopup.class.getSimpleName();

    private Context context;
    private WindowManager windowManager;
    private RelativeLayout rootLayout;
    private TextView redNameText;
    private TextView resultMoneyText;
    private TextView resultTitleText;
    private TextView resultNameText;
    private TextView resultRedNameText;
    private View closeIcon;
    /**
     * Kept as a field because enableFocus and disableFocus change its flags and pass the same
     * object back to updateViewLayout.
     */
    private LayoutParams layoutParams;
    private View resultLayout;
    private View grabLayout;
    private View moreView;
    private TextView nameText;
    private TextView numText;
    private EditText codeEdit;
    private ImageView openAnimView;
    private ImageView grabButton;


    private long userId;
    /**
     * The record shown by refresh; it is set to the last entry of grabRecords each time the list
     * is non-empty.
     */
    private RedPacketInfo currentRecord;
    private PopupHost mediaController;
    /**
     * Id of the packet last sent by requestGrab. It is taken from the newest record on each tap
     * and kept when the list is empty, and the grab callback uses it as the fallback id and as the
     * failure-counter key.
     */
    private String packetId;
    /**
     * Stack of pending packets whose last entry is the one on screen; only uiHandler messages add
     * or remove entries, and onDestroy sets it to null.
     */
    private List<RedPacketInfo> grabRecords = new ArrayList<>();
    private PkRoomHost.RedPacketListener listener;
    /**
     * Decides whether refresh makes the window visible or keeps it hidden once it has a record to
     * show.
     */
    private boolean autoShow;
    /**
     * Set only in onDestroy; once true, requestGrab's callback returns before touching any views.
     */
    private boolean focusable = false;

    @SuppressLint("HandlerLeak")
    private Handler uiHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    Bundle data = msg.getData();
                    if (data != null) {
                        // Expects the bundle to carry the packet under "result" and the return
                        // code as a long under "rc".
                        RedPacketInfo result = (RedPacketInfo) data.get("result");
                        if (listener != null) {
                            listener.onGrabResult(data.getLong("rc"), result);
                        }
                    }
                    break;
                case 2: // Add Record
                    if (msg.obj != null) {
                        RedPacketInfo record = (RedPacketInfo) msg.obj;
                        // A new record goes on top, so refresh shows it at once in place of the
                        // one before; with records A and B plus a new C, the panel switches from B
                        // to C and the badge reads 3.
                        grabRecords.add(record);
                        refresh();
                    }
                    break;
                case 3: // Pop last record
                    // No refresh here, so a result layout shown right after the pop, as
                    // requestGrab does on success, stays on screen; popping an empty list does
                    // nothing.
                    if (grabRecords.size() > 0) {
                        grabRecords.remove(grabRecords.size() - 1);
                    }
                    break;
                case 4: // Clear Records
                    // refresh with an empty list hides the window before the listener hears of the
                    // clear.
                    grabRecords.clear();
                    refresh();
                    if (listener != null) {
                        listener.onRecordsCleared(2);
                    }
                    break;
                case 5: // pop last and refresh
                    if (grabRecords.size() > 0) {
                        grabRecords.remove(grabRecords.size() - 1);
                    }
                    // Redraws even when nothing was removed, which hides the window if the list is
                    // empty and otherwise shows the next packet down.
                    refresh();
                    break;
            }
        }
    };

    public RedPacketGrabPopup(Context context, PopupHost mediaController,
                              boolean autoShow, long userId, PkRoomHost.RedPacketListener listener) {
        this.context = context;
        this.userId = userId;
        this.listener = listener;
        this.autoShow = autoShow;
        this.mediaController = mediaController;
        // Window creation and view lookup happen here, so the popup is attached, hidden, as soon
        // as it is constructed, and context must be able to supply a WindowManager.
        initViews();
    }

    @SuppressLint("InflateParams")
    private void initViews() {
        // createWindow must come first because it inflates the layout into rootLayout, which every
        // lookup below searches.
        createWindow();
        grabLayout = rootLayout.findViewById(R.id.grab_layout);
        nameText = (TextView) rootLayout.findViewById(R.id.name);
        numText = (TextView) rootLayout.findViewById(R.id.num);
        redNameText = (TextView) rootLayout.findViewById(R.id.red_name);

        codeEdit = (EditText) rootLayout.findViewById(R.id.verification_code_et);
        codeEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                // The grab button is enabled only from four characters up: "12" keeps it disabled
                // and "1234" enables it.
                if (s.length() < 4) {
                    grabButton.setEnabled(false);
                } else {
                    grabButton.setEnabled(true);
                }
            }
        });
        openAnimView = (ImageView) rootLayout.findViewById(R.id.open_anim);
        grabButton = (ImageView) rootLayout.findViewById(R.id.grab_btn);
        // Empty by default; it is called once with the freshly found button so a subclass can
        // prepare it.
        onGrabReady(grabButton);

        resultLayout = rootLayout.findViewById(R.id.result_layout);
        resultMoneyText = (TextView) rootLayout.findViewById(R.id.result_money);
        resultTitleText = (TextView) rootLayout.findViewById(R.id.result_title);
        resultNameText = (TextView) rootLayout.findViewById(R.id.result_name);
        resultRedNameText = (TextView) rootLayout.findViewById(R.id.result_red_name);

        closeIcon = rootLayout.findViewById(R.id.close_icon);
        moreView = rootLayout.findViewById(R.id.more);

        closeIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing the result layout only redraws from the current stack, bringing back the
                // grab layout for whatever record is now on top, or hiding the window if none
                // remain.
                refresh();
            }
        });

        grabButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Runs before the block and stealth checks, so this hook fires even for taps that
                // end up doing nothing.
                onGrabPressed();

                // A listener can veto the grab; returning here leaves the button and animation
                // untouched.
                if (listener != null && listener.isGrabBlocked()) {
                    return;
                }

                if (AppConfig.getInstance().isStealth()) {
                    CommonUtils.showToast(context, R.string.kk_redpacket_grab_stealth_hint);
                    return;
                }

                // Hook called only for taps that passed both checks, just before the button and
                // animation view change.
                onGrabStart(grabButton, openAnimView);

                // packetId follows the newest record; if the stack is empty it keeps its previous
                // value, and that value is what requestGrab sends.
                if (grabRecords.size() > 0 && grabRecords.get(grabRecords.size() - 1) != null) {
                    RedPacketInfo _currentRecord = grabRecords.get(grabRecords.size() - 1);
                    packetId = _currentRecord.id;
                }

                if (mediaController.isShowing()) {
                    mediaController.dismiss();
                }

                // The button stays hidden until the callback calls showGrabButton or refresh makes
                // it visible again, and the frame animation runs in its place meanwhile.
                grabButton.setVisibility(View.INVISIBLE);
                openAnimView.clearAnimation();
                openAnimView.setBackgroundResource(R.drawable.kk_room_redpacket_opening);
                // getBackground returns the drawable set on the line above, and the cast requires
                // it to be an AnimationDrawable.
                AnimationDrawable anim = (AnimationDrawable) openAnimView.getBackground();
                anim.start();

                requestGrab(packetId);
            }
        });
        rootLayout.findViewById(R.id.red_close_btn).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                removeLastAndRefresh();
            }
        });
    }

    public void onGrabReady(ImageView button) {

    }

    public void onGrabStart(ImageView button, ImageView openAnim) {

    }

    public void onGrabEnd(ImageView button) {

    }

    public void onGrabPressed() {

    }

    /**
     * Queues one grab request carrying the user id, the packet id and the current text of
     * codeEdit, then logs an analytics event. The result arrives later in onResult, which is where
     * every view update for this grab happens.
     */
    public void requestGrab(String id) {

        TaskManager.getInstance().addTask(new GrabRedPacketReq(context, userId, id, codeEdit.getText().toString(),
                new RequestCallback<RichLevelGiftParser>() {
                    @Override
                    public void onResult(RichLevelGiftParser parser) throws Exception {

                        // True only after onDestroy, when the views and fields this callback uses
                        // have been released.
                        if (focusable) {
                            return;
                        }

                        // Hook called for every result received while the popup is alive, before
                        // any branch, including a null parser.
                        onGrabEnd(grabButton);

                        // Without a parser there is no code to branch on, so the button simply
                        // comes back for another try.
                        if (null == parser) {
                            showGrabButton();
                            return;
                        }

                        RedPacketInfo result = parser.getGiftInfo();
                        // Fills a missing id with the requested one, so the record lookup and the
                        // listener see a usable id; if packet P was requested and the response has
                        // no id, result.id becomes P.
                        if (null != result && TextUtils.isEmpty(result.id)) {
                            result.id = packetId;
                        }

                        // When there is no result object the lookup falls back to packetId, so
                        // record can match while result is null.
                        String id = packetId;
                        if (null != result) {
                            id = result.id;
                        }

                        RedPacketInfo record = null;
                        // Records with empty ids are skipped so equals is never called on a null
                        // id. On a match, result may still be null when id is packetId, so it is
                        // checked before use.
                        for (RedPacketInfo it : grabRecords) {
                            if (TextUtils.isEmpty(it.id)) {
                                continue;
                            }

                            if (it.id.equals(id)) {
                                record = it;
                                if (null != result) {
                                    // The response takes its name fields from the local record.
                                    result.redName = record.redName;
                                    result.senderName = record.senderName;
                                }
                                break;
                            }
                        }

                        // Codes 0, 31070002, 31070003, 31070004 and 31070006 end in the result
                        // layout, and 31070010 feeds the failure counter. Codes 31070005, 31070008
                        // and 31070009 each show their own hint, and anything else just restores
                        // the button.
                        final long retCode = parser.getCode();
                        if (retCode == 0 //
                                || retCode == 31070002L //
                                || retCode == 31070003L//
                                || retCode == 31070004L//
                                || retCode == 31070006L//
                                ) {
                            // The pop is queued to uiHandler rather than done inline, and a packet
                            // not found in the stack leaves the stack untouched.
                            if (null != record) {
                                popLastRecord();
                            }

                            showResult(retCode, result);
                        } else if (retCode == 31070010L) {

                            // Stops the opening animation before deciding whether to drop the
                            // packet or let the user retry.
                            if (null != openAnimView) {
                                openAnimView.clearAnimation();
                                openAnimView.setBackgroundResource(0);
                            }

                            // Counted against packetId, the id sent with the request, not the id
                            // in the response.
                            int errorCount = countVerifyFailure(packetId);

                            // On the third failure for a packet, after counts 1 and 2, the packet
                            // is popped and the next one shown; a count of 3 with no matching
                            // record falls through to showing the button again.
                            if (errorCount >= 3 && null != record) {
                                removeLastAndRefresh();
                            } else {
                                showGrabButton();
                            }
                        } else if (retCode == 31070005L) {
                            // The hint text takes the parser's minimum rich level as its format
                            // argument.
                            showUnbindHint(context.getString(R.string.kk_redpacket_grab_min_level_unbind_phone,
                                    parser.getMinRichLevel()));

                            if (null != openAnimView) {
                                openAnimView.clearAnimation();
                                openAnimView.setBackgroundResource(0);
                            }
                            if (null != grabButton) {
                                showGrabButton();
                            }
                        } else if (retCode == 31070008L) {
                            // The dialog's cancel button clears every pending record.
                            showShopDialog(context.getString(R.string.kk_redpacket_grab_non_vip));
                            if (null != openAnimView) {
                                openAnimView.clearAnimation();
                                openAnimView.setBackgroundResource(0);
                            }
                            if (null != grabButton) {
                                showGrabButton();
                            }
                        } else if (retCode == 31070009L) {
                            // Only a toast here; unlike 31070008, no dialog is opened.
                            CommonUtils.showLongToast(context, R.string.kk_redpacket_grab_non_svip);
                            if (null != openAnimView) {
                                openAnimView.clearAnimation();
                                openAnimView.setBackgroundResource(0);
                            }
                            if (null != grabButton) {
                                showGrabButton();
                            }
                        } else {
                            // Unlisted codes get no message from this callback; only the views are
                            // reset.
                            if (null != openAnimView) {
                                openAnimView.clearAnimation();
                                openAnimView.setBackgroundResource(0);
                            }
                            if (null != grabButton) {
                                showGrabButton();
                            }
                        }
                    }
                }) {
            @Override
            public long[] getHandledCodes() {
                return new long[]{
                        0L, 31070002L, //
                        31070003L, 31070004L, //
                        31070005L, 31070008L, //
                        31070009L, 31070006L, //
                        31070010L,//
                };
            }

            @Override
            public String getErrorMessage(RichLevelGiftParser response) {
                if (response.getCode() == 31070007L) {
                    // Formats the minimum rich level from the response into the message; other
                    // codes keep the superclass message.
                    return context.getString(R.string.kk_redpacket_grab_min_level, response.getMinRichLevel());
                }
                return super.getErrorMessage(response);
            }
        });

        // Sent for each queued request, whatever its later outcome.
        Analytics.sendEvent(context, "300", "30013");
    }

    @Override
    public void onResume() {
        // Do nothing
    }

    @Override
    public void onPause() {
        // Do nothing
    }

    @Override
    public void onDestroy() {
        if (rootLayout != null) {
            // removeViewImmediate detaches the window synchronously, and the null rootLayout makes
            // later setShown calls do nothing.
            windowManager.removeViewImmediate(rootLayout);
            windowManager = null;
            rootLayout = null;
        }

        if (null != openAnimView) {
            openAnimView.clearAnimation();
            openAnimView.setBackgroundResource(0);
            openAnimView = null;
        }

        nameText = null;
        numText = null;

        if (uiHandler != null) {
            // Dropping queued messages stops pending record changes and runOnUi posts from running
            // against the fields cleared below.
            uiHandler.removeCallbacksAndMessages(null);
            uiHandler = null;
        }

        if (mediaController != null && mediaController.isShowing()) {
            mediaController.dismiss();
            mediaController = null;
        }

        if (grabRecords != null) {
            grabRecords.clear();
            grabRecords = null;
        }

        listener = null;

        context = null;

        // Read by requestGrab's callback to ignore results that arrive after this point.
        focusable = true;
    }

    /**
     * Raises the verification failure count for a packet in PopStateCache and returns the new
     * value. Counts 1 and 2 are stored, the input is cleared and an error toast appears. The third
     * failure returns 3 with a different toast and is not stored, so the cache keeps 2.
     */
    private int countVerifyFailure(final String packetId) {
        Integer errorCount = (Integer) PopStateCache.getInstance().get(packetId);
        if (null == errorCount) {
            errorCount = 1;
        } else {
            errorCount = Integer.valueOf(errorCount.intValue() + 1);
        }
        if (errorCount.intValue() < 3) {
            PopStateCache.getInstance().put(packetId, errorCount);
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    resetInput();
                    CommonUtils.showToast(context, R.string.kk_redp_verification_error);
                }
            });
        } else {
            runOnUi(new Runnable() {
                @Override
                public void run() {
                    CommonUtils.showToast(context, R.string.kk_redp_verification_error_too_much);
                }
            });
        }

        return errorCount.intValue();
    }

    private void showGrabButton() {
        if (null != grabButton) {
            grabButton.setVisibility(View.VISIBLE);
        }
    }

    private void showUnbindHint(String hint) {

    }

    /**
     * Builds a dialog that cannot be cancelled. Its positive button hands over to the listener's
     * shop flow, and its negative button clears all pending records.
     */
    private void showShopDialog(String hint) {
        TipDialog.AlertDialogBuilder builder =
                new TipDialog.AlertDialogBuilder(context);
        builder.setTitle(ResourceUtil.getDefaultTitle())
                .setMessage(hint)
                .setPositiveButton(R.string.kk_redpacket_goto_shop, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        if (listener != null) {
                            listener.onGoToShop();
                        }
                    }
                })
                .setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {

                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        clearRecords();
                    }
                });
        builder.setCancelable(Boolean.FALSE);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
            }
        });

        builder.create().show();
    }

    /**
     * Layout that createWindow inflates into the window; a subclass can return another layout,
     * which must contain every id initViews looks up.
     */
    public int getLayoutId() {
        return R.layout.kk_redpacket_pop_verification;
    }

    /**
     * Creates the container, inflates the layout into it and adds it to the window manager once,
     * hidden.
     */
    private void createWindow() {
        rootLayout = new RelativeLayout(context);
        windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        layoutParams = new LayoutParams();
        layoutParams.type = LayoutParams.TYPE_APPLICATION_PANEL;
        layoutParams.format = PixelFormat.RGBA_8888;
        layoutParams.gravity = Gravity.LEFT | Gravity.TOP;
        layoutParams.width = LayoutParams.WRAP_CONTENT;
        layoutParams.height = LayoutParams.WRAP_CONTENT;
        // Puts the left edge 95dp left of screen center; on a 1080px screen at 3x density, x = 540
        // - 285 = 255px, which centers a layout 190dp wide.
        layoutParams.x = AppPaths.screenWidth / 2 - CommonUtils.dp2px(95.0F);
        layoutParams.y = CommonUtils.dp2px(35.0F);
        // Without FLAG_NOT_FOCUSABLE the window can take key input for the code field, while
        // FLAG_NOT_TOUCH_MODAL lets touches outside it reach the windows behind.
        layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
        LayoutInflater.from(context).inflate(getLayoutId(), rootLayout);

        // Hidden before addView, so nothing appears until refresh decides to show it.
        hideRoot();

        windowManager.addView(rootLayout, layoutParams);
    }

    /**
     * Redraws the panel from the top of the record stack, resetting it to the grab layout with
     * empty input and hiding the window when the stack is empty. Otherwise it fills in the sender,
     * packet name, code and pending-count badge, then shows or hides the window according to
     * autoShow.
     */
    public void refresh() {
        resultLayout.setVisibility(View.INVISIBLE);
        grabLayout.setVisibility(View.VISIBLE);

        openAnimView.clearAnimation();
        openAnimView.setBackgroundResource(0);

        // Reset view status
        resetInput();

        if (grabRecords.isEmpty()) {// hide the pop layout when there is no record
            hideRoot();
            return;
        }

        grabButton.setVisibility(View.VISIBLE);

        if (grabRecords.size() > 0) {
            currentRecord = grabRecords.get(grabRecords.size() - 1);
        }

        // currentRecord is set at this point because the empty case returned above.
        nameText.setText(currentRecord.senderName);

        // Clipboard text of exactly five characters starting with "=" is taken as a code: "=1234"
        // puts "1234" in the field, which is enough to enable the grab button.
        MainThreadDispatcher.dispatch(CommonUtils.getClipboardText(), new Callback2<String>() {
            @Override
            public void onCallback(String coda) {
                if (coda.length() == 5 && coda.startsWith("=")) {
                    codeEdit.setText(coda.substring(1));
                }
            }
        });

        // A code stored on the record through updateCode is filled in and locked against editing.
        if (!TextUtils.isEmpty(currentRecord.code)) {
            fillCode(currentRecord.code);
        }

        redNameText.setText(currentRecord.redName);

        // Badge rules: one pending record hides the badge, 2 to 99 show the number at 12sp, and
        // more than 99 shows "99+" at 10sp; seven records show "7".
        final int count = grabRecords.size();

        if (count <= 0) {
            numText.setVisibility(View.GONE);
        } else {
            numText.setVisibility(View.VISIBLE);
            if (count > 99) {
                numText.setText("99+");
                numText.setTextSize(10f);
            } else if (count == 1) {
                numText.setVisibility(View.GONE);
            } else {
                numText.setText("" + count);
                numText.setTextSize(12f);
            }
        }

        if (autoShow) {
            showRoot();
        } else {
            hideRoot();
        }
    }

    /**
     * Clears and unlocks the code field for typing; disableFocus first drops FLAG_NOT_FOCUSABLE so
     * the window can hold the focus that requestFocus asks for.
     */
    private void resetInput() {
        codeEdit.setText("");
        codeEdit.setFocusable(true);
        codeEdit.setCursorVisible(true);
        codeEdit.setFocusableInTouchMode(true);

        disableFocus();

        codeEdit.requestFocus();
    }

    /**
     * The reverse of resetInput: it shows a given code read-only, drops focus and calls
     * enableFocus, which adds FLAG_NOT_FOCUSABLE so the window stops taking key input.
     */
    private void fillCode(String code) {
        codeEdit.setText(code);
        codeEdit.setCursorVisible(false);
        codeEdit.setFocusable(false);
        codeEdit.setFocusableInTouchMode(false);

        // Lost focus
        codeEdit.clearFocus();

        enableFocus();
    }

    /**
     * Show the result of this grab
     *
     * @param resultId
     * @param result
     */
    public void showResult(long resultId, RedPacketInfo result) {

        // The listener hears of the result first, on the calling thread, and view changes follow
        // through runOnUi.
        if (null != listener) {
            listener.onGrabResult(resultId, result);
        }

        final RedPacketInfo info = result;
        final long code = resultId;

        runOnUi(new Runnable() {

            @Override
            public void run() {

                resultLayout.setVisibility(View.VISIBLE);
                grabLayout.setVisibility(View.GONE);

                resultNameText.setText(null != info ? info.senderName : "");
                // Code 0 is the only success: the amount is shown with the kk_money string
                // appended, and the app's stored balance is replaced by userMoney from the
                // response.
                if (code == 0L) {
                    resultTitleText.setText(R.string.kk_redpacket_result_ok);
                    resultTitleText.setVisibility(View.VISIBLE);

                    if (null != info) {
                        resultMoneyText.setText(CommonUtils.formatMoney(info.money) + ResourceUtil.getString("kk_money"));
                        AppConfig.getInstance().setMoney(info.userMoney);
                    }
                } else {
                    resultTitleText.setVisibility(View.INVISIBLE);

                    // info may be null for handled codes, so each use of it checks for null.
                    if (null != info && info.state == 3) {
                        resultTitleText.setVisibility(View.VISIBLE);
                        resultTitleText.setText(R.string.kk_redpacket_result_fail);
                        resultMoneyText.setText(R.string.kk_redpacket_result_timeout);
                    } else {
                        // Codes 31070006 and 31070010 show only a message with no title, and every
                        // other code shows the failure title and text.
                        if (code == 31070006L) {
                            resultMoneyText.setText(R.string.kk_redpacket_allready_grab);
                        } else if (code == 31070010L) {
                            resultMoneyText.setText(R.string.kk_redp_verification_error);
                        } else {
                            resultTitleText.setVisibility(View.VISIBLE);
                            resultTitleText.setText(R.string.kk_redpacket_result_fail);
                            resultMoneyText.setText(R.string.kk_redpacket_result_fail_1);
                        }
                    }
                }

                if (null == info || TextUtils.isEmpty(info.redName)) {
                    resultRedNameText.setVisibility(View.GONE);
                } else {
                    resultRedNameText.setVisibility(View.VISIBLE);
                    resultRedNameText.setText(info.redName);
                }

                // Replaced on every result so the detail view opens for the latest info; with no
                // listener the tap does nothing.
                moreView.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        if (listener != null) {
                            // Analytics report
                            Analytics.sendUserEvent("32", "3202", userId, null);

                            listener.onShowMore();

                            hideKeyboardAndHide();

                            listener.onShowDetail(info);
                        }
                    }
                });
            }
        });
    }

    /**
     * Add new record to grab list
     *
     * @param record
     */
    public void addRecord(RedPacketInfo record) {
        // Null records are dropped before reaching the handler, so this path never pushes null
        // onto the stack.
        if (null == record) {
            return;
        }

        Message msg = uiHandler.obtainMessage(2, record);
        uiHandler.sendMessage(msg);
    }

    public void clearRecords() {
        uiHandler.sendEmptyMessage(4);
    }

    public void popLastRecord() {
        uiHandler.sendEmptyMessage(3);
    }

    public void removeLastAndRefresh() {
        uiHandler.sendEmptyMessage(5);
    }

    public void setUserId(long userId) {
        this.userId = userId;
    }

    public void setAutoShow(boolean autoShow) {
        this.autoShow = autoShow;
    }

    /**
     * Does nothing once onDestroy has run; showing goes through refresh, so an empty stack or
     * autoShow set to false still leaves the window hidden.
     */
    public void setShown(boolean shown) {
        if (rootLayout != null) {
            if (shown) {
                refresh();
            } else {
                hideRoot();
            }
        }
    }

    /**
     * Stores a code for packet id on every matching record and redraws; id must not be null. If id
     * is the packet last requested, the code is filled in at once, and refresh then fills the top
     * record's code if it has one.
     */
    public void updateCode(String id, String code) {
        if (null != packetId && id.equals(packetId)) {
            fillCode(code);
        }
        final String _id = id;
        final String _code = code;
        CollectionUtils.forEachItem(grabRecords, new Callback2<RedPacketInfo>() {
            @Override
            public void onCallback(RedPacketInfo item) {
                if (_id.equals(item.id)) {
                    item.code = _code;
                }
            }
        });
        refresh();
    }

    public void refreshDelayed() {
        // Runs refresh inline on the main thread and posts it otherwise.
        runOnUi(new Runnable() {

            @Override
            public void run() {
                refresh();
            }
        });
    }

    public void hideKeyboardAndHide() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                CommonUtils.hideSoftInput(context, codeEdit);
                hideRoot();
            }

        });
    }

    public void enableFocus() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                KKCommonApplication.getInstance().putExtra("passMeasure", (Object) 1);
                // The layout is updated only when focusDisabled is true, that is after a
                // disableFocus, so repeated calls cost nothing.
                if (focusDisabled) {
                    focusDisabled = false;
                    layoutParams.flags = LayoutParams.FLAG_NOT_FOCUSABLE | LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                }
            }
        });
    }

    /**
     * Tracks which flag set enableFocus and disableFocus last applied. It starts false although
     * the window is created focusable, so an enableFocus before any disableFocus leaves the flags
     * as they are.
     */
    boolean focusDisabled = false;

    public void disableFocus() {

        runOnUi(new Runnable() {

            @Override
            public void run() {
                if (!focusDisabled) {
                    focusDisabled = true;
                    layoutParams.flags = LayoutParams.FLAG_NOT_TOUCH_MODAL;
                    windowManager.updateViewLayout(rootLayout, layoutParams);
                }
            }
        });
    }

    private void showRoot() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                rootLayout.setVisibility(View.VISIBLE);
            }

        });
    }

    private void hideRoot() {
        runOnUi(new Runnable() {

            @Override
            public void run() {
                KeyboardPopLayout.isShowing = false;
                rootLayout.setVisibility(View.GONE);
            }

        });
    }

    /**
     * Runs the task inline on the main thread. From any other thread it hands uiHandler to
     * MainThreadDispatcher and posts the task to it, so the task runs on that handler's thread
     * after the messages already queued.
     */
    protected void runOnUi(final Runnable runnable) {
        if (CommonUtils.isMainThread()) {
            runnable.run();
        } else {
            MainThreadDispatcher.dispatch(uiHandler, new Callback2<Handler>() {
                @Override
                public void onCallback(Handler handle) {
                    handle.post(runnable);
                }
            });
        }
    }
}
