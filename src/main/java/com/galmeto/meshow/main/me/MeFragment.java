/*
 * Builds the personal-center screen from five panel helpers bound to sub-views of one inflated
 * layout, and keeps them current. onCreateView keeps and reuses a single root view.
 * onActivityCreated registers with the event bus and callback manager once and, on a fresh view,
 * creates the panels, refreshes them, optionally auto-logs in and sizes the bottom spacer. Network
 * events arrive through onMsg and parser results through onResult, and most login-state changes
 * funnel into refreshPanels, which branches on visitor status. Family requests are queued on one
 * SnsHelper, and onDestroy unregisters both listeners and releases that helper and the room panel.
 */
package com.galmeto.meshow.main.me;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.cfg.ConfigManager;
import com.galmeto.kkcommon.cfg.GlobalSettings;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.login.LoginManager;
import com.galmeto.kkcommon.server.ErrorCodes;
import com.galmeto.kkcommon.server.ServerTask;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.CheckInParser;
import com.galmeto.kkcommon.parser.CheckInRewardParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.kkcommon.parser.UserTaskParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.server.task.request.CheckInRewardReq;
import com.galmeto.kkcommon.struct.TaskInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.struct.UserProfile;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.AlertDialogBuilder;
import com.galmeto.kkcommon.widget.LoadingDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.account.AccountDatabase;
import com.galmeto.meshow.dynamic.DynamicManager;
import com.galmeto.meshow.retrievepw.ForgotPassWordActivity;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.meshow.room.sns.SnsHelper;
import com.galmeto.meshow.struct.FamilyInfo;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.Date;

/**
 * The personal center
 */
public class MeFragment extends Fragment implements EventBus.MessageListener, Callback2<BaseParser> {
    private static final String TAG = MeFragment.class.getSimpleName();

    /**
     * Registration handles from EventBus and CallbackManager; they stay non-null from
     * onActivityCreated until onDestroy, so re-creating the view never registers twice.
     */
    private String listenerToken;
    private String requestTag;

    private View rootView;
    private MeTopInfoPanel topInfoPanel;
    private MeMoneyPanel moneyPanel;
    private RoomPanel roomPanel;
    private SettingPanel settingPanel;
    private ProfileCountsHolder followFanPanel;

    private LoadingDialog loadingDialog;

    /**
     * A user id to follow once the user is no longer a visitor; onResume sends the follow only
     * when it is positive and then resets it to 0 so the request goes out once.
     */
    private long pendingFollowUserId = 0;

    /**
     * Set by onCreateView and read by onActivityCreated, so a reused view skips rebuilding panels
     * and re-running the initial refresh.
     */
    private boolean viewReused;


    private UserProfile userInfo;

