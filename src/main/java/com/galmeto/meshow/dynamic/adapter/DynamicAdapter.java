/*
 * Gives PlaySubAdapter's calls the names the posts tab uses: setting the list type, replacing the
 * items and appending them all forward to it.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.content.Context;

import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.meshow.main.playtogether.adapter.PlaySubAdapter;

import java.util.List;

/**
 * The posts tab's grid: PlaySubAdapter's rows (cover, name, play icon or viewers; a tap opens the
 * room) under the names the tab calls.
 */
public class DynamicAdapter extends PlaySubAdapter {

    public DynamicAdapter(Context context) {
        super(context);
    }

    public void setListType(int listType) {
        // The second list parameter is always 0 when set through this call.
        setListParams(listType, 0);
    }

    public void setData(List<NearbyActor> list) {
        setItems(list);
    }

    public void appendData(List<NearbyActor> list) {
        appendItems(list);
    }
}
