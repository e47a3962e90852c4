/*
 * Builds and drives a full-screen form for sending a red packet to an actor in a room. The
 * constructor inflates the layout, binds the coin choices and the treasury, horn and delay
 * switches, and then asks for the actor's coffers config in the background. Handler message 1
 * redraws the form from the current config, which starts as an empty RedPacketConfig, and message
 * 2 dismisses the popup through the PopupHost. getTotalMoney combines the selected coins, the
 * treasury deduction and the horn surcharge for both the cost label and the balance check. The
 * send button checks guest, stealth, minimum amount, balance and level in that order before it
 * queues the send request.
 */
package com.galmeto.meshow.room.poplayout;

import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.net.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.SendRedPacketRequest;
import com.galmeto.kkcommon.net.task.request.ActorCoffersRequest;
import com.galmeto.kkcommon.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.parser.RedPacketParser;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.RedPacketConfig;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

public class RedPacketSendPopup implements PopupContent {

    private static final String TAG = RedPacketSendPopup.class.getSimpleName();
    private Context context;

    private View contentView;
    /**
     * 默认sent主播的id
     */
    private long actorId;
    private int roomId;

    // 钱数选择
    private TextView coinOption1000, coinOption10000, coinOption30000, coinOption100000;

    /**
     * Starts as an empty config, so refreshView and getTotalMoney have values to read before the
     * network result arrives; a successful load replaces it.
     */
    private RedPacketConfig coffers;

    /**
     * 炸群金额
     */
    private static int coinsStep = 10000;

    // 红包中的钱数
    private TextView boxText;

    // 宝箱&&炸群开关
    private SwitchButton treasurySwitch, hornSwitch;
    /**
     * These mirror the two switches and are updated from their listeners; getTotalMoney and the
     * send handler read them instead of the switches.
     */
    private boolean treasuryChecked = false;
    private boolean hornChecked = false;

    // 红包钱数
    private TextView needMoneyText;
    /**
     * Always one of 1000, 10000, 30000 or 100000, set by bindViews or by coinClickListener.
     */
    private int selectedCoins;

    /**
     * Used only to format the minimum-amount toast; the send check itself compares against the
     * literal 1000.
     */
    private static int minCoins = 1000;

    // 验证码
    private TextView verificationText;
    /**
     * Created once per popup, so the code shown stays the same while the popup lives and is the
     * one sent with the request.
     */
    private String verificationCode;

    // 发红包按钮
    private Button sendButton;

    private SwitchButton delaySwitch;
    private TextView delayTipText;


    private PopupHost callback;

    /**
     * initView runs here, so contentView already exists when the host calls getView.
     */
    public RedPacketSendPopup(Context context, long actor, int roomId, PopupHost host) {
        this.context = context;
        this.actorId = actor;
        this.roomId = roomId;
        coffers = new RedPacketConfig();
        callback = host;
        initView();
    }

