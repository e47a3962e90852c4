/*
 * Asks for the followed actors once, when the screen is created, and shows them through
 * HomeFeedAdapter. A tap on an item enters that room. The empty view shows one message when the
 * request succeeded with no actors and another when it failed. A result that arrives after the
 * activity starts finishing is ignored.
 */
package com.galmeto.meshow.main;

import android.os.Bundle;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.net.http.parser.FollowedActorsParser;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.main.homeFrag.adapter.HomeFeedAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RoomGridAdapter;
import com.galmeto.meshow.room.sns.request.GetFollowedActorsReq;
import com.galmeto.pdb.R;

/**
 * The rooms of the actors the user follows that are live now (the home screen's "my follows"
 * badge opens it, goTab 4), two to a row like the home lists; a tap opens the room.
 */
public class OnLiveRoomActivity extends BaseActivity {
    private HomeFeedAdapter adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_on_live_room_activity);
        findViewById(R.id.on_live_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // Set up and attached before the request goes out, so the result callback only has to fill
        // it.
        adapter = new HomeFeedAdapter(this);
        adapter.setItemListener(new RoomGridAdapter.OnItemClickListener<NearbyActor>() {
            @Override
            public void onItemClick(NearbyActor room, int position) {
                // The tapped NearbyActor is handed as is to CommonUtils.enterRoom.
                CommonUtils.enterRoom(OnLiveRoomActivity.this, room);
            }
        });
        ((ListView) findViewById(R.id.on_live_list)).setAdapter(adapter);
        // The request is queued on the shared TaskManager with 0 and 40 passed as its last two
        // arguments.
        TaskManager.getInstance().addTask(new GetFollowedActorsReq(new Callback2<FollowedActorsParser>() {
            @Override
            public void onResult(FollowedActorsParser parser) {
                // The result can arrive after the user has left; returning early avoids touching
                // the views of a finishing activity.
                if (isFinishing()) {
                    return;
                }
                TextView empty = (TextView) findViewById(R.id.on_live_empty);
                // Rooms are shown only when the code is 0 and the list is not empty. Any other
                // code, or an empty list, goes to the message branch.
                if (parser.getCode() == 0 && !parser.getActors().isEmpty()) {
                    // followCount goes along with the list; the third argument is null.
                    adapter.appendRoomList(parser.getFollowCount(), parser.getActors(), null);
                    empty.setVisibility(View.GONE);
                } else {
                    // Code 0 with no actors shows the empty-list text; any non-zero code shows the
                    // load-failed text.
                    empty.setText(parser.getCode() == 0 ? R.string.kk_home_list_empty : R.string.kk_load_failed);
                    empty.setVisibility(View.VISIBLE);
                }
            }
        }, 0, 40));
    }
}
