/*
 * Runs a room search for the typed keyword and shows the result in a list. A tap on the search
 * button starts the request through HttpManager, and the answer arrives later on the EventBus as a
 * NetEvent. onMsg filters that event by tag and loads the rooms into a fresh HomeFeedAdapter. The
 * activity registers with the bus in onCreate and unregisters with the same key in onDestroy, so
 * the listener ends with the screen.
 */
package com.galmeto.meshow.main.search;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.event.EventBus;
import com.galmeto.kkcommon.event.NetEvent;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.main.homeFrag.adapter.HomeFeedAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RoomGridAdapter;
import com.galmeto.meshow.room.sns.HttpManager;
import com.galmeto.pdb.R;

import java.util.ArrayList;

/**
 * Searches the rooms by a keyword (HttpManager's room search, answered as event 10005035) and
 * shows the rooms found, two to a row; a tap opens the room.
 */
public class SearchActivity extends BaseActivity implements EventBus.MessageListener {
    private HomeFeedAdapter adapter;
    private String listenerKey;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_search_activity);
        // The returned key is the only handle for unregistering, so it is kept in listenerKey for
        // onDestroy.
        listenerKey = EventBus.getInstance().register(this);
        adapter = new HomeFeedAdapter(this);
        adapter.setItemListener(new RoomGridAdapter.OnItemClickListener<NearbyActor>() {
            @Override
            public void onItemClick(NearbyActor room, int position) {
                CommonUtils.enterRoom(SearchActivity.this, room);
            }
        });
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
        findViewById(R.id.search_button).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // trim() drops surrounding spaces, so input made only of spaces becomes an empty
                // keyword.
                String keyword = ((EditText) findViewById(R.id.search_input)).getText().toString().trim();
                // A null return means the request was not sent, and the user sees the search hint
                // instead; any other return means the answer will come to onMsg.
                if (HttpManager.getInstance().requestSearchRoom(keyword) == null) {
                    CommonUtils.showToast(SearchActivity.this, R.string.kk_search_hint);
                }
            }
        });
        findViewById(R.id.search_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }

    @Override
    @SuppressWarnings("unchecked")
    public void onMsg(NetEvent event) {
        // Every event on the bus reaches this listener, and all tags but this one are ignored.
        if (event.getTag() != 10005035) {
            return;
        }
        // A non-zero result code or missing data counts as no rooms, so the empty text shows and
        // no old rows remain.
        ArrayList<NearbyActor> rooms = event.getResultCode() == 0 && event.getData() != null
                ? (ArrayList<NearbyActor>) event.getData() : new ArrayList<NearbyActor>();
        TextView empty = (TextView) findViewById(R.id.search_empty);
        empty.setVisibility(rooms.isEmpty() ? View.VISIBLE : View.GONE);
        // Each answer gets a new adapter, so rows from an earlier search never mix with the new
        // ones; the click listener must be set again on it.
        adapter = new HomeFeedAdapter(this);
        adapter.setItemListener(new RoomGridAdapter.OnItemClickListener<NearbyActor>() {
            @Override
            public void onItemClick(NearbyActor room, int position) {
                CommonUtils.enterRoom(SearchActivity.this, room);
            }
        });
        ((ListView) findViewById(R.id.search_list)).setAdapter(adapter);
        // With no rooms the new adapter stays empty.
        if (!rooms.isEmpty()) {
            adapter.appendRoomList(event.getArg(), rooms, null);
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        EventBus.getInstance().unregister(listenerKey);
    }
}
