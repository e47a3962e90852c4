/*
 * Runs the room's red-packet screen: a two-page ViewPager whose first page composes and sends a
 * red packet and whose second lists the room's red-packet records. onCreate registers with
 * CallbackManager, reads roomId and roomSource from the Intent and builds both pages, then starts
 * two network tasks, one for the room's limits and treasury (coffers) and one for the record list.
 * Task callbacks never touch views directly; they post what-codes to the shared handler, which
 * refreshes the send page, switches the history page between loading, list, empty and retry
 * states, hides the gold hint or closes the screen. The send page's switches set useGold and
 * useHorn, which calculateTotalNeed combines with the typed amount, and the send button checks
 * everything locally before it queues SendRedPacketTask.
 */
package com.galmeto.meshow.room.redpackage;

import android.annotation.SuppressLint;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Typeface;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.activity.impl.ActivityCallback;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.RedPacketConfigParser;
import com.galmeto.kkcommon.parser.RedPacketListParser;
import com.galmeto.kkcommon.parser.RedPacketParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.struct.RedPacketConfig;
import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.impl.RedPacketCoffersTask;
import com.galmeto.kkcommon.net.task.impl.RedPacketListTask;
import com.galmeto.kkcommon.net.task.impl.SendRedPacketTask;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.PopStateCache;
import com.galmeto.meshow.room.widget.RoomDialog;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements Callback2 so that CallbackManager, which it registers with in onCreate, can deliver
 * broadcast results to onResult.
 */
public class RedPacketActivity extends BaseActivity implements Callback2{
    private final static String TAG = RedPacketActivity.class.getSimpleName();
    private RelativeLayout rootLayout;
    private ViewPager viewPager;
    // 发送红包的默认页
    private TextView sendTab;
    // 红包记录
    private TextView historyTab;
    private ImageView cursorView;
    private List<View> pageViews;

    private static ArrayList<Object> cacheList = new ArrayList<Object>();
    private static Object lock = new Object();

    // 发送的默认页
    private LinearLayout sendPageRootLayout;
    private EditText moneyEdit;
    private EditText numEdit;
    private TextView treasuryMoneyView;
    private TextView treasuryMaxMoneyView;

    private SwitchButton goldSwitch;
    private SwitchButton hornSwitch;
    private TextView validTimeView;
    private TextView needMoneyView;
    private Button sendButton;
    private TextView verificationText; //获取的验证码
    private SwitchButton delaySwitch;
    private String verificationCode; //保存验证码
    private TextView redPacketBox; //红包宝箱
    private ImageView questionIcon; //问号
    private TextView delayTipView; //延时红包提示
    /**
     * Limits and treasury for this room. onCreate sets it to a fresh RedPacketConfig, and only a
     * successful coffers task replaces it. The send page reads maxAmount, minNum, maxNum,
     * needLevel, treasury, maxTreasury, delay and validTime from whichever config is current.
     */
    private RedPacketConfig coffers;

    // 红包记录
    private ListView historyListView;
    private ActivityListAdapter historyAdapter;
    private AnimProgressBar progressBar;
    private LinearLayout noneLayout;
    private TextView noneTextView;
    //金币红包上限
    private TextView goldHintView;


    // 回调注册的key
    private String listenerKey;
    private LoadingDialog loadingDialog;

    private long roomId;
    /**
     * Added once to the total need whenever the horn switch is on, regardless of the amount.
     */
    private static int hornCost = 10000;
    //红包最小值
    private static int minMoney = 1000;
    /**
     * Passed unchanged to SendRedPacketTask. It defaults to GlobalSettings.platformType when the
     * Intent has no value.
     */
    private int roomSource;

    /**
     * Mirrors goldSwitch. It is read by calculateTotalNeed and by the send handler when it decides
     * goldMoney.
     */
    private boolean useGold = false;
    /**
     * Mirrors hornSwitch. It adds hornCost to the total, sets speaker=1 on send and picks the send
     * button label.
     */
    private boolean useHorn = false;

    // 页卡
    private int currentPage = 0;// 当前页卡编号
    /**
     * X position of the cursor under tab 0, computed in initCursor.
     */
    private float cursorOffset = 0; // 动画图片偏移量
    /**
     * X position of the cursor under tab 1: three offsets plus one text padding.
     */
    private float cursorMaxOffset = 0; // 动画图片偏移量
    /**
     * Money text captured just before each change. It lets the money watcher tell a real edit
     * apart from its own setText writing back identical text.
     */
    private String lastText = "";
    
