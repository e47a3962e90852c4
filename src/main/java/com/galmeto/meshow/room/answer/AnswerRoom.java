package com.galmeto.meshow.room.answer;

import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.pdb.R;

/**
 * The quiz game's room, opened from the home screen's quiz preview. The quiz itself (questions,
 * answers, the game's socket) is not in this build; the screen says when the next game is.
 */
public class AnswerRoom extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        TextView text = new TextView(this);
        text.setGravity(Gravity.CENTER);
        text.setText(R.string.kk_next_game);
        setContentView(text);
    }
}
