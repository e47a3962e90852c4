/*
 * Extends HomeFeedAdapter by merging a separate list of extra rooms into every room list it passes
 * on. Both the paged rooms and a later extra list reach the base class through a single
 * appendRoomList call.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;

import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;

import java.util.ArrayList;

/**
 * The recommend tab's list: its banners, its rooms page by page, then the extra rooms recommended
 * beside them, two to a row.
 */
public class RecommendAdapter extends HomeFeedAdapter {

    /** Told the room tapped and its place in the list. */
    public interface OnItemClickListener extends RoomGridAdapter.OnItemClickListener<NearbyActor> {
    }

    private final ArrayList<NearbyActor> extraRooms = new ArrayList<NearbyActor>();

    public RecommendAdapter(Context context) {
        super(context);
    }

    public void setBannerData(ArrayList<BannerInfo> banners) {
        appendAdData(banners);
    }

    /** The tab's rooms so far (total on the server); cover is the page last loaded. */
    public void appendRecommendRooms(int total, ArrayList<NearbyActor> rooms, ArrayList<NearbyActor> cover) {
        appendRoomList(total, withExtra(rooms), cover);
    }

    /** The extra rooms, shown after the tab's own. */
    public void setRecommendList(ArrayList<NearbyActor> list) {
        extraRooms.clear();
        extraRooms.addAll(list);
        // Re-sends the current rooms with the new extras while keeping the known total; cover is
        // null here.
        appendRoomList(totalCount, withExtra(new ArrayList<NearbyActor>(rooms)), null);
    }

    private ArrayList<NearbyActor> withExtra(ArrayList<NearbyActor> list) {
        // Copies the list and appends each extra room not already in it, compared with equals. For
        // example, rooms [A, B] with extras [B, C] give [A, B, C]. The input list is left
        // unchanged.
        ArrayList<NearbyActor> all = new ArrayList<NearbyActor>(list);
        for (NearbyActor room : extraRooms) {
            if (!all.contains(room)) {
                all.add(room);
            }
        }
        return all;
    }
}
