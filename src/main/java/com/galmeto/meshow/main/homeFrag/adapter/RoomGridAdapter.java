/*
 * Renders a list in which each row shows two rooms side by side as grid cells, built on
 * LoadMoreAdapter. Subclasses supply the view types handled here, the room for each half of a row,
 * a room's index for clicks, and a final hook to adjust the row. getView inflates or reuses a
 * two-cell layout, sizes its images from the screen width, then binds each non-null room through
 * bindRoom. bindRoom sets the tag label, the link-status icon, the cover image, the live or count
 * line, the signature, the name and the click handler. Image loads check a room tag on the
 * thumbnail, so late results for a recycled cell are dropped.
 */
package com.galmeto.meshow.main.homeFrag.adapter;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestManager;
import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.room.chat.ChatUtil;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.pdb.R;

/**
 * Description : 网格样式房间的适配器
 */

public abstract class RoomGridAdapter<T extends NearbyActor> extends LoadMoreAdapter {

    /**
     * Callback for a tap on one cell; position is what indexOfRoom reports for that room at tap
     * time, not the row index.
     */
    public interface OnItemClickListener<T> {
        void onItemClick(T room, int position);
    }

    /**
     * Raw type, so any listener type is accepted; null means taps do nothing.
     */
    protected OnItemClickListener listener;
    /**
     * Cell size in pixels for the thumbnail, mask and cover images, set by computeItemSize and
     * applied only when a row is first inflated.
     */
    protected int itemWidth;
    protected int itemHeight;
    protected Context context;
    protected LayoutInflater inflater;
    /**
     * Width over height of a cell is 240:216, so the height is nine tenths of the width.
     */
    private final double itemRatio = 240 / (double) 216;
    /**
     * View types this adapter builds rows for, taken once from createItemTypes in the constructor.
     */
    private int[] itemTypes;
    /**
     * -1 matches no case in bindRoom, so the count line shows member counts until a filter of 26
     * or 42 is set.
     */
    private int filterType = -1;

    public RoomGridAdapter(Context context) {
        this.context = context;
        inflater = LayoutInflater.from(context);
        // createItemTypes runs from this constructor, before any subclass constructor body, so
        // implementations must not depend on subclass fields set there.
        itemTypes = createItemTypes();
        // Sizes are computed once here; a later computeItemSize call only affects rows inflated
        // after it.
        computeItemSize();
    }

    protected abstract int[] createItemTypes();

    public void setOnItemClickListener(OnItemClickListener listener) {
        this.listener = listener;
    }

    /**
     * 计算网格item宽高
     */
    protected void computeItemSize() {
        // Two cells share the screen width minus a 6 dp margin. Example: with a 1080 px screen and
        // the margin converting to 18 px, width is (1080 - 18) / 2 = 531 and height is (int)(531 /
        // 1.111...) = 477.
        itemWidth = (AppPaths.screenWidth - CommonUtils.dp2px(context, 2 * 3)) / 2;
        itemHeight = (int) (itemWidth / itemRatio);
    }

    /**
     * Room for the left cell of the row at position, or null to leave that cell unbound.
     */
    protected abstract T getLeftItem(int position);

    /**
     * Room for the right cell; null hides that cell with INVISIBLE, so the left cell keeps its
     * half width.
     */
    protected abstract T getRightItem(int position);

    /**
     * Used at click time to turn the tapped room into the position passed to the listener.
     */
    protected abstract int indexOfRoom(T item);

    /**
     * Runs after both cells are bound, so anything it sets wins over bindRoom.
     */
    protected abstract void bindItemViews(int position, View itemView, View leftItem, View rightItem);

