/*
 * Shows one centred text built from the intent. The "title" extra is also the screen title,
 * followed by the "count" extra, which is 0 when absent. For example, title "Fans" and count 12
 * give "Fans 12".
 */
package com.galmeto.meshow.main.me;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;

/**
 * A list of the user's follows or fans (extra "title"), as far as it is known: its count (extra
 * "count").
 */
public class UserCountActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        String title = getIntent().getStringExtra("title");
        setTitle(title);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(title + " " + getIntent().getIntExtra("count", 0));
        setContentView(text);
    }
}
