/*
 * Keeps its own copy of the packet list and renders each row into a reused or newly inflated item
 * view. A row shows the sender's nickname, then one formatted line with the total amount, the part
 * count and the sum taken so far. The taken sum is worked out again from the packet's records on
 * every getView call.
 */
package com.galmeto.meshow.room.redpackage;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.RedPacketInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;
import java.util.List;

/** The room's red packet records: each one's sender, amount and parts, and how much was taken. */
public class ActivityListAdapter extends BaseAdapter {
    private final Context context;
    /**
     * The adapter owns this copy, so changes to a list passed to setData only reach the adapter
     * through another setData call.
     */
    private final List<RedPacketInfo> packets = new ArrayList<RedPacketInfo>();

    public ActivityListAdapter(View root, ListView list, Context context, long roomId) {
        this.context = context;
    }

    /** Shows a copy of the list (null: none). */
    public void setData(List<RedPacketInfo> list) {
        packets.clear();
        if (list != null) {
            packets.addAll(list);
        }
        // The refresh runs for a null list too, so the view empties.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return packets.size();
    }

    @Override
    public RedPacketInfo getItem(int position) {
        return packets.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable across setData calls.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A recycled convertView is reused; only a missing one is inflated.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.kk_redpacket_history_item, parent, false);
        }
        RedPacketInfo packet = packets.get(position);
        // Sums the record amounts as a long. Records of 30, 20 and 50 give 150; a null record list
        // gives 0.
        long taken = 0;
        if (packet.getRecords != null) {
            for (int i = 0; i < packet.getRecords.size(); i++) {
                taken += packet.getRecords.get(i).amount;
            }
        }
        ((TextView) convertView.findViewById(R.id.name)).setText(packet.nickName);
        ((TextView) convertView.findViewById(R.id.money)).setText(CommonUtils.formatString(R.string.kk_redpacket_history_money,
                CommonUtils.formatMoney(packet.amount), packet.count, CommonUtils.formatMoney(taken)));
        return convertView;
    }
}
