/*
 * Contact screen with three tappable rows: phone, QQ and WeChat. The phone row opens the dialer
 * with AppPaths.servicePhone, which is not the local phoneNumber field. The QQ row opens a fixed
 * chat URI, but only when the QQ package is installed; otherwise it shows a toast. The WeChat row
 * calls openWechat.
 */
package com.galmeto.meshow.main.more;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.util.RoomNavigator;
import com.galmeto.pdb.R;

public class CustomerServiceActivity extends BaseActivity {

    private String phoneNumber = "055512345678";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_customer_service);

        initViews();
    }

    private void initViews() {
        ((TextView)findViewById(R.id.kk_title_text)).setText(R.string.kk_contact_service);
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        findViewById(R.id.kk_cus_ser_phone_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                callPhone();
            }
        });

        findViewById(R.id.kk_cus_ser_qq_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openQq();
            }
        });

        findViewById(R.id.kk_cus_ser_wechat_ll).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWechat();
            }
        });

    }

    public void callPhone(){
        // ACTION_DIAL only fills in the number in the dialer, so no call is placed without the
        // user.
        startActivity(new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + AppPaths.servicePhone)));
    }

    public void openQq(){
        // The package check comes first, because the custom URI scheme is handled only by the QQ
        // app. The toast is shown instead when QQ is missing.
        if(RoomNavigator.isAppInstalled(this,"com.tencent.mobileqq")){
            Intent i = new Intent(Intent.ACTION_VIEW, Uri.parse("mqqwpa://im/chat?chat_type=crm&uin=100000001&version=1&src_type=web&web_src=http:://www.live-show1.example"));
            startActivity(i);
        }else{
            CommonUtils.showToastById(this, R.string.kk_qq_not_install);
        }
    }

    public void openWechat(){

    }
}
