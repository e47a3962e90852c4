/*
 * Drives the money row of the personal center: the balance text, the task reminder icon, the
 * nobility label, and click handling for money, nobility, tasks, activities and the shop. The
 * constructor binds the views and starts an asynchronous nobility-state request whose result sets
 * isNobility, and onClick reads that flag. MeFragment calls the refresh and event methods, and the
 * balance shown is always read from or written to AppSettings' cached money.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.parser.KeyedValueParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.ActionWebview;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.UserLogin;
import com.galmeto.meshow.goldtask.GoldTaskActivity;
import com.galmeto.meshow.http.GetNobilityStateReq;
import com.galmeto.meshow.main.more.ActivityListActivity;
import com.galmeto.meshow.main.more.MyMoneyActivity;
import com.galmeto.meshow.main.nobility.NobilityActivity;
import com.galmeto.pdb.R;

// Money bar - money, shop, tasks, nobility and activities
class MeMoneyPanel implements View.OnClickListener {
    private Context context;
    private View rootView;

    private TextView moneyText;
    private ImageView taskRemindIcon;

    TextView nobilityLabel;


    MeMoneyPanel(Context context, View rootView) {
        this.context = context;
        this.rootView = rootView;
        
        bindViews();
        loadNobilityLevel();
    }

    /**
     * Each call submits a new request. A failed reply leaves both the flag and the label
     * unchanged; a positive value marks the user as nobility, and 0 or less clears the flag.
     */
    private void loadNobilityLevel() {
        TaskManager.getInstance().submit(new GetNobilityStateReq(context, new Callback2<KeyedValueParser<Integer>>() {
            @Override
            public void onResult(KeyedValueParser<Integer> parser) throws Exception {
                if (parser.isSuccess()) {
                    if (parser.getValue() > 0) {
                        isNobility = true;
                    } else {
                        isNobility = false;
                    }

                    nobilityLabel.setText(isNobility ? R.string.kk_my_nobility : R.string.kk_k_nobility);
                }
            }
        }));
    }

    /**
     * Stays false until the first successful reply, so a nobility click before then opens the
     * nobility shop rather than NobilityActivity.
     */
    boolean isNobility = false;


    // Binding interface widget
    private void bindViews() {
        RelativeLayout rl_myMoney = (RelativeLayout) rootView.findViewById(R.id.me_money_layout);
        moneyText = (TextView) rootView.findViewById(R.id.me_money);
        RelativeLayout rl_shop = (RelativeLayout) rootView.findViewById(R.id.me_shop);
        RelativeLayout rl_task = (RelativeLayout) rootView.findViewById(R.id.me_task);
        
        nobilityLabel = (TextView) rootView.findViewById(R.id.my_nobility_label);
        
        View taskDivider = rootView.findViewById(R.id.me_task_line);

        // The task row and its divider are shown only when the config's task switch is 1. This is
        // read once here, so a later config change does not affect an existing panel.
        if (ConfigManager.getInstance().getConfig().getTaskOpen() == 1) {
            rl_task.setVisibility(View.VISIBLE);
            taskDivider.setVisibility(View.VISIBLE);
        } else {
            rl_task.setVisibility(View.GONE);
            taskDivider.setVisibility(View.GONE);
        }

        taskRemindIcon = (ImageView) rootView.findViewById(R.id.task_remind);
        // The reminder starts hidden and is only shown by setTaskRemindVisible.
        taskRemindIcon.setVisibility(View.GONE);
        
        // Nobility button
        rootView.findViewById(R.id.my_nobility_layout).setOnClickListener(this);

        rl_myMoney.setOnClickListener(this);
        rl_shop.setOnClickListener(this);

        rl_task.setOnClickListener(this);
        rootView.findViewById(R.id.rl_activity).setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        Intent intent;
        switch (v.getId()) {

            // My money
            case R.id.me_money_layout:
                // Visitors are sent to the login screen from the money, nobility and task rows;
                // the activity and shop rows open for everyone.
                if (AppSettings.getInstance().isVisitor()) {
                    // visitors have to log in first
                    context.startActivity(new Intent(context, UserLogin.class));
                } else {
                    intent = new Intent(context, MyMoneyActivity.class);
                    context.startActivity(intent);
                }
                break;

            // Nobility
            case R.id.my_nobility_layout:
                if (AppSettings.getInstance().isVisitor()) {
                    // visitors have to log in first
                    context.startActivity(new Intent(context, UserLogin.class));
                } else {
                    // The analytics parameter records which path was taken: "1" for an existing
                    // nobility user, "0" for the shop.
                    if(isNobility){
                        intent = new Intent(context, NobilityActivity.class);
                        context.startActivity(intent);
                       
                        Analytics.trackEventWithParams("217" , "21713",new String[]{"param","1"});
                    }else{
                        CommonUtils.startNobilityShop(context);
                        Analytics.trackEventWithParams("217" , "21713",new String[]{"param","0"});
                    }
                   
                }
                break;

            // Mission Center
            case R.id.me_task:
                if (AppSettings.getInstance().isVisitor()) {
                    // visitors have to log in first
                    context.startActivity(new Intent(context, UserLogin.class));
                } else {
                    // Opening the task center clears the stored task-remind setting before
                    // GoldTaskActivity starts.
                    AppSettings.getInstance().setTaskRemind(false);
                    intent = new Intent(context, GoldTaskActivity.class);
                    context.startActivity(intent);
                    Analytics.trackEvent(context, "217", "21706");
                }
                break;

            // Activity
            case R.id.rl_activity:
                intent = new Intent(context, ActivityListActivity.class);
                context.startActivity(intent);
                break;

            // Mall
            case R.id.me_shop:
                intent = new Intent(context, ActionWebview.class);
                intent.putExtra("ActionWebview.url", ServerUrl.KK_SHOP_VIP_URL.getUrl());
                intent.putExtra("ActionWebview.title", context.getString(R.string.kk_kktv_shop_title));
                context.startActivity(intent);

                Analytics.trackEvent(context, "217", "21707");
                break;
            default:
                break;
        }
    }

    // Shows the money balance
    void setMoney(long amount) {
        // Returns quietly when the views were never bound. A balance of 0 or less shows the
        // logged-out payment text instead of a formatted number.
        if (moneyText == null)
            return;
        if (amount > 0) {
            moneyText.setText(CommonUtils.formatMoney(amount));
        } else {
            moneyText.setText(context.getString(R.string.kk_unlogin_payment_str));
        }
    }

    // Refresh the nobility state
    void refreshNobility() {
        // Visitors get the logged-out payment text and the kk_my_nobility label without a request;
        // logged-in users trigger a new nobility-state request.
        if (AppSettings.getInstance().isVisitor()) {

            // visitors see the default texts
            moneyText.setText(context.getString(R.string.kk_unlogin_payment_str));
            nobilityLabel.setText(R.string.kk_my_nobility);
        } else {
           
            loadNobilityLevel();
        }
    }

    /**
     * Shows the cached balance only and sends no request, the same as refreshMoneyFromCache.
     */
    void refreshMoney() {
        setMoney(AppSettings.getInstance().getMoney());
    }

    public void setTaskRemindVisible(boolean show) {
        if (show) {
            taskRemindIcon.setVisibility(View.VISIBLE);
        } else {
            taskRemindIcon.setVisibility(View.GONE);
        }
    }

    void refreshMoneyFromCache() {
        setMoney(AppSettings.getInstance().getMoney());
    }

    void onLogout() {

    }

    /**
     * The event's balance can only raise the cached money. With 100 cached, "150" stores and shows
     * 150, while "80" keeps showing 100. A non-numeric string is caught and leaves the display as
     * it was, and an error code redisplays the cached value.
     */
    void onMoneyEvent(NetEvent event) {
        if (event.getErrorCode() == 0) {
            try {
                long money = Long.parseLong(event.getStringValue());
                if (AppSettings.getInstance().getMoney() < money) {
                    AppSettings.getInstance().setMoney(money);
                    setMoney(money);
                } else {
                    setMoney(AppSettings.getInstance().getMoney());
                }
            } catch (NumberFormatException e) {
                e.printStackTrace();
            }
        } else {
            setMoney(AppSettings.getInstance().getMoney());
        }
    }

    void onRechargeChanged() {

    }
}
