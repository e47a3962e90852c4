/*
 * Builds its layout in code: a title text and, for a signed-in user only, a logout button. The
 * button disables itself and asks HttpManager to log out. When the logout event comes back on
 * EventBus, the screen ends the local session through AppSettings and finishes. The bus listener
 * is registered only together with the button and is removed in onDestroy.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

/**
 * The settings screen (opened, for one, when a phone binding message arrives). A signed-in user
 * can log out here: the server is told (HttpManager.logout, 10001025), and once it has taken the
 * logout (HttpManager's 10001025 event) the app's session ends as the main screen's login error
 * dialog ends it, and the screen closes.
 */
public class SettingActivity extends BaseActivity implements EventBus.MessageListener {
    private String listenerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kk_setting_title);
        LinearLayout content = new LinearLayout(this);
        content.setOrientation(LinearLayout.VERTICAL);
        content.setGravity(Gravity.CENTER);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(R.string.kk_setting_title);
        content.addView(text);
        // a visitor has no logout
        if (!AppSettings.getInstance().isVisitor()) {
            Button logout = new Button(this);
            logout.setText(R.string.kk_setting_logout);
            logout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Disabling first keeps a second tap from sending another logout request while
                    // the first is pending. The button stays disabled if no logout event arrives.
                    v.setEnabled(false);
                    HttpManager.getInstance().logout();
                }
            });
            content.addView(logout);
            listenerKey = EventBus.getInstance().register(this);
        }
        setContentView(content);
    }

    @Override
    public void onMsg(NetEvent event) {
        // Other event types on the bus are ignored. The local session ends only on the server's
        // reply, not on the tap itself.
        if (event.getType() == 10001025) {
            AppSettings.getInstance().logout();
            finish();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(listenerKey);
    }
}