    private void initView() {
        // The layout is inflated and bound only once, but the network check and the coffers load
        // below run on every initView call.
        if (contentView == null) {
            contentView = LayoutInflater.from(context).inflate(R.layout.kk_room_send_redpacket_pop, null);
            contentView.findViewById(R.id.btn_close).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            });
            // The root layout also dismisses on tap, because isOutsideTouchable is false for this
            // popup.
            contentView.findViewById(R.id.root).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            });
            bindViews();
        }
        // When getNetworkType reports 0, it shows a non-cancelable message dialog whose button
        // dismisses the popup, plus a toast; loadCoffers still runs afterwards.
        if (CommonUtils.getNetworkType(context) == 0) {
            CommonUtils.showMessageDialog(context, context.getString(R.string.kk_net_error_exit_retry),
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int whichButton) {
                            if (callback != null) {
                                callback.dismiss();
                            }
                        }
                    }, false);
            CommonUtils.showToast(context, R.string.kk_net_error_exit_retry);
        }
        loadCoffers();
    }

    private void bindViews() {

        coinOption1000 = (TextView) contentView.findViewById(R.id.red_package_coins_1000);
        coinOption10000 = (TextView) contentView.findViewById(R.id.red_package_coins_10000);
        coinOption30000 = (TextView) contentView.findViewById(R.id.red_package_coins_30000);
        coinOption100000 = (TextView) contentView.findViewById(R.id.red_package_coins_100000);
        coinOption1000.setOnClickListener(coinClickListener);
        coinOption10000.setOnClickListener(coinClickListener);
        coinOption30000.setOnClickListener(coinClickListener);
        coinOption100000.setOnClickListener(coinClickListener);
        coinOption1000.setSelected(true);
        // Matches the option marked selected on the line above, so the cost label and the send
        // check agree before any tap.
        selectedCoins = 1000;

        boxText = (TextView) contentView.findViewById(R.id.red_packet_box);
        boxText.setText(context.getResources().getString(R.string.kk_redpacket_box_short, "0"));

        treasurySwitch = (SwitchButton) contentView.findViewById(R.id.redpacket_treasury_btn);
        hornSwitch = (SwitchButton) contentView.findViewById(R.id.redpacket_horn_btn);
        needMoneyText = (TextView) contentView.findViewById(R.id.need_money);

        verificationText = (TextView) contentView.findViewById(R.id.verification);
        verificationCode = CommonUtils.getRandomCode(4);
        SpannableString spannableString = new SpannableString(
                ResourceUtil.getString(R.string.kk_redpacket_verification, verificationCode));
        spannableString.setSpan(new ForegroundColorSpan(Color.parseColor("#d84e43")), 5, spannableString.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        verificationText.setText(spannableString);
        sendButton = (Button) contentView.findViewById(R.id.send_btn);

        // The initial flags come from the switches' inflated state, because the listeners below
        // only catch later changes.
        treasuryChecked = treasurySwitch.isChecked();
        hornChecked = hornSwitch.isChecked();
        treasurySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                treasuryChecked = isChecked;
                needMoneyText.setText(CommonUtils.formatNumber(getTotalMoney()) + ResourceUtil.getStringByName("kk_money"));
            }
        });

        hornSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                hornChecked = isChecked;
                needMoneyText.setText(CommonUtils.formatNumber(getTotalMoney()) + ResourceUtil.getStringByName("kk_money"));
                // The send label shows the config's delay time while the horn is on.
                if (hornChecked && coffers != null) {
                    sendButton.setText(
                            context.getResources().getString(R.string.kk_redpacket_send_delay_xs, "" + coffers.delayTime));
                } else {
                    sendButton.setText(context.getResources().getString(R.string.kk_redpacket_send));
                }
                // With the delay listener below, this keeps a rule: whenever the horn is on, the
                // delay switch is on too.
                if (isChecked && !delaySwitch.isChecked()) {
                    delaySwitch.setChecked(true);
                }
                Analytics.onEvent(context, "18", hornChecked ? "1804" : "1805");
            }
        });

        delaySwitch = (SwitchButton) contentView.findViewById(R.id.switch_delay);
        delayTipText = (TextView) contentView.findViewById(R.id.delay_tip);

        // Delay is switched on before its listener is attached, so this default does not go
        // through the horn check.
        delaySwitch.setChecked(true);
        delaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                if (hornSwitch.isChecked() && !isChecked) {
                    delaySwitch.setChecked(true);
                }
            }
        });

        // The handler is an instance field whose initializer runs before the constructor body, so
        // it is already set here; this posts a first refresh using the default config.
        if (handler != null) {
            handler.sendEmptyMessage(1);
        }

    }

    private LoadingDialog progressDialog;

    private void showProgress() {
        createProgress();
        progressDialog.show();
    }

    private void hideProgress() {
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
    }

    /**
     * The dialog is made lazily once and reused; the back key can cancel it but a touch outside
     * cannot.
     */
    private void createProgress() {
        if (progressDialog == null) {
            progressDialog = new LoadingDialog(context);
            progressDialog.setMessage(context.getString(R.string.kk_discovery_uploading));
            progressDialog.setCanceledOnTouchOutside(false);
            progressDialog.setCancelable(true);
        }
    }

    private void loadCoffers() {
        Logger.debug(TAG, "getActorEvelopeCoffers");
        // With an actorId of 0 no request is made, and the form stays on the default config.
        if (actorId == 0) {
            return;
        }
        TaskManager.getInstance().addTask(new ActorCoffersRequest(context, actorId, new Callback2<RedPacketConfigParser>() {
            @Override
            public void onResult(RedPacketConfigParser result) {
                // On success the config is swapped and a refresh is posted to the handler. Two
                // specific failure codes close the popup, and any other failure leaves it open on
                // the config it already had.
                if (result.isSuccess()) {
                    coffers = result.getConfig();
                    handler.sendEmptyMessage(1);
                } else if (result.getCode() == 30001005L || result.getCode() == 30001007L) {
                    if (callback != null) {
                        callback.dismiss();
                    }
                }
            }
        }));
    }

    /**
     * Drops any pending refresh or dismiss message, so neither runs on this popup after a call.
     */
    public void clearMessages() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    /**
     * The Handler is bound to the looper of the thread that creates the popup. dispatchMessage is
     * overridden, so messages are handled here and never reach handleMessage.
     */
    Handler handler = new Handler() {
        @Override
        public void dispatchMessage(Message msg) {
            switch (msg.what) {
                case 1:
                    refreshView();
                    break;
                case 2:
                    if (callback != null) {
                        callback.dismiss();
                    }
                    break;
            }
        };
    };

    /**
     * Runs on each message 1 and redraws the form from coffers. It also reinstalls the send
     * listener, so the listener always reads the latest config.
     */
    private void refreshView() {
        if (coffers != null) {
            if (coffers.needVerification) {
                verificationText.setVisibility(View.VISIBLE);
            } else {
                verificationText.setVisibility(View.GONE);
            }
            // For any actor other than the current user, the treasury is switched off and hidden
            // and the long box text is shown. For the user's own room, the switch is shown and can
            // only be used when boxMoney is non-zero.
            if (actorId != AppConfig.getInstance().getUserId()) {
                treasurySwitch.setEnabled(false);
                treasurySwitch.setChecked(false);
                treasurySwitch.setVisibility(View.GONE);
                boxText.setText(context.getResources().getString(R.string.kk_redpacket_box, CommonUtils.formatNumber(coffers.boxMoney)));
            } else {
                treasurySwitch.setVisibility(View.VISIBLE);
                if (coffers.boxMoney == 0) {
                    treasurySwitch.setEnabled(false);
                    treasurySwitch.setChecked(false);
                } else {
                    treasurySwitch.setEnabled(true);
                    treasurySwitch.setChecked(true);
                }
                boxText.setText(
                        context.getResources().getString(R.string.kk_redpacket_box_short, CommonUtils.formatNumber(coffers.boxMoney)));
            }
            // The total is recalculated after the treasury switch is set, so the label matches
            // treasuryChecked when the switch listener has updated it.
            needMoneyText.setText(CommonUtils.formatNumber(getTotalMoney()) + ResourceUtil.getStringByName("kk_money"));
            if (hornChecked) {
                sendButton.setText(context.getResources().getString(R.string.kk_redpacket_send_delay_xs, "" + coffers.delayTime));
            } else {
                sendButton.setText(context.getResources().getString(R.string.kk_redpacket_send));
            }
            delayTipText.setText(CommonUtils.getString(R.string.kk_delay_red_packet_tip, new Object[]{CommonUtils.formatDuration(coffers.delayTime)}));

            sendButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (AppConfig.getInstance().isGuest()) {
                        CommonUtils.showLoginHint(context);
                        return;
                    }
                    if (AppConfig.getInstance().isStealth()) {
                        CommonUtils.showToast(context, R.string.kk_redpacket_send_stealth_hint);
                        return;
                    }
                    // 发红包所需的等级
                    int lvStandl = coffers.minLevel;
                    // The order of checks decides which message the user gets: minimum amount
                    // first, then balance, then level.
                    if (selectedCoins < 1000) {
                        CommonUtils.showToast(context,
                                context.getResources().getString(R.string.kk_redpacket_min_money,
                                        CommonUtils.formatNumber((long) minCoins)));
                        return;
                    }

                    // A total above the stored balance stops the send. The restricted actor gets
                    // only a toast, and any other actor gets the recharge dialog.
                    if (getTotalMoney() > AppConfig.getInstance().getMoney()) {
                        if (actorId == AppSettings.getInstance().getRestrictedActorId()) {
                            CommonUtils.showToast(context, R.string.kk_not_enough_money);
                        } else {
                            showNotEnoughDialog();
                        }
                        return;
                    } else if (AppConfig.getInstance().getUserId() != actorId && AppConfig.getInstance().getLevel() < lvStandl) {
                        CommonUtils.showToast(context, (CharSequence) context.getResources().getString(R.string.kk_redpacket_un_lv,
                                String.valueOf(lvStandl)));
                        return;
                    }

                    if (actorId > 0) {

                        long treasury = 0;
                        // Treasury money used is the smaller of boxMoney and selectedCoins. For
                        // example, a box of 3000 with 10000 selected uses 3000, and a box of 50000
                        // uses 10000.
                        if (treasuryChecked) {
                            if (coffers.boxMoney > selectedCoins) {
                                treasury = selectedCoins;
                            } else {
                                treasury = coffers.boxMoney;
                            }
                        }
                        int horn = hornChecked ? 1 : 0;
                        int coins = selectedCoins;

                        showProgress();
                        // Horn and delay go to the request as 1 or 0 flags.
                        int delay = delaySwitch.isChecked() ? 1 : 0;
                        TaskManager.getInstance().addTask(new SendRedPacketRequest(context, actorId, roomId, coins, randomSendNum(),
                                treasury, horn, delay, verificationCode, new Callback2<RedPacketParser>() {
                            @Override
                            public void onResult(RedPacketParser result) {
                                hideProgress();
                                // On success the returned balance replaces the stored one and
                                // message 2 closes the popup. On failure only the progress dialog
                                // is hidden, so the form stays open.
                                if (result.isSuccess()) {
                                    long money = result.getMoney();
                                    AppConfig.getInstance().setMoney(money);
                                    handler.sendEmptyMessage(2);
                                    Analytics.onEvent(context, "18", "1806");
                                }

                            }
                        }) {
                            @Override
                            public String getErrorMessage(RedPacketParser result) {
                                String message = null;
                                // This one error code gets a level message built from the current
                                // coffers.minLevel; every other code uses the default message.
                                if (result.getCode() == 31060004L) {
                                    int lvStandl = coffers.minLevel;
                                    message = context.getResources().getString(R.string.kk_redpacket_un_lv,
                                            String.valueOf(lvStandl));
                                } else {

                                    message = super.getErrorMessage(result);
                                }
                                return message;
                            }
                        });
                    }
                }
            });
        }
    }

    /**
     * Picks a count from minNum up to, but not including, maxNum when maxNum is positive. For
     * example, min 10 and max 20 give 10 to 19. Without a usable config it gives 5 to 49.
     */
    private int randomSendNum() {
        if (coffers != null && coffers.maxNum > 0) {
            return coffers.minNum + (int) (Math.random() * (coffers.maxNum - coffers.minNum));
        } else {
            return (int) (Math.random() * 45) + 5;
        }
    }

    /**
     * The dialog cannot be cancelled. Its positive button records "18" as the recharge source and
     * opens recharge for this actor, and its negative button only closes it.
     */
    private void showNotEnoughDialog() {
        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
        builder.setTitle(ResourceUtil.getDefaultTitle()).setMessage(context.getString(R.string.kk_not_enough_money))
                .setPositiveButton(R.string.kk_give_money, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.getInstance().setRechargeFrom("18");
                        CommonUtils.openRecharge(context, actorId);
                    }
                }).setNegativeButton(R.string.kk_cancel, null);
        builder.setCancelable(false);
        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.create().show();
    }

    private View.OnClickListener coinClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // Every option is cleared first so that at most one stays selected. A view with an
            // unknown id leaves none selected and keeps the old selectedCoins.
            coinOption1000.setSelected(false);
            coinOption10000.setSelected(false);
            coinOption30000.setSelected(false);
            coinOption100000.setSelected(false);
            int id = v.getId();
            if (id == R.id.red_package_coins_1000) {
                coinOption1000.setSelected(true);
                selectedCoins = 1000;
            } else if (id == R.id.red_package_coins_10000) {
                coinOption10000.setSelected(true);
                selectedCoins = 10000;
            } else if (id == R.id.red_package_coins_30000) {
                coinOption30000.setSelected(true);
                selectedCoins = 30000;
            } else if (id == R.id.red_package_coins_100000) {
                coinOption100000.setSelected(true);
                selectedCoins = 100000;
            }
            needMoneyText.setText(CommonUtils.formatNumber(getTotalMoney()) + ResourceUtil.getStringByName("kk_money"));
        }

    };

    /**
     * 计算发红包需要支付的钱数
     */
    private Long getTotalMoney() {
        long total = 0;
        if (treasuryChecked) {
            total = selectedCoins >= coffers.boxMoney ? (selectedCoins - coffers.boxMoney) : 0;
        } else {
            total = selectedCoins;
        }
        if (hornChecked) {
            total += coinsStep;
        }
        return total;
    }

    @Override
    public View getView() {
        return contentView;
    }

    @Override
    public void release() {

    }

    @Override
    public int getOffsetX() {
        return 0;
    }

    @Override
    public int getOffsetY() {
        return 0;
    }

    @Override
    public int getWidth() {
        // The popup fills the screen at offset 0,0 over a transparent background, so the layout
        // supplies all the visible styling.
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return ViewGroup.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public boolean isOutsideTouchable() {
        return false;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(android.R.color.transparent);
    }

}
