/*
 * Lets the user switch the account's bind-guard protection and manage the list of guard devices.
 * The profile stores the state as 0 for on and 1 for off. The switch's touch listener decides the
 * flow from that stored value. Turning protection on is sent to the server at once. Turning it off
 * is routed through onCheckedChanged and a confirmation dialog before setGuardState sends it.
 * Device rows open an action sheet whose delete item removes the device on the server and then
 * from the adapter.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.content.DialogInterface;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.kkcommon.widget.SwitchButton;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.httpparser.GuardDeviceListParser;
import com.galmeto.meshow.room.sns.request.DeleteGuardDeviceReq;
import com.galmeto.meshow.room.sns.request.GetGuardDeviceListReq;
import com.galmeto.meshow.room.sns.request.SetBindGuardReq;
import com.galmeto.pdb.R;

public class BindGuardActivity extends BaseActivity implements View.OnTouchListener, AdapterView.OnItemClickListener, CompoundButton.OnCheckedChangeListener {
    /**
     * Server and profile code for protection on; guardOffValue is the code for off.
     */
    private final int guardOnValue = 0;
    private final int guardOffValue = 1;


    private SwitchButton guardSwitch;
    private ListView deviceListView;
    private GuardEquipmentAdapter deviceAdapter;
    private TipDialog.Builder confirmDialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_activity_count_bind_guard);

        initTitleAndSwitch();
        initDeviceList();
        loadDevices();
    }

    private void initDeviceList() {
        deviceListView = (ListView) findViewById(R.id.kk_count_bind_guard_equipment_lv);
        deviceAdapter = new GuardEquipmentAdapter(this);
        deviceListView.setAdapter(deviceAdapter);
        deviceListView.setOnItemClickListener(this);
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        // Taps are ignored while the adapter has no devices.
        if(deviceAdapter.getDeviceList()!= null &&deviceAdapter.getDeviceList().size() >0){
            ActionSheet actionSheet = new ActionSheet(this);
            final ActionSheet finalActionSheet = actionSheet;
            actionSheet.addItem(R.string.kk_guard_equipment_menu_del,R.color.kk_color_ff3434,new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The position captured when the row was tapped is used both to read the
                    // device id and, after the server confirms, to remove the entry.
                    String deviceId = deviceAdapter.getDeviceList().get(position).deviceId;
                    deleteDevice(deviceId, position);
                    finalActionSheet.dismiss();
                }
            }).show();
        }
    }

    private void deleteDevice(String deviceId, final int position) {
        TaskManager.getInstance().submit(new DeleteGuardDeviceReq(this, new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser tagCodeParser) throws Exception {
                if (tagCodeParser.isSuccess()) {
                    deviceAdapter.getDeviceList().remove(position);
                    deviceAdapter.notifyDataSetChanged();
                    // The device tip is hidden once the last device is gone; loadDevices shows it
                    // again only when devices exist.
                    if (deviceAdapter.getDeviceList().size() == 0) {
                        findViewById(R.id.kk_bind_guard_device_tip).setVisibility(View.GONE);
                    }
                }
            }
        }, deviceId));
    }

    private void loadDevices() {
        TaskManager.getInstance().submit(new GetGuardDeviceListReq(this, new Callback2<GuardDeviceListParser>() {
            @Override
            public void onResult(GuardDeviceListParser tagCodeParser) throws Exception {
                if (tagCodeParser.isSuccess()) {
                    deviceAdapter.setDeviceList(tagCodeParser.deviceList, true);
                    deviceAdapter.notifyDataSetChanged();
                    if (deviceAdapter.getDeviceList().size() > 0) {
                        findViewById(R.id.kk_bind_guard_device_tip).setVisibility(View.VISIBLE);
                    }
                }
            }
        }));
    }

    private void initTitleAndSwitch() {
        ((TextView) findViewById(R.id.kk_title_text)).setText(R.string.kk_count_bind_guard);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                BindGuardActivity.this.finish();
                Analytics.logEvent(BindGuardActivity.this, "77", "98");
            }
        });

        guardSwitch = (SwitchButton) findViewById(R.id.kk_bind_guard_switchbtn);
        // Initial switch position comes from the stored profile state. The checked-change listener
        // is not attached yet, so this setChecked triggers no server call.
        if (AppSettings.getInstance().getUserProfile().getBindGuardState() == 0) {
            guardSwitch.setChecked(true);
        } else {
            guardSwitch.setChecked(false);
        }
        guardSwitch.setOnTouchListener(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        Analytics.logEvent(this, "77", "99");
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {
        // Returning false lets the switch handle the touch and flip as usual. When the stored
        // state is 1 (off), the on request is sent straight away. Otherwise the checked-change
        // listener is attached first, so the flip that follows goes to onCheckedChanged.
        switch (v.getId()) {
            case R.id.kk_bind_guard_switchbtn:
                if (AppSettings.getInstance().getUserProfile().getBindGuardState() == 1) {
                    setGuardState(guardOnValue);
                } else {
                    guardSwitch.setOnCheckedChangeListener(this);
                    return false;
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * On failure nothing changes, and the switch keeps the position the user gave it. On success
     * the profile state is updated last, so the next touch takes the other branch in onTouch.
     */
    private void setGuardState(final int state) {
        TaskManager.getInstance().submit(new SetBindGuardReq(new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) {
                if (result.isSuccess()) {
                    if (state == guardOnValue) {
                        AppSettings.getInstance().setBindGuardSafe(true);
                        CommonUtils.showToastById(BindGuardActivity.this, R.string.kk_count_bind_guard_safe_toast);
                        Analytics.logEvent(BindGuardActivity.this, "77", "7701");
                    } else {
                        AppSettings.getInstance().setBindGuardSafe(false);
                        // Re-syncs the switch with the stored flag, which has just been set to
                        // false.
                        guardSwitch.setChecked(AppSettings.getInstance().isBindGuardSafe());
                        Analytics.logEvent(BindGuardActivity.this, "77", "7702");
                    }
                    AppSettings.getInstance().getUserProfile().setBindGuardState(state);
                }
            }
        }, AppSettings.getInstance().getUserId(), state));
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // Unchecking only opens the confirmation and sends nothing. Checking updates the local
        // flag without a request here, because the on request was already sent from onTouch.
        if (!isChecked) {
            showConfirmDialog(this, R.string.kk_count_bind_guard_safe, R.string.kk_count_bind_guard_confirm, R.string.kk_count_bind_guard_donfirm);
        } else {
            AppSettings.getInstance().setBindGuardSafe(isChecked);
        }
    }

    private void showConfirmDialog(Context context, int msgRes, int positiveRes, int negtive) {
        confirmDialog = new TipDialog.Builder(context);
        confirmDialog.setMessage(msgRes);
        confirmDialog.setPositiveButton(positiveRes, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                setGuardState(guardOffValue);
            }
        });

        confirmDialog.setNegativeButton(negtive, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                // Cancelling puts the switch back to the stored flag. If the listener is attached
                // and the switch returns to checked, this re-enters onCheckedChanged with true.
                guardSwitch.setChecked(AppSettings.getInstance().isBindGuardSafe());
                dialog.dismiss();
            }
        });

        // Not cancelable, so the user has to choose one button. Leaving without a choice would
        // leave the switch out of step with the stored flag.
        confirmDialog.setCancelable(Boolean.valueOf(false));
        confirmDialog.create().show();
    }

    @Override
    protected void onDestroy() {
        // Dismisses the dialog and releases the adapter, and clears both fields so the activity
        // keeps no references to them.
        if (confirmDialog != null) {
            confirmDialog.dismiss();
            confirmDialog = null;
        }

        if (deviceAdapter != null) {
            deviceAdapter.release();
            deviceAdapter = null;
        }
        super.onDestroy();
    }

    @Override
    public void onBackPressed() {
        Analytics.logEvent(this, "77", "97");
        super.onBackPressed();
    }
}