    /**
     * Read in bindRoom each time a cell is bound; rows already on screen keep their text until
     * they are rebound.
     */
    public void setFilterType(int filterType) {
        this.filterType = filterType;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The base result is not used; this method builds its own row.
        super.getView(position, convertView, parent);
        int rawViewType = getItemViewType(position);
        // Only view types listed by createItemTypes are built here; others get null.
        if (isItemTypeSupported(rawViewType)) {
            RoomItemHolder holder = null;
            if (convertView == null) {
                holder = new RoomItemHolder();
                convertView = inflater.inflate(R.layout.kk_room_list_item_2, parent, false);
                holder.leftItem = convertView.findViewById(R.id.roomitem2_1);
                holder.leftName = (TextView) holder.leftItem.findViewById(R.id.room_name);
                holder.leftMemCount = (TextView) holder.leftItem.findViewById(R.id.room_mem_count);
                holder.leftThumb = (ImageView) holder.leftItem.findViewById(R.id.room_thumb);
                holder.leftMask = (ImageView) holder.leftItem.findViewById(R.id.room_mask);
                holder.leftCover = (ImageView) holder.leftItem.findViewById(R.id.room_cover);
                holder.leftConnectStatus = (ImageView) holder.leftItem.findViewById(R.id.room_onlive_connect_status);
                holder.leftTab = (TextView) holder.leftItem.findViewById(R.id.left_tab);
                holder.leftSignature = (TextView) holder.leftItem.findViewById(R.id.room_signature);
                holder.leftPlayIcon = (TextView) holder.leftItem.findViewById(R.id.room_play_icon);

                // The three stacked images get the computed cell size once, at inflation; reused
                // rows keep it.
                ViewGroup.LayoutParams p = holder.leftThumb.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.leftThumb.setLayoutParams(p);

                p = holder.leftMask.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.leftMask.setLayoutParams(p);

                p = holder.leftCover.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.leftCover.setLayoutParams(p);

                // The right half has the same child ids as the left, except its tab, which uses
                // right_tab.
                holder.rightItem = convertView.findViewById(R.id.roomitem2_2);
                holder.rightName = (TextView) holder.rightItem.findViewById(R.id.room_name);
                holder.rightMemCount = (TextView) holder.rightItem.findViewById(R.id.room_mem_count);
                holder.rightPlayIcon = (TextView) holder.rightItem.findViewById(R.id.room_play_icon);
                holder.rightThumb = (ImageView) holder.rightItem.findViewById(R.id.room_thumb);
                holder.rightMask = (ImageView) holder.rightItem.findViewById(R.id.room_mask);
                holder.rightCover = (ImageView) holder.rightItem.findViewById(R.id.room_cover);
                holder.rightConnectStatus = (ImageView) holder.rightItem.findViewById(R.id.room_onlive_connect_status);
                holder.rightTab = (TextView) holder.rightItem.findViewById(R.id.right_tab);
                holder.rightSignature = (TextView) holder.rightItem.findViewById(R.id.room_signature);

                p = holder.rightThumb.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.rightThumb.setLayoutParams(p);

                p = holder.rightMask.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.rightMask.setLayoutParams(p);

                p = holder.rightCover.getLayoutParams();
                p.width = itemWidth;
                p.height = itemHeight;
                holder.rightCover.setLayoutParams(p);

                // The holder rides on the row view, so reuse skips the findViewById calls.
                convertView.setTag(holder);
            } else {
                if (convertView.getTag() instanceof RoomItemHolder) {
                    holder = (RoomItemHolder) convertView.getTag();
                } else {
                    convertView = null;
                    return convertView;
                }
            }

            final T leftRoom = getLeftItem(position);
            final T rightRoom = getRightItem(position);
            if (leftRoom != null) {
                bindRoom(holder, leftRoom, true, position);
            }

            if (rightRoom != null) {
                bindRoom(holder, rightRoom, false, position);
                holder.rightItem.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE rather than GONE keeps the right slot's width, so a lone room in the
                // last row stays in the left column.
                holder.rightItem.setVisibility(View.INVISIBLE);
            }
            bindItemViews(position, convertView, holder.leftItem, holder.rightItem);
        }else{
            return null;
        }
        return convertView;
    }

    private boolean isItemTypeSupported(int rawViewType) {
        // Linear search of the supported types; a null array supports none.
        boolean b = false;
        if (itemTypes != null) {
            for (int itemType : itemTypes) {
                if (rawViewType == itemType) {
                    b = true;
                    break;
                }
            }
        }
        return b;
    }

