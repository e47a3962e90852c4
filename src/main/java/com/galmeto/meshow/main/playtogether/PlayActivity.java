/*
 * Reads the category id, type, title and poster from the intent and sets up the title bar. A
 * vertical list gets a PlaySubAdapter that shows the poster as its header, and a TogetherRequester
 * is asked for the category's rooms. The activity is the requester's view, so rooms and season
 * info arrive through onRoomList and onSeasonInfo and go straight into the adapter. A failure only
 * shows a toast.
 */
package com.galmeto.meshow.main.playtogether;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.struct.SeasonInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.main.playtogether.adapter.PlaySubAdapter;
import com.galmeto.meshow.main.playtogether.request.TogetherRequester;
import com.galmeto.meshow.main.playtogether.view.TogetherView;
import com.galmeto.pdb.R;

/**
 * A play-together category (key_play_cataId, key_play_type, key_play_title, its poster
 * key_play_post): the category's poster over its live actors.
 */
public class PlayActivity extends BaseActivity implements TogetherView {
    private PlaySubAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_play_activity);
        // Missing number extras read as 0; a missing title or poster is null.
        int cataId = getIntent().getIntExtra("key_play_cataId", 0);
        int type = getIntent().getIntExtra("key_play_type", 0);
        ((TextView) findViewById(R.id.play_title)).setText(getIntent().getStringExtra("key_play_title"));
        findViewById(R.id.play_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new PlaySubAdapter(this);
        adapter.setListParams(type, cataId);
        adapter.setHeaderImage(getIntent().getStringExtra("key_play_post"));
        RecyclerView list = (RecyclerView) findViewById(R.id.play_list);
        list.setLayoutManager(new LinearLayoutManager(this));
        list.setAdapter(adapter);
        TogetherRequester requester = new TogetherRequester(this);
        requester.attachView(this);
        // The request is sent once, in onCreate. The list is not reloaded later and stays empty if
        // this request fails.
        requester.requestList(type, cataId, type, 0);
    }

    @Override
    public void onRoomList(RoomListParser2 parser) {
        adapter.setItems(parser.getRooms());
    }

    @Override
    public void onSeasonInfo(boolean running, SeasonInfo info) {
        // The running flag is not passed on: the adapter gets the season info whether or not the
        // season is running.
        adapter.setPkInfo(info);
    }

    /**
     * User info from the requester is not shown on this screen.
     */
    @Override
    public void onUserInfo(UserInfo user) {
    }

    @Override
    public void onRequestFailed(long code) {
        CommonUtils.showToast(this, R.string.kk_load_failed);
    }
}
