/*
 * Popup content that lists delayed red packets inside a PopupHost. It reads the caller's packet
 * list directly: the adapter's count and rows come from it, and refreshList switches between the
 * list and an empty-state view. The layout is inflated once in getView and cached until release
 * drops it; refreshList and setCountDown use views found there, so getView must have run first.
 * Each row shows the sender name, the amount, an optional packet name and an optional
 * verification, and clicking a row only shows a tip toast.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopContent;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.meshow.room.R;

import java.util.List;

/**
 * 延时红包列表展示
 */
public class DelayRedPacketPopView implements PopContent {

    private Context context;
    private PopupHost popupHost;
    private View rootView;
    private View closeIcon;
    /**
     * Shared, not copied: changes made by the owner appear on the next adapter refresh.
     */
    private List<DelayRedPacket> packets;
    private RedPacketListAdapter adapter;
    private ListView packetList;
    private View noRedView;
    private TextView timeLeftText;

    public DelayRedPacketPopView(Context context, PopupHost popupHost, List<DelayRedPacket> packets) {
        this.context = context;
        this.popupHost = popupHost;
        this.packets = packets;
    }

    public void dismissIfShowing() {
        if (popupHost.isShowing()) {
            popupHost.dismiss();
        }
    }

    /**
     * 刷新延时列表数据
     */
    public void refreshList() {
        // The adapter is null before the first getView; the visibility switch below needs
        // noRedView and packetList, which are also set only there.
        if (adapter != null)
            adapter.notifyDataSetChanged();
        if(packets.isEmpty()){
            noRedView.setVisibility(View.VISIBLE);
            packetList.setVisibility(View.GONE);
        }else{
            packetList.setVisibility(View.VISIBLE);
            noRedView.setVisibility(View.GONE);
        }
    }

    /**
     * 设置倒计时的文本
     * @param countdown
     */
    public void setCountDown(String countdown){
        timeLeftText.setText(CommonUtils.formatString(R.string.kk_delay_red_count_down, countdown));
    }

    @Override
    @SuppressLint("InflateParams")
    public View getView() {
        // Inflation happens once; later calls return the cached root until release clears it.
        if (rootView == null) {
            rootView = LayoutInflater.from(context).inflate(R.layout.kk_delay_red_packet_pop, null);
            closeIcon = rootView.findViewById(R.id.close_icon);
            closeIcon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(popupHost != null){
                        popupHost.dismiss();
                    }
                }
            });
            noRedView = rootView.findViewById(R.id.no_red);
            timeLeftText = (TextView) rootView.findViewById(R.id.time_left);
            packetList = (ListView) rootView.findViewById(R.id.list);
            adapter = new RedPacketListAdapter();
            packetList.setAdapter(adapter);
        }

        return rootView;
    }

    /**
     * 展示列表
     */
    public void show(){
        // The host is given this content before it is shown centered.
        popupHost.setPopContent(this);
        popupHost.showAtGravity(Gravity.CENTER);
    }

    @Override
    public void release() {
        // Only the root is dropped; the next getView inflates a new layout and builds a fresh
        // adapter.
        rootView = null;
    }

    @Override
    public int getLocationX() {
        return 0;
    }

    @Override
    public int getLocationY() {
        return 0;
    }

    @Override
    public int getWidth() {
        // Screen width less 47 dp on each side; for example, a 1080 px screen where 47 dp is 141
        // px gives 1080 - 282 = 798 px.
        return AppPaths.screenWidth - CommonUtils.dp2px(47.0F) * 2;
    }

    @Override
    public int getHeight() {
        return CommonUtils.dp2px(382.0F);
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return ResourceUtil.getDrawable(R.drawable.kk_bg_transparent);
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    /**
     * 延时红包列表适配器
     */
    private class RedPacketListAdapter extends BaseAdapter{

        private LayoutInflater inflater = LayoutInflater.from(context);
        public RedPacketListAdapter(){
        }

        @Override
        public int getCount() {
            // The count is read live from the shared list, so notifyDataSetChanged is needed after
            // the list changes.
            return packets.size();
        }

        @Override
        public Object getItem(int position) {
            // Rows are bound by position straight from packets, so getItem and getItemId are not
            // used for binding.
            return null;
        }

        @Override
        public long getItemId(int position) {
            return 0;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder viewHolder;
            // Inflates a row and caches its four text views once per recycled view, then reuses
            // them through the tag.
            if(convertView == null){
                convertView = inflater.inflate(R.layout.kk_delay_red_list_item, null);
                viewHolder = new ViewHolder();
                viewHolder.moneyText = (TextView) convertView.findViewById(R.id.money);
                viewHolder.nameText = (TextView) convertView.findViewById(R.id.name);
                viewHolder.redNameText = (TextView) convertView.findViewById(R.id.red_package_name);
                viewHolder.verificationText = (TextView) convertView.findViewById(R.id.verification);
                convertView.setTag(viewHolder);
            }else{
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // Guards against the list having shrunk since getCount; an out-of-range position
            // returns the row unbound.
            if(position < packets.size()){
                DelayRedPacket packet = packets.get(position);

                // The sender name is cut by limitLength with a limit of 6.
                viewHolder.nameText.setText(CommonUtils.limitLength(packet.nickname, 6));
                viewHolder.moneyText.setText(CommonUtils.formatString(R.string.kk_redpacket_much_money, CommonUtils.formatMoney(packet.amount)));
                // The packet name and verification views are hidden when their text is empty, so a
                // recycled row never shows stale text.
                if(TextUtils.isEmpty(packet.redName)){
                    viewHolder.redNameText.setVisibility(View.GONE);
                }else{
                    viewHolder.redNameText.setVisibility(View.VISIBLE);
                    viewHolder.redNameText.setText(packet.redName);
                }

                if (TextUtils.isEmpty(packet.verification)) {
                    viewHolder.verificationText.setVisibility(View.GONE);
                } else {
                    viewHolder.verificationText.setVisibility(View.VISIBLE);
                    viewHolder.verificationText.setText(ResourceUtil.getString(R.string.kk_redpacket_verification, packet.verification));
                }

                // Every row shares one listener that only shows a tip.
                convertView.setOnClickListener(tipClickListener);
            }

            return convertView;
        }

        class ViewHolder {
            TextView nameText;
            TextView moneyText;
            TextView redNameText;
            TextView verificationText;
        }

        View.OnClickListener tipClickListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                CommonUtils.showToast(CommonUtils.getString(R.string.kk_delay_packet_click_tip));
            }
        };
    }
}
