/*
 * Builds the tab's view. It shows the own-room button only to actors, and fills a plain text list
 * from the one-to-one actor request. Taps map back to the actor objects by position. The actors
 * list and the adapter's strings are filled together in the same order, so a position in one is
 * the same entry in the other. A result that arrives after the view is destroyed is dropped,
 * because the adapter is nulled then.
 */
package com.galmeto.meshow.main;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.one.room.One2OneRoom;
import com.galmeto.meshow.room.sns.httpparser.OneToOneActorListParser;
import com.galmeto.meshow.room.sns.req.GetOneToOneActorsReq;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The main screen's video chat tab: the actors who take one-to-one video calls; a tap calls one
 * (One2OneRoom as the guest). An actor opens their own one-to-one room from it, to take calls.
 */
public class VideoChatFragment extends Fragment {
    /**
     * Kept in step with the adapter's strings, so a list position picks the matching actor.
     */
    private final List<NearbyActor> actors = new ArrayList<NearbyActor>();
    private ArrayAdapter<String> adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.kk_video_chat_fragment, container, false);
        View myRoom = view.findViewById(R.id.video_chat_my_room);
        // Visible only when the current user is an actor; everyone else never sees the button.
        myRoom.setVisibility(AppSettings.getInstance().isActor() ? View.VISIBLE : View.GONE);
        myRoom.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                long userId = AppConfig.getInstance().getUserId();
                // key_role 1 with the user's own id as roomId opens the user's own room, while a
                // call uses 0.
                startActivity(new Intent(getActivity(), One2OneRoom.class).putExtra("key_role", 1).putExtra("roomId", userId));
            }
        });
        ListView list = (ListView) view.findViewById(R.id.video_chat_list);
        // The empty view shows until the adapter gets its first item.
        list.setEmptyView(view.findViewById(R.id.video_chat_empty));
        adapter = new ArrayAdapter<String>(getActivity(), android.R.layout.simple_list_item_1);
        list.setAdapter(adapter);
        list.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View item, int position, long id) {
                // Relies on actors and the adapter having the same order, which the result
                // callback keeps by refilling both from one loop.
                call(actors.get(position));
            }
        });
        TaskManager.getInstance().addTask(new GetOneToOneActorsReq(new Callback2<OneToOneActorListParser>() {
            @Override
            public void onResult(OneToOneActorListParser parser) {
                // A failed reply leaves the old list. A null adapter means the view is gone, so
                // the result is dropped.
                if (parser.isSuccess() && adapter != null) {
                    // Both lists are cleared before refilling, so a second result replaces the old
                    // one rather than adding to it.
                    actors.clear();
                    actors.addAll(parser.getActors());
                    adapter.clear();
                    for (NearbyActor actor : actors) {
                        // Each item reads as the nickname, two spaces, then the price formatted by
                        // kk_one2one_price.
                        adapter.add(actor.nickname + "  " + getString(R.string.kk_one2one_price, actor.price));
                    }
                }
            }
        }));
        return view;
    }

    /** Calls the actor; a visitor signs in first. */
    private void call(NearbyActor actor) {
        // A visitor is sent to sign in and no room is opened.
        if (AppSettings.getInstance().isVisitor()) {
            CommonUtils.showLogin(getActivity());
            return;
        }
        // The actor goes along as key_room_info, and their userId is used as roomId.
        startActivity(new Intent(getActivity(), One2OneRoom.class).putExtra("key_role", 0)
                .putExtra("key_room_info", actor).putExtra("roomId", actor.userId));
    }

    @Override
    public void onDestroyView() {
        // Nulling the adapter is the signal the pending request checks before it touches the list.
        adapter = null;
        super.onDestroyView();
    }
}