    /**
     * 绑定房间属性数据
     */
    private void bindRoom(RoomItemHolder holder, final T room, final boolean isLeft, final int position) {
        // listType only chooses the default tag when the room has no tab text of its own.
        int type = room.listType;
        //房间item子项
        View roomItemView = isLeft ? holder.leftItem : holder.rightItem;
        TextView roomTabView = isLeft ? holder.leftTab : holder.rightTab;
        ImageView roomThumbView = isLeft ? holder.leftThumb : holder.rightThumb;
        ImageView roomOnlineView = isLeft ? holder.leftConnectStatus : holder.rightConnectStatus;
        TextView roomMemView = isLeft ? holder.leftMemCount : holder.rightMemCount;
        TextView roomPlayIcon = isLeft ? holder.leftPlayIcon : holder.rightPlayIcon;
        TextView roomSignatureView = isLeft ? holder.leftSignature : holder.rightSignature;
        TextView roomNameView = isLeft ? holder.leftName : holder.rightName;

        //tag标签
        if (TextUtils.isEmpty(room.tabText)) {
            // Types 0, 3 and 9 hide the tag, type 6 shows the week-star label in orange, and other
            // types leave the view as the recycled row had it.
            switch (type) {
                case 0:
                case 3:
                case 9:
                    roomTabView.setVisibility(View.GONE);
                    break;
                case 6:
                    roomTabView.setVisibility(View.VISIBLE);
                    roomTabView.setText(R.string.kk_week_star);
                    roomTabView.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
                    break;
                default:
                    break;
            }
        } else {
            // tabColor 1 is red, 2 orange and 3 gray; any other value falls back to red.
            switch (room.tabColor) {
                case 1:
                    roomTabView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
                    break;
                case 2:
                    roomTabView.setBackgroundResource(R.drawable.kk_room_tab_bg_orange);
                    break;
                case 3:
                    roomTabView.setBackgroundResource(R.drawable.kk_room_tab_bg_gray);
                    break;
                default:
                    roomTabView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
                    break;
            }
            roomTabView.setVisibility(View.VISIBLE);
            roomTabView.setText(room.tabText);
        }

        // vr直播中标签
        if (room.liveState > 0 && room.roomType == 13) {
            roomTabView.setVisibility(View.VISIBLE);
            roomTabView.setText(context.getString(R.string.kk_vr_private_on_live));
            roomTabView.setBackgroundResource(R.drawable.kk_room_tab_bg_red);
        }

        // Tags the cell with the room it now shows, so load callbacks for a recycled cell's
        // previous room can be dropped.
        roomThumbView.setTag(R.id.room_thumb, room);
        //房间连麦状态
        if (TextUtils.isEmpty(room.connectIconUrl)) {
            roomOnlineView.setVisibility(View.GONE);
        } else {
            roomOnlineView.setVisibility(View.VISIBLE);
            final ImageView onliveView = roomOnlineView;
            Glide.with(context.getApplicationContext()).load(room.connectIconUrl).asBitmap()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (roomThumbView.getTag(R.id.room_thumb) != room) {
                                return;
                            }
                            // The bitmap is scaled by screen density over 3; for example, a 60 px
                            // icon at density 2 becomes 40 px.
                            int width = (int) (resource.getWidth() * com.galmeto.kkcommon.AppPaths.screenDensity / 3.0F);
                            int height = (int) (resource.getHeight() * com.galmeto.kkcommon.AppPaths.screenDensity / 3.0F);
                            ViewGroup.LayoutParams p = onliveView.getLayoutParams();
                            p.width = width;
                            p.height = height;
                            onliveView.setImageBitmap(resource);
                        }
                    });
        }

        //房间封面
        if (!TextUtils.isEmpty(room.dynamicCoverUrl)) {
            // With an animated cover, a still image loads first: the poster, or the thumbnail when
            // no poster URL is set.
            RequestManager m = Glide.with(context.getApplicationContext());
            m.load(TextUtils.isEmpty(room.posterUrl) ? room.thumbUrl : room.posterUrl).asBitmap()
                    .placeholder(R.drawable.kk_live_room_bg_4)
                    .error(R.drawable.kk_live_room_bg_4)
                    .override(272, 272)
                    .dontAnimate()
                    .into(new SimpleTarget<Bitmap>() {
                        @Override
                        public void onResourceReady(Bitmap resource, GlideAnimation<? super Bitmap> glideAnimation) {
                            if (roomThumbView.getTag(R.id.room_thumb) != room) {
                                return;
                            }
                            // The still becomes the placeholder and error image for the GIF, so
                            // the cell shows it until the animation is ready or if that load
                            // fails; the GIF source is kept in the disk cache.
                            BitmapDrawable bmpDrawable = new BitmapDrawable(context.getResources(), resource);
                            Glide.with(context.getApplicationContext())
                                    .load(room.dynamicCoverUrl)
                                    .asGif()
                                    .diskCacheStrategy(DiskCacheStrategy.SOURCE)
                                    .placeholder(bmpDrawable)
                                    .error(bmpDrawable)
                                    .override(272, 272)
                                    .dontAnimate()
                                    .into(roomThumbView);
                        }
                    });

        } else {
            // With no animated cover, the thumbnail is loaded straight into the view, cropped to
            // fill it.
            Glide.with(context.getApplicationContext())
                    .load(room.thumbUrl).centerCrop()
                    .placeholder(R.drawable.kk_live_room_bg_4)
                    .error(R.drawable.kk_live_room_bg_4)
                    .override(272, 272)
                    .dontAnimate()
                    .into(roomThumbView);
        }

        //直播图标、房间人数或城市
        int isLive=room.liveState;
        // liveState 0 shows the play icon and hides the count line; any other value does the
        // reverse.
        if(isLive==0){
            roomPlayIcon.setVisibility(View.VISIBLE);
            roomMemView.setVisibility(View.GONE);
        }else{
            roomPlayIcon.setVisibility(View.GONE);
            roomMemView.setVisibility(View.VISIBLE);
        }
        // Filters 26 and 42 put the city, or a default string when it is empty, in the count line;
        // the text is set even when liveState 0 has hidden that line. Other filters set the
        // formatted member count only while live.
        switch (filterType){
            case 26:
            case 42:
                if (!TextUtils.isEmpty(room.cityName)) {
                    roomMemView.setText(room.cityName);
                } else {
                    roomMemView.setText(context.getResources().getString(R.string.kk_room_cityname_default));
                }
                break;
            default:
                if (isLive != 0) {
                    roomMemView.setText(CommonUtils.formatCount( room.memberCount));
                }
                break;
        }

        //房间签名
        roomSignatureView.setText(room.signature);

        //房间名称
        String nickName = room.roomName;
        //昵称最多 显示7个字
        if (!TextUtils.isEmpty(nickName)) {
            // Names longer than 16 by CommonUtils.getCharLength are cut by
            // ChatUtil.nameFormatter.ellipsize with a limit of 7; shorter names show as they are.
            int l = CommonUtils.getCharLength(nickName);
            if (l > 16) {
                nickName = ChatUtil.nameFormatter.ellipsize(
                        nickName, 7);
            }
        }
        roomNameView.setText(nickName);

        //点击
        roomItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    // The index is looked up at tap time rather than taken from the bound
                    // position, so it follows the room if the data has moved since binding.
                    int position = indexOfRoom(room);
                    listener.onItemClick(room, position);
                }
            }
        });
    }

    /**
     * One holder per row, with references for both cells; bindRoom picks the left or right set by
     * its isLeft flag.
     */
    static class RoomItemHolder {
        public View leftItem;//左item

        public TextView leftTab;
        public ImageView leftThumb;
        /**
         * Mask and cover are only sized in getView; bindRoom sets no content on them.
         */
        public ImageView leftMask;
        public ImageView leftCover;
        public ImageView leftConnectStatus;
        public TextView leftMemCount;
        public TextView leftPlayIcon;

        public TextView leftSignature;
        public TextView leftName;

        public View rightItem;//右item

        public TextView rightTab;
        public ImageView rightThumb;
        public ImageView rightMask;
        public ImageView rightCover;
        public ImageView rightConnectStatus;
        public TextView rightMemCount;
        public TextView rightSignature;
        public TextView rightPlayIcon;

        public TextView rightName;
    }
}