    @Override
    @SuppressLint("HandlerLeak")
    protected void onCreate(Bundle savedInstanceState) {
        // Registration happens before the views are built and pairs with the unregister in
        // onDestroy.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_redpacket_acty);
        this.listenerKey = CallbackManager.getInstance().register(this);
        coffers = new RedPacketConfig();

        if (getIntent() != null) {
            // A missing roomId stays 0, which makes loadCoffers and refreshRecords return early,
            // so neither network task runs.
            roomId = getIntent().getLongExtra("roomId", 0);
            roomSource = getIntent().getIntExtra("roomSource", GlobalSettings.platformType);
        }

        initViews();
    }

    @Override
    protected void onResume() {
        ActivityCallback.statPageId = "18";
        super.onResume();
    }

    private void initViews(){
        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_redpacket);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Marks the back press as coming from the title bar before the normal back
                // handling runs.
                callback.titleBackClicked.set(true);
                onBackPressed();
            }
        });

        findViewById(R.id.right_bt).setVisibility(View.INVISIBLE);

        rootLayout = (RelativeLayout)findViewById(R.id.root);
        viewPager = (ViewPager) findViewById(R.id.viewPager);

        sendTab  = (TextView)findViewById(R.id.send_redpacket);
        sendTab.setTypeface(Typeface.DEFAULT_BOLD);
        historyTab = (TextView)findViewById(R.id.redpacket_history);
        cursorView = (ImageView) findViewById(R.id.cursor);
        sendTab.setOnClickListener(new TabClickListener(0));
        historyTab.setOnClickListener(new TabClickListener(1));

        initCursor();

        // initViewPager must run before initSendPage and initHistoryPage, because they look their
        // views up in pageViews at indices 0 and 1.
        initViewPager();
        initSendPage();
        initHistoryPage();


        // 弹出网络断开的对话框
        if (CommonUtils.getNetworkType(this) == 0) {
            CommonUtils.showAlertDialog(this, getString(R.string.kk_net_error_exit_retry), new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int whichButton) {
                    RedPacketActivity.this.onBackPressed();
                }
            }, false);
            CommonUtils.showToast(this, R.string.kk_net_error_exit_retry);
        }

        loadCoffers();
        refreshRecords();
    }

    private void showLoading(){
        // The dialog is created lazily once and reused for every later send.
        ensureLoadingDialog();
        loadingDialog.show();
    }

    private void dismissLoading(){
        // Safe to call before the first send, when no dialog exists yet.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
    }

    private void ensureLoadingDialog(){
        if (loadingDialog == null){
            loadingDialog = new LoadingDialog(this);
            loadingDialog.setMessage(getString(R.string.kk_discovery_uploading));
            loadingDialog.setCanceledOnTouchOutside(false);
            // Back can cancel it but an outside touch cannot.
            loadingDialog.setCancelable(true);
        }
    }

    /**
     * 初始化顶部的 幕布动画
     */
    private void initCursor() {
        // Example: at density 2 and screen width 720, padding is 36, cursorOffset = (360 - 36) / 2
        // = 162 and cursorMaxOffset = 162 * 3 + 36 = 522.
        float textPaddingPx = 18 * AppPaths.screenDensity;

        cursorOffset = (AppPaths.screenWidth/2 - textPaddingPx) /2;
        Logger.debug(TAG, "miXAnimationOffset==" + cursorOffset);
        cursorMaxOffset = cursorOffset *3 + textPaddingPx;

        Animation animation = new TranslateAnimation(0,
                cursorOffset, 0, 0);
        // Without fillAfter the view would jump back to x 0 once the 200 ms slide under the send
        // tab ends.
        animation.setFillAfter(true);// True:图片停在动画结束位置
        animation.setDuration(200);
        cursorView.startAnimation(animation);
    }

    /**
     * 初始化View Pager  添加 两个Layout
     */
    private void initViewPager(){
        pageViews = new ArrayList<View>();
        LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent. The adapter adds them to the pager itself, and the list order
        // fixes page 0 as send and page 1 as history.
        pageViews.add(inflater.inflate(R.layout.kk_redpacket_page_one, null));
        pageViews.add(inflater.inflate(R.layout.kk_redpacket_page_two, null));

        viewPager.setAdapter(new ViewPagerAdapter(pageViews));
        viewPager.setCurrentItem(0);
        // onPageSelected moves the cursor and restyles the tabs for both swipes and tab clicks.
        viewPager.setOnPageChangeListener(new PageChangeListener());



    }
    /**
     * 发送的默认页 的初始化
     */
    private void initSendPage(){
        View sendPage = pageViews.get(0);
        sendPageRootLayout = (LinearLayout)sendPage.findViewById(R.id.root_ll);
        moneyEdit = (EditText)sendPage.findViewById(R.id.redpacket_money);
        numEdit = (EditText)sendPage.findViewById(R.id.redpacket_num);
        treasuryMoneyView = (TextView)sendPage.findViewById(R.id.redpacket_treasury_money);
        treasuryMaxMoneyView = (TextView)sendPage.findViewById(R.id.redpacket_treasury_max_money);

        goldSwitch = (SwitchButton)sendPage.findViewById(R.id.switch_gold);
        redPacketBox = (TextView)sendPage.findViewById(R.id.red_packet_box);
        questionIcon = (ImageView)sendPage.findViewById(R.id.question);
        delayTipView = (TextView)sendPage.findViewById(R.id.delay_tip);

        hornSwitch = (SwitchButton)sendPage.findViewById(R.id.switch_horn_btn);
        validTimeView = (TextView)sendPage.findViewById(R.id.redpacket_validtime);
        needMoneyView = (TextView)sendPage.findViewById(R.id.need_money);

        verificationText = (TextView) sendPage.findViewById(R.id.verification);
        // A fresh 4-character code per activity instance. It is shown to the user and sent with
        // the red packet.
        verificationCode = CommonUtils.randomString(4);
        verificationText.setText( ResourceUtil.getString(R.string.kk_redpacket_verification, verificationCode));
        sendButton = (Button)sendPage.findViewById(R.id.send_btn);
        delaySwitch = (SwitchButton) sendPage.findViewById(R.id.switch_delay);
        // Delay starts on. The horn and delay listeners below keep it on whenever the horn is on.
        delaySwitch.setChecked(true);

        // 点击根布局时收起金额输入框的软键盘
        sendPageRootLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(moneyEdit != null) {
                    CommonUtils.hideSoftInput(RedPacketActivity.this, moneyEdit);
                }
            }
        });
        // Seeded from the switches before their listeners are attached, so the initial states are
        // picked up here rather than through onCheckedChanged.
        useGold = goldSwitch.isChecked();
        useHorn = hornSwitch.isChecked();
        moneyEdit.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                // Checks only when the field loses focus. It strips commas and compares the number
                // with the literal 1000, while the toast shows minMoney. For example, "900" shows
                // the toast and "1,200" does not.
                if(!moneyEdit.hasFocus()){
                    String value = "";
                    value = moneyEdit.getText().toString();
                    if(!TextUtils.isEmpty(value)) {
                        value = value.contains(",") ? value.replace(",", "") :value;
                        int num = Integer.valueOf(value);
                          if(num < 1000){
                              CommonUtils.showToast(RedPacketActivity.this,getResources().getString(R.string.kk_redpacket_min_money, CommonUtils.formatNumber(minMoney)));
                          }
                    }
                }
            }
        });

        moneyEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
                // Snapshot taken before the edit, which onTextChanged compares against.
                if(s != null){
                    lastText = s.toString();
                }else{
                    lastText = "";
                }
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (coffers != null) {
                    // The button is enabled only while both money and count are non-empty. The
                    // count watcher repeats this rule.
                    if (TextUtils.isEmpty(moneyEdit.getText().toString()) || TextUtils.isEmpty(numEdit.getText().toString())) {
                        sendButton.setEnabled(false);
                    } else {
                        sendButton.setEnabled(true);
                    }
                    // Each setText below re-enters this watcher. The recursion stops once the
                    // reformatted text equals the text it replaces, because s then matches
                    // lastText.
                    if (s != null && !s.toString().equals(lastText)) {
                        long number = 0l;
                        try {
                            String value = TextUtils.isEmpty(s) ? "" : s.toString();
                            value = value.contains(",") ? value.replace(",", "") : value;
                            // Unparsable text, including digits that overflow a long, leaves
                            // number at 0, so the field is cleared below.
                            number = Long.valueOf(value);

                        } catch (Exception e) {

                        }

                        // Amounts above maxAmount are replaced by the formatted maximum and a
                        // toast explains why.
                        if (number > coffers.maxAmount) {
                            moneyEdit.setText(CommonUtils.formatNumber(coffers.maxAmount));
                            CommonUtils.showToast(RedPacketActivity.this, getResources().getString(R.string.kk_redpacket_max_money, CommonUtils.formatNumber(coffers.maxAmount)));
                        } else if (number == 0) {
                            moneyEdit.setText("");
                        } else {
                            moneyEdit.setText(CommonUtils.formatNumber(number));
                        }
                        if (moneyEdit.getText() != null) {
                            // setText moves the caret, so it is put back at the end to keep typing
                            // natural.
                            moneyEdit.setSelection(moneyEdit.getText().length());
                        }
                        // The total is recomputed from the freshly formatted field, since
                        // calculateTotalNeed strips the commas again.
                        needMoneyView.setText(CommonUtils.formatString(R.string.kk_redpacket_total_need, CommonUtils.formatNumber(calculateTotalNeed())));
                        Analytics.sendEvent(RedPacketActivity.this, "18", "1802");

                    }
                }

            }
            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        numEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(TextUtils.isEmpty(moneyEdit.getText().toString()) || TextUtils.isEmpty(numEdit.getText().toString())) {
                    sendButton.setEnabled(false);
                } else {
                    sendButton.setEnabled(true);
                }
                // No reformatting happens here, so no recursion guard is needed. Clearing the
                // field re-enters with empty text, which this check skips.
                if(s != null && !TextUtils.isEmpty(s)) {
                    long number = 0l;
                    try {
                        number = Long.valueOf(s.toString());
                    } catch (Exception e) {

                    }
                    // A count of 0 or unparsable text empties the field, which also disables the
                    // send button.
                    if(number == 0) {
                        numEdit.setText("");
                    }
                    Analytics.sendEvent(RedPacketActivity.this, "18", "1803");

                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        goldSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useGold = isChecked;
                // Switching gold on can lower the total by up to the treasury amount.
                needMoneyView.setText(CommonUtils.formatString(R.string.kk_redpacket_total_need, CommonUtils.formatNumber(calculateTotalNeed())));
            }
        });

        hornSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                useHorn = isChecked;
                needMoneyView.setText(CommonUtils.formatString(R.string.kk_redpacket_total_need, CommonUtils.formatNumber(calculateTotalNeed())));
                Analytics.sendEvent(RedPacketActivity.this, "18", useHorn?"1804":"1805");
                // Turning the horn on forces delay on.
                if (isChecked && !delaySwitch.isChecked()) {
                    delaySwitch.setChecked(true);
                }
            }
        });
        delaySwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Enforces the same rule from the other side: unchecking delay while the horn is
                // on rechecks it at once.
                if (hornSwitch.isChecked() && !isChecked) {
                    delaySwitch.setChecked(true);
                }
            }
        });



        // Disabled until both fields have text, after which the watchers take over.
        sendButton.setEnabled(false);

        // Renders the send page from the current coffers through message 1. loadCoffers posts 1
        // again once the real config arrives.
        if(handler != null){
            // 刷新发送页
            handler.sendEmptyMessage(1);
        }
        //金额提示
        goldHintView = (TextView) sendPage.findViewById(R.id.gold_hint);
        // The box text and the question icon both open the same positioned hint.
        redPacketBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoldHint();
            }
        });
        questionIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showGoldHint();
            }
        });

    }

    /**
     * 显示金币红包的提示
     */
    private void showGoldHint() {
        // Dropping a pending hide first means each tap restarts the full 3-second display.
        handler.removeMessages(7);
        int [] location = {0,0};
        questionIcon.getLocationOnScreen(location);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) goldHintView.getLayoutParams();
        // Places the hint 93 dp above and 70 dp left of the icon's screen position. For example,
        // an icon at (500, 1200) on a 2x screen gives topMargin 1014 and leftMargin 360.
        params.topMargin = location[1] - CommonUtils.dp2px(93f);
        params.leftMargin = location[0] - CommonUtils.dp2px(70f);
        goldHintView.setLayoutParams(params);
        goldHintView.setVisibility(View.VISIBLE);
        // 3秒后隐藏提示
        handler.sendEmptyMessageDelayed(7,3000);
        if(coffers != null) {
            // The text uses maxTreasury, and it is set only when a config is present.
            goldHintView.setText(CommonUtils.formatString(R.string.kk_gold_redpacket_up_limit, coffers.maxTreasury));
        }
    }

    /**
     * 初始化红包记录的页面
     */
    private void initHistoryPage(){
        View historyPage = pageViews.get(1);
        historyListView = (ListView) historyPage.findViewById(R.id.history_listview);
        // The adapter gets the activity root and roomId along with the list it fills.
        historyAdapter = new ActivityListAdapter(findViewById(R.id.root),historyListView, this,roomId);
        historyListView.setAdapter(historyAdapter);

        progressBar = (AnimProgressBar) historyPage.findViewById(R.id.progress);
        noneLayout = (LinearLayout)historyPage.findViewById(R.id.none_layout);
        noneTextView = (TextView)historyPage.findViewById(R.id.none_tv);
    }

    /**
     * 发送红包的额度和上限
     */
    private void loadCoffers(){
        Logger.info(TAG, "getActorEvelopeCoffers");
        // With no room there is nothing to query, and coffers keeps its default values.
        if (roomId == 0) {
            return;
        }

        TaskManager.getInstance().addTask(new RedPacketCoffersTask(this, roomId,
                new Callback2<RedPacketConfigParser>() {
                    @Override
                    public void onResult(RedPacketConfigParser parser) {
                        if (parser.isSuccess()) {
                            // Only a success replaces coffers and re-renders the send page. A
                            // failure leaves the earlier config in place without any message.
                            coffers = parser.getConfig();
                            handler.sendEmptyMessage(1);
                        }
                    }
                }));
    }

    private void refreshRecords() {
        Logger.info(TAG, "getRoomRedEvelopeRecords");
        if(roomId == 0){
            return;
        }
        // The task is queued first, and then message 3 switches the history page to its loading
        // state.
        loadRecords(roomId);
        if(handler != null){
            Message msg = handler.obtainMessage(3);
            msg.arg1 = R.string.kk_loading;
            handler.sendMessage(msg);
        }

    }

    private void loadRecords(long roomId){
        TaskManager.getInstance().addTask(new RedPacketListTask(roomId, new Callback2<RedPacketListParser>() {
            @Override
            public void onResult(RedPacketListParser result) throws Exception {
                if(result.isSuccess()){
                    ArrayList<RedPacketInfo> list = result.getRedPackets();
                    // An empty or null list posts "no records" (6). For an empty list the adapter
                    // branch below still runs afterwards and posts 4, which shows the list again.
                    if(list == null || list.size() == 0){
                        if (handler != null) {
                            Message msg = handler.obtainMessage(6);
                            handler.sendMessage(msg);
                        }
                    }
                    if(historyAdapter != null && list != null){
                        // Hands the records to the adapter, then posts 4 to show the list and hide
                        // the progress bar.
                        historyAdapter.setData(list);
                        Message msg = handler.obtainMessage(4);
                        msg.what = 4;
                        handler.sendMessage(msg);
                        list.clear();
                    }
                }else{
                    // Failure posts 5 with the load-failed string, which turns the progress bar
                    // into a retry view.
                    showRetry(R.string.kk_load_failed);
                }
            }
        }));
    }

    /**
     * Renders coffers into the send page and installs a new send click listener. It runs through
     * message 1, once at startup and again after each successful coffers load.
     */
    private void refreshSendPage(){
        if (coffers != null) {
            moneyEdit.setHint(getResources().getString(R.string.kk_redpacket_min_amount, CommonUtils.formatNumber(minMoney)));
            numEdit.setHint(coffers.minNum + "~"+ coffers.maxNum);//获取配置的个数
            // Only when the room id equals the logged-in user id may gold be used. For everyone
            // else the gold switch is unchecked, disabled and hidden, and the treasury text gets
            // an owner-only suffix.
            if (roomId != AppConfig.getInstance().getUserId()) { //非当前主播，不能使用金币红包
                treasuryMoneyView.setTextColor(getResources().getColor(R.color.kk_text_disable_gray));
                goldSwitch.setEnabled(false);
                goldSwitch.setChecked(false);
                goldSwitch.setVisibility(View.GONE);
                treasuryMoneyView.setText(
                        getResources().getString(R.string.kk_redpacket_treasury, CommonUtils.formatNumber(coffers.treasury)) +  getResources().getString(R.string.kk_redpacket_only_anchor));
            } else {
                goldSwitch.setVisibility(View.VISIBLE);
                // For the owner, an empty treasury disables and unchecks both gold and horn. Any
                // positive treasury enables both and checks gold.
                if (coffers.treasury == 0) {
                    treasuryMoneyView.setTextColor(getResources().getColor(R.color.kk_text_disable_gray));
                    goldSwitch.setEnabled(false);
                    goldSwitch.setChecked(false);
                    hornSwitch.setChecked(false);
                    hornSwitch.setEnabled(false);
                } else {
                    treasuryMoneyView.setTextColor(getResources().getColor(R.color.kk_474747));
                    goldSwitch.setEnabled(true);
                    goldSwitch.setChecked(true);
                    hornSwitch.setEnabled(true);
                }
                treasuryMoneyView.setText(getResources().getString(R.string.kk_redpacket_treasury, CommonUtils.formatNumber(coffers.treasury)));
            }
            treasuryMaxMoneyView.setText(getResources().getString(R.string.kk_redpacket_max_treasury, CommonUtils.formatNumber(coffers.maxTreasury)));
            redPacketBox.setText(getResources().getString(R.string.kk_redpacket_box_amount,CommonUtils.formatNumber(coffers.treasury)));
            delayTipView.setText(CommonUtils.formatString(R.string.kk_delay_red_packet_tip, CommonUtils.formatDuration(coffers.delay)));
            validTimeView.setText(getResources().getString(R.string.kk_redpacket_validity, coffers.validTime + ""));
            needMoneyView.setText(CommonUtils.formatString(R.string.kk_redpacket_total_need, CommonUtils.formatNumber(calculateTotalNeed())));
            // The label is chosen from useHorn at render time, using the configured delay.
            if (useHorn) {
                sendButton.setText(getResources().getString(R.string.kk_redpacket_send_delay, coffers.delay + ""));
            } else {
                sendButton.setText(getResources().getString(R.string.kk_redpacket_send));
            }
            sendButton.setOnClickListener(new View.OnClickListener(){
                @Override
                public void onClick(View v) {
                    // The gates run in order: visitors go to login, stealth users get a toast, and
                    // the one-time guide dialog can also stop the send.
                    if (AppConfig.getInstance().isVisitor()) {
                        gotoLogin();
                        return;
                    }
                    if (AppConfig.getInstance().isStealth()) {
                        CommonUtils.showToast(RedPacketActivity.this,
                                R.string.kk_redpacket_send_stealth_hint);
                        return;
                    }

                    if (showGuideIfNeeded()){
                        return;
                    }

                    int min = coffers.minNum;
                    int max = coffers.maxNum;
                    int level = coffers.needLevel;
                    int num = 0;
                    try {
                        // An unparsable count leaves num at 0, which then fails the range check.
                        num = Integer.valueOf(numEdit.getText().toString());
                    } catch (Exception e) {

                    }
                    long money = 0;
                    try {
                        if (moneyEdit.getText() != null && !TextUtils.isEmpty(moneyEdit.getText().toString())) {
                            if (moneyEdit.getText().toString().contains(",")) {
                                money = Long.valueOf(moneyEdit.getText().toString().replace(",", ""));
                            } else {
                                money = Long.valueOf(moneyEdit.getText().toString());
                            }
                        }
                    } catch (Exception e) {

                    }

                    // Amount rules are checked first, then the count range, then amount against
                    // count, then balance, then level.
                    if(money < minMoney){
                        CommonUtils.showToast(RedPacketActivity.this,getResources().getString(R.string.kk_redpacket_min_money, CommonUtils.formatNumber(minMoney)));
                        return;
                    }

                    // The count must lie in [minNum, maxNum], both ends included.
                    if (num < min || num > max) {
                        CommonUtils.showToast(RedPacketActivity.this, getResources().getString(R.string.kk_redpacket_num_toast, String.valueOf(min), String.valueOf(max)));
                        return;
                    }

                    // The amount must be at least minNum and at least the count. For example, min
                    // 5 and count 20 need at least 20, which any amount passing the minMoney check
                    // already meets.
                    if (money < min || money < num) {
                        CommonUtils.showToast(getResources().getString(R.string.kk_redpacket_money_less));
                        return;
                    }

                    // Compares the net cost against the cached balance. For example, 5000 with
                    // gold on, a treasury of 3000 and the horn on needs 5000 - 3000 + 10000 =
                    // 12000.
                    if (calculateTotalNeed() > AppConfig.getInstance().getMoney()) {
                        showNotEnoughMoneyDialog();
                        return;
                    }
                    

                    // The level requirement applies only to viewers, not to the room owner.
                    if(AppConfig.getInstance().getUserId() != roomId && AppConfig.getInstance().getLevel() < level){
                        CommonUtils.showToast(RedPacketActivity.this,(CharSequence) getResources().getString(R.string.kk_redpacket_un_lv, String.valueOf(level)));
                        return;
                    }
                    if (roomId <= 0) {
                        return;
                    }
                    long goldMoney = 0;
                    if (useGold) {
                        // Gold covers at most the typed amount. For example, a treasury of 3000
                        // against 5000 gives 3000, and a treasury of 8000 against 5000 gives 5000.
                        goldMoney = coffers.treasury > money ? money : coffers.treasury;
                    }

                    int speaker = 0;
                    if (useHorn) {
                        speaker = 1;
                    }
                    showLoading();
                    int delay = delaySwitch.isChecked() ? 1: 0;

                    // In chat-room or offline mode the form values are also stored in
                    // PopStateCache under the RP- keys.
                    if (GlobalSettings.chatRoomMode || GlobalSettings.offlineMode) {
                        PopStateCache.getInstance().put("RP-money", money);
                        PopStateCache.getInstance().put("RP-num", num);
                        PopStateCache.getInstance().put("RP-delay", delaySwitch.isChecked());
                        PopStateCache.getInstance().put("RP-speak", useHorn);

                    }

                    TaskManager.getInstance().addTask(new SendRedPacketTask(RedPacketActivity.this, roomId, roomSource, money,
                            num, goldMoney,speaker, delay, verificationCode, new Callback2<RedPacketParser>() {
                        @Override
                        public void onResult(RedPacketParser result) {
                            // The loading dialog is dismissed on both success and failure.
                            dismissLoading();
                        if (result.isSuccess()) {
                            long money = result.getMoney();
                            // The balance returned by the server replaces the cached one, and
                            // message 2 then closes the screen.
                            AppConfig.getInstance().setMoney(money);
                            // 发送成功后关闭页面
                            handler.sendEmptyMessage(2);
                            Analytics.sendEvent(RedPacketActivity.this, "18", "1806");
                        }
                        }
                    }) {

                        @Override
                        public String getErrorMessage(RedPacketParser result) {
                            String errorString = null;
                            if (result.getCode() == 31060004L) {
                                int level = coffers.needLevel;
                                errorString = getResources().getString(R.string.kk_redpacket_un_lv, String.valueOf(level));
                            } else if (result.getCode() == 2003100601){
                                errorString = CommonUtils.getString(R.string.kk_horn_redpacket_cant_immediately);
                            }
                            else {
                                errorString = super.getErrorMessage(result);
                            }
                            return errorString;
                        }
                    });
                }
            });
        }
    }

    //返回true 是中断操作  false是不中断操作
    public boolean showGuideIfNeeded() {
        // The guide is shown only when both bind gifts are 0 and the tip flag is set. It then
        // clears the flag, so the next tap proceeds to send.
        if (AppSettings.getInstance().getWechatBindGift() == 0
                && AppSettings.getInstance().getWeiboBindGift() == 0
                && AppSettings.getInstance().isShowBindPhoneTip()){
            RoomDialog dialog = new RoomDialog(RedPacketActivity.this, -1,roomId);
            dialog.showDialog();
            AppSettings.getInstance().setShowBindPhoneTip(false);
            return true;
        }
        return false;
    }

    /**
     * Offers recharge when the balance is short. The positive button records "18" as the pay
     * source before opening recharge for this room.
     */
    private void showNotEnoughMoneyDialog() {
        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(
                this);
        builder.setTitle(ResourceUtil.getDefaultTitle())
                .setMessage(getString(R.string.kk_not_enough_money))
                .setPositiveButton(R.string.kk_give_money, new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.getInstance().setPaySource("18");
                        CommonUtils.gotoRecharge(RedPacketActivity.this, roomId);
                    }
                }).setNegativeButton(R.string.kk_cancel, null);
        builder.setCancelable(false);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {
            public void onCancel(DialogInterface dialog) {

            }
        });
        builder.create().show();
    }

    public void gotoLogin(){
        Intent intent;
        try {
            // The login screen is looked up by class name at runtime. If the lookup fails, the
            // stack trace is printed and nothing opens.
            intent = new Intent(this, Class.forName("com.galmeto.meshow.account.UserLogin"));
        } catch (Exception e1) {
            e1.printStackTrace();
            return;
        }
        startActivity(intent);
    }

    //计算预计要用多少钱 使用金币时要减去金币的数量
    private Long calculateTotalNeed(){
        long totalMoney = 0;
        long money = 0;
        try {
            if (moneyEdit.getText() != null && !TextUtils.isEmpty(moneyEdit.getText().toString())) {
                if (moneyEdit.getText().toString().contains(",")) {
                    money = Long.valueOf(moneyEdit.getText().toString().replace(",", ""));
                } else {
                    money = Long.valueOf(moneyEdit.getText().toString());
                }
            }
        } catch (Exception e) {

        }
        if (useGold) {
            totalMoney = money >= coffers.treasury ? money - coffers.treasury : 0;
        } else {
            totalMoney = money;
        }
        if (useHorn) {
            totalMoney = totalMoney + hornCost;
        }

        return totalMoney;

    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {

    }

    private void showRetry(int resId) {
        // arg1 carries the string resource that case 5 shows on the retry view.
        Message msg = handler.obtainMessage(5);
        msg.arg1 = resId;
        handler.sendMessage(msg);
    }


    /**
     * Every view change triggered by a network callback goes through this handler, which is
     * created with the activity and bound to the main looper. The what-codes are 1 for refresh
     * send page, 2 for close, 3 for loading, 4 for list shown, 5 for retry, 6 for empty and 7 for
     * hide hint.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(final android.os.Message msg) {
            switch (msg.what) {
                case 2: // 关闭页面
                    onBackPressed();
                    break;

                case 1: // 刷新发送页
                    refreshSendPage();
                    break;
                case 3: // 记录加载中
                    historyListView.setVisibility(View.GONE);
                    noneLayout.setVisibility(View.GONE);
                    progressBar.showLoading();
                    break;
                case 4: // 记录加载完成
                    historyListView.setVisibility(View.VISIBLE);
                    noneLayout.setVisibility(View.GONE);
                    progressBar.hideLoading();
                    break;

                case 5: // 加载失败，显示重试
                    historyListView.setVisibility(View.GONE);
                    noneLayout.setVisibility(View.GONE);
                    progressBar.setRetryView(msg.arg1);
                    // Retry reloads the records and shows loading directly, without posting 3. The
                    // next result then posts 4, 5 or 6 as usual.
                    progressBar.setRetryClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (roomId != 0) {
                                loadRecords(roomId);
                                progressBar.showLoading();
                            }
                        }
                    });

                    break;
                case 6: // 没有红包记录
                    historyListView.setVisibility(View.GONE);
                    noneLayout.setVisibility(View.VISIBLE);
                    noneTextView.setVisibility(View.VISIBLE);
                    noneTextView.setText(getResources().getString(R.string.kk_redpacket_none));
                    progressBar.hideLoading();
                    break;
                case 7: // 隐藏金币红包提示
                    goldHintView.setVisibility(View.GONE);
                    break;
                default:
                    break;
            }
        }
    };

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void finish() {
        // Hides the keyboard before finishing, while the money field is still attached.
        if(moneyEdit != null) {
            CommonUtils.hideSoftInput(this, moneyEdit);
        }
        super.finish();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (this.listenerKey != null) {
            CallbackManager.getInstance().unregister(this.listenerKey);
            this.listenerKey = null;
        }
        if (handler != null) {
            // Drops every queued message, including a pending 7 hide, so none of them reaches
            // views after destruction.
            handler.removeCallbacksAndMessages(null);
        }
    }

    @Override
    public void onResult(BaseParser r) throws Exception {
        // Only ResultHolder broadcasts are handled. One flag finishes the screen and another
        // reloads coffers.
        if (r instanceof ResultHolder) {
            switch (r.getFlag()) {
                case -65516:
                    finish();
                    break;
                case -65501:
                    loadCoffers();

                default:
                    break;
            }
        }
    }

    /**
     * ViewPager的点击监听事件
     * */
    public class TabClickListener implements View.OnClickListener{
        /**
         * The tab's page index, 0 for send or 1 for history.
         */
        private int position = 0;
        public TabClickListener(int position) {
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Only moves the pager. Tab styling and the cursor animation happen in onPageSelected.
            viewPager.setCurrentItem(position);
        }
    }

    /**
     * Serves the two pre-inflated pages. Each page object is its own view, which is why
     * isViewFromObject compares identity. No state is saved across recreation, since saveState
     * returns null.
     */
    public class ViewPagerAdapter extends PagerAdapter {
        //界面列表
        public List<View> pageViews;
        public ViewPagerAdapter(List<View> views) {
            pageViews = views;
        }

        @Override
        public void destroyItem(View container, int position, Object object) {
            ((ViewPager) container).removeView(pageViews.get(position));
        }

        @Override
        public void finishUpdate(View container) {
        }
        @Override
        public int getCount() {
            return pageViews.size();
        }
        @Override
        public Object instantiateItem(View container, int position) {
            ((ViewPager) container).addView(pageViews.get(position), 0);
            // Returns the view itself as the page key.
            return pageViews.get(position);
        }

        @Override
        public boolean isViewFromObject(View arg0, Object arg1) {
            return arg0 == arg1;
        }

        @Override
        public void restoreState(Parcelable arg0, ClassLoader arg1) {
        }
        @Override
        public Parcelable saveState() {
            return null;
        }
        @Override
        public void startUpdate(View container) {
        }
    }

    public class PageChangeListener implements ViewPager.OnPageChangeListener {
        @Override
        public void onPageScrolled(int arg0, float arg1, int arg2) {
        }
        @Override
        public void onPageScrollStateChanged(int arg0) {
        }
        /**
         * Slides the cursor between cursorOffset and cursorMaxOffset over 300 ms, swaps bold and
         * colour between the tabs, and hides the keyboard when moving to history. currentPage
         * changes only for index 0 or 1, since only those create an animation.
         */
        @Override
        public void onPageSelected(int curPageIndex) {
            if (curPageIndex != currentPage) {
                Animation animation = null;
                switch (curPageIndex) {
                    case 0:// 发送页面
                        animation = new TranslateAnimation(cursorMaxOffset,
                                cursorOffset, 0, 0);
                        sendTab.setTextColor(getResources().getColor(R.color.kk_333333));
                        sendTab.setTypeface(Typeface.DEFAULT_BOLD);
                        historyTab.setTextColor(getResources().getColor(R.color.kk_999999));
                        historyTab.setTypeface(Typeface.DEFAULT);
                        break;
                    case 1:// 历史页面
                        if(moneyEdit != null) {
                            CommonUtils.hideSoftInput(RedPacketActivity.this, moneyEdit);
                        }
                        animation = new TranslateAnimation(cursorOffset,
                                cursorMaxOffset, 0, 0);
                        sendTab.setTextColor(getResources().getColor(R.color.kk_999999));
                        sendTab.setTypeface(Typeface.DEFAULT);
                        historyTab.setTextColor(getResources().getColor(R.color.kk_333333));
                        historyTab.setTypeface(Typeface.DEFAULT_BOLD);
                        break;
                }
                if (animation != null) {

                    currentPage = curPageIndex;
                    animation.setFillAfter(true);// True:图片停在动画结束位置
                    animation.setDuration(300);
                    cursorView.startAnimation(animation);
                    Analytics.sendRoomEvent("18", curPageIndex == 1? "1807" : "1808", roomId, null);
                }
            }
        }
    }
}
