package com.galmeto.meshow.goldtask;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.pdb.R;

/**
 * The task center (gold tasks), opened from the personal center; its tasks come with the gold
 * task area.
 */
public class GoldTaskActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setTitle(R.string.kk_me_task_center);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(R.string.kk_me_task_center);
        setContentView(text);
    }
}
