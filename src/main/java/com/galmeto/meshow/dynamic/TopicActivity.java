/*
 * Shows a single centred 18sp text as the whole page, either the topic's name or a default title,
 * and uses the same text as the screen title.
 */
package com.galmeto.meshow.dynamic;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.meshow.struct.TopicInfo;
import com.galmeto.pdb.R;

/**
 * A topic's page; extra "key_data" is the TopicInfo. It shows the topic's name.
 */
public class TopicActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TopicInfo topic = (TopicInfo) getIntent().getSerializableExtra("key_data");
        // A missing topic or an empty name falls back to the resource title; a name "music"
        // becomes "#music#".
        String title = topic == null || TextUtils.isEmpty(topic.name) ? getString(R.string.kk_topic_title) : "#" + topic.name + "#";
        setTitle(title);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setTextSize(18);
        text.setText(title);
        setContentView(text);
    }
}
