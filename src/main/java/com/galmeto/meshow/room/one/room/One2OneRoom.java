/*
 * Hosts a one-to-one room screen that first asks for camera and microphone access and builds
 * nothing until every requested permission is granted. Once granted, it reads the role and room
 * info from the launching intent, inflates either the guest or the actor view stub, and creates
 * the matching controller. After that, lifecycle, back, activity-result and keyboard callbacks are
 * forwarded to that controller. For role 1 the room info comes from the logged-in user and the
 * app-wide restart flag is set, which onDestroy clears again.
 */
package com.galmeto.meshow.room.one.room;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewStub;
import android.view.WindowManager;

import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.permission.PermissionCallback;
import com.galmeto.kkcommon.util.permission.PermissionRequest;
import com.galmeto.kkcommon.util.permission.group.PermissionType;
import com.galmeto.meshow.MeshowApp;
import com.galmeto.meshow.room.R;

import java.util.List;

public class One2OneRoom extends BaseActivity implements BaseActivity.KeyboardStateListener {

    /**
     * Set only once both camera and microphone are granted, so it can still be null in onResume,
     * onPause, onBackPressed and the keyboard callbacks (while the permission request shows).
     */
    private RoomController controller;
    private View rootView;
    private int role;
    private NearbyActor roomInfo;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (CommonUtils.isNotchScreen()) {
            // The hardware-accelerated window flag is forced only when CommonUtils reports a notch
            // screen; other devices keep the window default.
            getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                    WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        }

        setContentView(R.layout.kk_one_to_one_activity);

        // Must come after setContentView, because initRoom, reached later from the grant callback,
        // looks up views in this layout.
        requestPermissionAndInit();
    }

    private void requestPermissionAndInit() {
        Logger.log(TAG, "requestPermissionAndInit");
        PermissionRequest.with(this)
                .setRequestFlags(true, true)
                .addPermission(PermissionType.CAMERA)
                .addPermission(PermissionType.MICROPHONE)
                .request(new PermissionCallback() {
                    @Override
                    public void onDenied(List<String> permissions) {
                    }

                    @Override
                    public void onGranted(List<String> permissions, boolean isAll) {
                        Logger.log(TAG, "hasPermission granted = " + permissions + " isAll = " + isAll);
                        // A partial grant (isAll false) initialises nothing, just like a denial.
                        if (isAll) {
                            initRoom();
                        }
                    }
                });
    }

    private void initRoom() {
        rootView = findViewById(R.id.one_2_one_root);

        Intent data = getIntent();
        // A missing extra gives role 0, which takes the guest path.
        this.role = data.getIntExtra("key_role", 0);
        // In the self room the room info is assembled from the current user rather than read from
        // the intent.
        if (isSelfRoom()) {
            UserInfo userInfo = MeshowApp.getInstance().getUserInfo();
            roomInfo = new NearbyActor();
            roomInfo.userId = userInfo.getUserId();
            roomInfo.nickName = userInfo.getNickName();
            roomInfo.portraitUrl = userInfo.getPortraitUrl();
            roomInfo.cityName = CommonUtils.getCityName(this, userInfo.getCity(), false);
            // Set only for the self room but cleared in onDestroy for every role.
            KKCommonApplication.getInstance().setRestartRequired(true);
        } else {
            roomInfo = (NearbyActor) data.getSerializableExtra("key_room_info");
        }
        // Example: role 0 with no key_room_info extra gives a null roomInfo, so the activity
        // finishes without creating a controller.
        if (roomInfo != null && roomInfo.userId > 0L) {
            // Role 0 gets the guest view; any other value, including 1 for the self room, gets the
            // actor view.
            if (role == 0) {
                initGuestView();
            } else {
                initActorView();
            }

            // Registered only when a controller was created; onDestroy removes it.
            addKeyboardListener(rootView, this);
        } else {
            finish();
        }

    }

    private void initGuestView() {
        ViewStub stub = (ViewStub) findViewById(R.id.stub_guest);
        // ViewStub.inflate takes the stub out of the hierarchy, so a second lookup of stub_guest
        // after this would return null.
        controller = new GuestRoomController(this, stub.inflate(), roomInfo);
    }

    private void initActorView() {
        ViewStub stub = (ViewStub) findViewById(R.id.stub_actor);
        controller = new ActorRoomController(this, stub.inflate(), roomInfo);
    }

    private boolean isSelfRoom() {
        return role == 1;
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (controller != null) {
            controller.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if (controller != null) {
            controller.onPause();
        }
    }

    @Override
    public void onBackPressed() {
        // Once a controller exists the default back handling is skipped, so closing the activity
        // is left to the controller.
        if (controller == null) {
            super.onBackPressed();
            return;
        }
        controller.onBackPressed();
    }

    @Override
    public void onKeyboardHeightChanged(int i) {
        controller.onKeyboardShown(i);
    }

    @Override
    public void onKeyboardHidden() {
        controller.onKeyboardHidden();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Cleared regardless of role, including guest rooms where it was never set.
        KKCommonApplication.getInstance().setRestartRequired(false);


        if (controller != null) {
            controller.onDestroy();
        }
        removeKeyboardListener(this);

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (controller != null) {
            controller.onActivityResult(requestCode, resultCode, data);
        }
    }

}