    private UserMedal userMedal;
    private FamilyInfo familyInfo;
    /**
     * Collects the family server tasks from the three family loaders so onDestroy can release them
     * together.
     */
    private SnsHelper familyRequester = new SnsHelper();



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root view kept from an earlier call is detached from its old parent before being
        // returned, since a view can have only one parent. It is inflated again only when there is
        // no saved view or the saved one has no parent.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            viewReused = true;
        } else {
            rootView = inflater.inflate(R.layout.kk_activity_me, container, false);
            viewReused = false;
        }

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        if (listenerToken == null)
            listenerToken = EventBus.getInstance().register(this);

        if (requestTag == null)
            requestTag = CallbackManager.getInstance().register(this, "MeFragment");

        // Panels are created only for a freshly inflated view; on reuse the existing panel objects
        // still point into the same view tree.
        if (!viewReused) {
            initPanels();
            refreshPanels();
            if (GlobalSettings.autoLogin) {
                LoginManager.getInstance().autoLogin();
            }
            refreshBottomBlank();
        }
     }

    /**
     * The spacer is tall when a bottom banner exists or dynamics are enabled, otherwise short.
     */
    private void refreshBottomBlank() {
        setBottomBlankHeight(AppSettings.getInstance().hasBottomBanner() || DynamicManager.isEnabled());
    }

    /**
     * Submits the check-in reward request; a failed result is ignored and leaves the task reminder
     * as it was. The null check covers a reply arriving before the panels exist.
     */
    private void loadNobility() {
        TaskManager.getInstance().submit(new CheckInRewardReq(getActivity(), new Callback2<CheckInRewardParser>() {
            @Override
            public void onResult(CheckInRewardParser result) throws Exception {
                // do not handle error
                if (result.isSuccess() && moneyPanel != null) {
                    moneyPanel.setTaskRemindVisible(hasValidItem(result.taskList));
                }
            }
        }));
    }

    /**
     * True as soon as any task has status 1; a null or empty list gives false, which hides the
     * reminder icon.
     */
    private boolean hasValidItem(ArrayList<TaskInfo> infos) {

        if (infos != null && infos.size() > 0) {
            for (TaskInfo aInfo : infos) {
                if (aInfo.status==1) {
                    return true;
                }
            }
        }

        return false;
    }

    private void loadUserFamily() {
        ServerTask task = HttpManager.getInstance().requestUserFamily(AppSettings.getInstance().getUserId());
        if (task != null)
            familyRequester.addTask(task);
    }

    /**
     * The loading dialog is created first because the top info panel receives it in its
     * constructor, and every panel needs rootView, so this must run after onCreateView.
     */
    private void initPanels() {
        loadingDialog = new LoadingDialog(getActivity());
        loadingDialog.setCanceledOnTouchOutside(false);

        topInfoPanel = new MeTopInfoPanel(getActivity(), rootView.findViewById(R.id.me_topinfo_group), loadingDialog);
        followFanPanel = new ProfileCountsHolder(getActivity(), rootView.findViewById(R.id.follow_fan_group));

        moneyPanel = new MeMoneyPanel(getActivity(), rootView.findViewById(R.id.me_money_group));
        roomPanel = new RoomPanel(getActivity(), rootView.findViewById(R.id.me_room_group));

        settingPanel = new SettingPanel(getActivity(), rootView.findViewById(R.id.me_set_group));

        // only logged-in users load their family
        if (!AppSettings.getInstance().isVisitor()) {
            loadUserFamily();
        }
    }

    /**
     * Queues a request for the user's own family; a null task from HttpManager is simply not
     * queued.
     */
    private void refreshFamily() {
        ServerTask task = HttpManager.getInstance().requestMyFamily(AppSettings.getInstance().getUserId());
        if (task != null)
            familyRequester.addTask(task);
    }

    private void loadFamilyById(int familyId) {
        Logger.debug(TAG, "getFamilyInfo");
        ServerTask task = HttpManager.getInstance().requestFamilyInfo(familyId);
        if (task != null)
            familyRequester.addTask(task);
    }

    /**
     * Visitors get the follow/fan counts hidden and the task reminder switched off. Logged-in
     * users reload family and profile data, show the counts, and check for tasks only when the
     * server config's task switch equals 1. Panels must already exist, so this is only called
     * after initPanels.
     */
    private void refreshPanels() {
        Logger.info(TAG, "this is Visitor or not ===========" + AppSettings.getInstance().isVisitor());
        topInfoPanel.refresh();
        roomPanel.refresh();
        moneyPanel.refreshNobility();
        if (AppSettings.getInstance().isVisitor()) {
            followFanPanel.setVisible(false);
            moneyPanel.setTaskRemindVisible(false);
        } else {
            loadUserFamily();
            loadUserInfo();
            followFanPanel.setVisible(true);
            if (ConfigManager.getInstance().getConfig().getTaskOpen() == 1) {
                loadNobility();
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        // The visitor check means a follow recorded while logged out waits until a later resume
        // after login.
        if (pendingFollowUserId > 0 && !AppSettings.getInstance().isVisitor()) {
            HttpManager.getInstance().requestFollow(pendingFollowUserId, CommonUtils.buildFrom(null,"My.RecFollow"));
            pendingFollowUserId = 0;
        }
        // Family data is requested on every resume for logged-in users; the phone dialog
        // additionally needs an unbound phone and CommonUtils.needCheckPhone, and isPhoneCheckDue
        // gates it further.
        if (!AppSettings.getInstance().isVisitor()) {
            // refresh family info
            refreshFamily();

            // check phone
            if (!AppSettings.getInstance().isPhoneBound() && CommonUtils.needCheckPhone()) {
                showPhoneCheckDialog();
            }
        }

        topInfoPanel.refreshUserInfo();
        moneyPanel.refreshMoney();

        Analytics.trackEvent(getActivity(), "217", "99");

    }

    private void showPhoneCheckDialog() {
        if (isPhoneCheckDue()) {
            // The check time is stored before the dialog is shown, so the next due date counts
            // from this prompt whether the user confirms or chooses next time.
            AccountDatabase.getInstance(getActivity().getApplicationContext()).updatePhoneCheckTime();
            AlertDialogBuilder.Builder tipsdialogBuilder = new AlertDialogBuilder.Builder(getActivity());
            tipsdialogBuilder.setTitle((CharSequence) null).setMessage(getResources().getString(R.string.kk_ask_check_phone));
            tipsdialogBuilder.setPositiveButton(R.string.kk_more_count_check, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    Intent intent = new Intent(getActivity(), ForgotPassWordActivity.class);
                    intent.putExtra("phoneSmsType", 40000025);
                    startActivity(intent);
                }
            });

            tipsdialogBuilder.setNegativeButton(R.string.kk_next_time, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                }
            });

            // Not cancelable, so the user must pick one of the two buttons to close it.
            tipsdialogBuilder.setCancelable(false);

            tipsdialogBuilder.create().show();
        }
    }

    /**
     * A stored time of 0 never makes the check due. A stored -1 records the current time and
     * returns false, so the first real check comes a full interval later. Otherwise the check is
     * due once now reaches the stored time plus the configured day count, and a configured day
     * count of -1 disables it.
     */
    private boolean isPhoneCheckDue() {
        AccountDatabase adb = AccountDatabase.getInstance(getActivity().getApplicationContext());
        long lasttime = adb.getLastPhoneCheckTime();
        boolean result = false;
        if (lasttime != 0) {
            if (lasttime != -1) {
                int duetime = ConfigManager.getInstance().getConfig().getPhoneCheckDays();
                if (duetime != -1) {
                    // 24L makes the product long: 25 days in int arithmetic would be 2,160,000,000
                    // ms, past the int maximum of 2,147,483,647. Example: a 7-day setting adds
                    // 604,800,000 ms to the stored time.
                    Date last = new Date(lasttime + duetime * 24L * 60 * 60 * 1000);
                    Date current = new Date(System.currentTimeMillis());
                    // Using !before means the check is due exactly at the boundary millisecond,
                    // not just after it.
                    if (!current.before(last)) {
                        result = true;
                    }
                }
            } else {
                adb.updatePhoneCheckTime();
            }
        }

        return result;
    }

    @Override
    public void onPause() {
        super.onPause();
        Analytics.trackEvent(getActivity(), "217", "97");
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * Money is shown from the cached value first, then the profile is read from AppSettings; a
     * profile without medal 1 may trigger a family lookup.
     */
    private void loadUserInfo() {
        moneyPanel.refreshMoneyFromCache();

        Logger.debug(TAG, "setUserInfo");

        userInfo = AppSettings.getInstance().getUserProfile();
        userMedal = UserMedal.findMedal(userInfo.getMedals(), 1);

        // without a medal, load the family of the user
        if (userMedal == null && AppSettings.getInstance().getFamilyRole() == 3) {
            // The family is fetched only for a positive id that is not 11222.
            if (AppSettings.getInstance().getFamilyId() > 0 && AppSettings.getInstance().getFamilyId() != 11222) {
                loadFamilyById(AppSettings.getInstance().getFamilyId());
            }
        }

        followFanPanel.refreshCounts();
    }

    /**
     * Handling network events
     */
    @Override
    public void onMsg(NetEvent event) {
        // Dispatches bus events by type code. Several login-related types share one branch that
        // refreshes every panel on success. Types that touch a panel call it without a null check,
        // so they rely on initPanels having run.
        switch (event.getType()) {
            case 10091:
            case 20010013:
                Logger.info(TAG, "onMsg->NATIVE_REFRESH_MONEY/HTTP_GET_USER_FIRST_RECHARGE_INFO");
                moneyPanel.setMoney(AppSettings.getInstance().getMoney());
                break;
            case 10001006:
            case 10001013:
            case 40000010:
            case 40000021:
            case 40000022:
            case 40001011:
                Logger.info(TAG, "onMsg->HTTP_LOGIN");
                if (event.getErrorCode() == 0) {
                    refreshPanels();
                }
                break;

            case 10001005:
                if (event.getErrorCode() == 0) {
                    refreshPanels();
                }
                break;
            case 10001025:
                Logger.info(TAG, "onMsg->HTTP_LOGOUT");
                // Besides success, the two error codes listed are handled as a completed logout,
                // clearing medal and family state before the panels refresh.
                if (event.getErrorCode() == 0 || event.getErrorCode() == 30001005 || event.getErrorCode() == 30001007) {
                    userMedal = null;
                    familyInfo = null;
                    moneyPanel.onLogout();
                    refreshPanels();
                    topInfoPanel.refreshUserInfo();
                }
                break;
            case 10001043:
                // Check mobile number of password
                if (event.getErrorCode() == 0 && CommonUtils.needCheckPhone()) {
                    showPhoneCheckDialog();
                }
                break;
            case 10001008:
            case 10005002:
                // Any error other than 30001047 shows a toast and stops here. Success and 30001047
                // both continue, so the user type and login extra are still saved for that code.
                if (event.getErrorCode() != 0 && event.getErrorCode() != 30001047) {
                    if (CommonUtils.isAlive(getActivity())) {
                        CommonUtils.showToast((Context) getActivity(), ErrorCodes.getErrorMessage(event.getErrorCode()));
                    }
                    break;
                }

                // The cast assumes events of these types carry a UserInfo; a user type of -1 is
                // treated as absent and not stored.
                UserInfo bUserInfo = (UserInfo) event.getData();
                if (bUserInfo.getUserType() != -1)
                    AppSettings.getInstance().setUserType(bUserInfo.getUserType());

                // The account name is stored only on full success; the 30001047 case shows its
                // error message instead.
                if (event.getErrorCode() == 0) {
                    String accountName = bUserInfo.getAccountName();
                    if (accountName != null)
                        AppSettings.getInstance().setAccountName(accountName);
                } else {
                    if (event.getErrorCode() == 30001047 && CommonUtils.isAlive(getActivity())) {
                        CommonUtils.showToast((Context) getActivity(), ErrorCodes.getErrorMessage(event.getErrorCode()));
                    }
                }
                if (bUserInfo.getLoginExtra() != null)
                    AppSettings.getInstance().setLoginExtra(bUserInfo.getLoginExtra());
                refreshPanels();
                break;
            case 10005001:
                if (event.getErrorCode() == 0) {
                    topInfoPanel.onCountsEvent(event);
                    followFanPanel.refreshCounts();
                }
                break;
            case 202:
                topInfoPanel.onInformationEvent(event);
                break;

            case 10005020:
            case 10005022:
                Logger.info(TAG, "onMsg->HTTP_GET_TASK_lIST");
                break;

            case 10005030:
                moneyPanel.onMoneyEvent(event);
                break;

            case 10005044:
                if (event.getErrorCode() == 0) {
                    topInfoPanel.refreshUserInfo();
                }
                break;

            //family
            case 10008021:
                if (event.getErrorCode() == 0) {
                    if (AppSettings.getInstance().getFamilyRole() == 3) {
                        refreshFamily();
                    }
                }
                break;

            case 10008002:
                long errorCode = event.getErrorCode();
                if (errorCode == 0) {
                    // The reply is kept only when the event's int value matches the stored family
                    // id, so replies for other families are dropped. The data is copied into a new
                    // FamilyInfo.
                    if (event.getIntValue() == AppSettings.getInstance().getFamilyId()) {
                        familyInfo = new FamilyInfo();
                        familyInfo.copyFrom((FamilyInfo) event.getData());
                        if (familyInfo == null)
                            break;
                    }
                } else {
                    Logger.error(TAG, "get family info error->" + errorCode);
                    String context = ErrorCodes.getErrorMessage(event.getErrorCode());
                    CommonUtils.showToast((Context) getActivity(), context);
                }

                break;

            case 10008006:
                if (event.getErrorCode() == 0) {
                    // The event data must be an Integer, and the stored role is set from the
                    // event's int value before it is compared with 3.
                    int familyId = (Integer) event.getData();
                    AppSettings.getInstance().setFamilyId(familyId);
                    AppSettings.getInstance().setFamilyName(event.getStringValue());
                    AppSettings.getInstance().setFamilyRole(event.getIntValue());

                    if (AppSettings.getInstance().getFamilyRole() == 3) {
                        // For role 3 the extra string must parse as an int; otherwise
                        // Integer.parseInt throws NumberFormatException.
                        AppSettings.getInstance().setFamilyLevel(Integer.parseInt(event.getExtraString()));
                        if (userMedal == null && AppSettings.getInstance().getFamilyId() != 11222) {
                            loadFamilyById(familyId);
                        }
                    }

                    roomPanel.refreshFamily();
                }
                break;
            case 10008007:
                if (event.getErrorCode() == 0) {
                    Logger.info(TAG, "apply quit family >>> ok ");

                    userMedal = null;
                    familyInfo = null;

                    roomPanel.refreshFamily();
                } else {
                    Logger.info(TAG, "apply join family >>> error ");
                }
                break;

            case 2036:
                Logger.info(TAG, "onMsg->REFRESH_PERSON_INFO");
                refreshPanels();
                break;

            case 10005057:
                topInfoPanel.onCountResult(event.getErrorCode());
                break;
            case 50010014:
                if (event.getErrorCode() == 0) {
                    moneyPanel.onRechargeChanged();
                }
                break;
        }
    }

    /**
     * Sets the bottom spacer to 91 dip when true and 45 dip when false, converted to pixels for
     * the screen density. The cast requires the spacer's parent to be a LinearLayout.
     */
    private void setBottomBlankHeight(boolean show) {
        View blankV = rootView.findViewById(R.id.me_buttom_blank);
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) blankV.getLayoutParams();
        if (show) {
            lp.height = CommonUtils.dip2px(getActivity(), 91.0F);
        } else {
            lp.height = CommonUtils.dip2px(getActivity(), 45.0F);
        }
        blankV.setLayoutParams(lp);
    }


    @Override
    public void onDestroy() {
        super.onDestroy();

        // Both registrations are removed and nulled so a later onActivityCreated on this instance
        // registers again.
        EventBus.getInstance().unregister(listenerToken);
        listenerToken = null;
        CallbackManager.getInstance().unregister(requestTag);
        requestTag = null;
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;

        familyRequester.release();

        if (roomPanel != null) {
            roomPanel.release();
        }
    }

    @Override
    public void onResult(BaseParser task) {
        // ResultHolder results are matched by task type first. Type -65464 makes the spacer tall
        // only when the count is exactly 1; a count of 0 or 2 makes it short.
        if (task instanceof ResultHolder) {
            switch (task.getTaskType()) {

                case -65464:
                    if (((ResultHolder) task).getCount() == 1) {
                        setBottomBlankHeight(true);
                    } else {
                        setBottomBlankHeight(false);
                    }
                    break;

                case -65424:
                case -65423:
                    refreshBottomBlank();
                    break;

                case -65450:
                    if (!AppSettings.getInstance().isVisitor()) {
                        refreshPanels();
                    }
                    break;
            }
        } else if (task.getTaskType() == 51010303) {
            if (task instanceof CheckInParser) {
                if (task.isSuccess() && moneyPanel != null) {
                    moneyPanel.setTaskRemindVisible(hasValidItem(((CheckInParser) task).taskList));
                }
            }
        }else if(task.getTaskType()==51010302){
            if (task instanceof UserTaskParser) {
                if (task.isSuccess() && moneyPanel != null) {
                    moneyPanel.setTaskRemindVisible(hasValidItem(((UserTaskParser) task).taskList));
                }
            }
        }
    }

}
