/*
 * Adapter for guard equipment that shows each item's name and type in the
 * kk_activity_guard_equipment_item layout and caps the visible rows at ten. The device list is the
 * base class's dataList. setDeviceList replaces or extends it, getDeviceList returns it as is, and
 * release drops it.
 */
package com.galmeto.meshow.main.more;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.meshow.room.UI.adapter.BaseListAdapter;
import com.galmeto.meshow.room.struct.GuardEquipment;
import com.galmeto.pdb.R;

/**
 * 守护装备
 */
public class GuardEquipmentAdapter extends BaseListAdapter<GuardEquipment> {


    public GuardEquipmentAdapter(Context context) {
        super(context);
    }

    public java.util.List<GuardEquipment> getDeviceList() {
        // Returns the held list itself, not a copy, so changes made through it show in the
        // adapter.
        return dataList;
    }

    /** replace: the list takes the place of the one shown; otherwise its devices are added. */
    public void setDeviceList(java.util.List<GuardEquipment> devices, boolean replace) {
        if (replace || dataList == null) {
            // When replacing, the caller's list is kept by reference, so a later append adds its
            // items into that same list object.
            dataList = devices;
        } else {
            dataList.addAll(devices);
        }
    }

    /** The screen is gone: the list is let go. */
    public void release() {
        dataList = null;
    }

    /**
     * 最多显示10条守护数据
     * @return 结果数量
     */
    @Override
    public int getCount() {
        // Examples: no list gives 0, 4 items give 4, and 15 items give 10, so rows beyond the
        // tenth are never asked for.
        return dataList == null ? 0 : (dataList == null || dataList.size() <= 10 ? dataList
                .size() : 10);
    }

    @Override
    public View getItemView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // A new row inflates the layout and stores its ViewHolder as the tag. A recycled row reads
        // the ViewHolder back instead of looking up its views again.
        if(null == convertView) {
            convertView = inflater.inflate(R.layout.kk_activity_guard_equipment_item, parent, false);
            viewHolder = new ViewHolder(convertView);
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        if (null != dataList && dataList.size() > 0) {
            viewHolder.nameText.setText(dataList.get(position).name);
            viewHolder.typeText.setText(dataList.get(position).type);
        }
        return convertView;
    }


    static class ViewHolder {
        /**装备名称*/
        TextView nameText;
        /**装备类型*/
        TextView typeText;

        ViewHolder(View view) {
            nameText = (TextView) view.findViewById(R.id.kk_guard_equipment_name);
            typeText = (TextView) view.findViewById(R.id.kk_guard_equipment_type);
        }
    }

}
