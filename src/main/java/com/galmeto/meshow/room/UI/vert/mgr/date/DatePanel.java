/*
 * Runs the seat area of a date room: it builds a grid of guest seats plus one separate special
 * seat above it, sizes that area under the host video, and turns taps on seats into action sheets,
 * dialogs and calls on DateListener. Seat events arrive through the overriding seat callbacks,
 * which re-bind either the whole grid through the inner SeatAdapter or a single SeatHolder. Each
 * holder decides what to draw from SeatInfo flags such as locked, empty, speaking and showPick.
 * User choices leave through the listener given to setListener, and every call on it is skipped
 * while it is null. The root view passed to the constructor must contain every view id the panel
 * looks up.
 */
package com.galmeto.meshow.room.UI.vert.mgr.date;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.SeatInfo;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.image.ImageLoadHandle;
import com.galmeto.kkcommon.util.image.ImageLoader;
import com.galmeto.kkcommon.util.image.listener.ImageLoadListener;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.UI.vert.RoomContext;
import com.galmeto.meshow.room.UI.vert.mgr.BaseRoomManager;
import com.galmeto.meshow.room.UI.vert.mgr.DateActorWindow;
import com.galmeto.meshow.room.UI.vert.mgr.DateRoomManager;
import com.galmeto.meshow.room.poplayout.DateMoneyPopup;
import com.galmeto.meshow.room.poplayout.FramePopup;
import com.galmeto.meshow.room.poplayout.InvitePopup;
import com.galmeto.meshow.room.poplayout.ProfilePopup;
import com.galmeto.meshow.room.poplayout.ThemeEditPopup;

import java.util.List;

/**
 * 亲密房仔播控制
 */
public class DatePanel extends BaseRoomManager implements DateSeatManager.DateSeatGuideListener {

    /**
     * Calls to the panel's owner. onSeatDecline fires when the user cancels the invite dialog, and
     * also when the accept button is refused because the user is in mystery mode or has no
     * portrait.
     */
    public interface DateListener {

        /**
         * 踢人下麦
         * 
         * @param guest 麦上 SeatInfo
         */
        public void onSeatKick(SeatInfo guest);

        /**
         * 邀请座位
         * 
         * @param seatIndex 座位号
         */
        public void onInviteSeat(int seatIndex);

        /**
         * 金额确认
         * 
         * @param seatIndex seatIndex
         * @param money money
         */
        public void onDateConfirm(int seatIndex, long money);

        /**
         * 查看用户信息
         * 
         * @param userId userId
         */
        public void onViewProfile(long userId);

        /**
         * 接受座位
         * 
         * @param seatIndex 接受座位
         */
        public void onSeatAccept(int seatIndex);

        /**
         * 拒绝座位
         * 
         * @param seatIndex 拒绝座位
         */
        public void onSeatDecline(int seatIndex);

    }
    
    /**
     * Created on the first tap of the theme text and reused after that.
     */
    private ThemeEditPopup noticePopup;

    /**
     * A fresh popup is made on each showDatePopup call, so this holds only the latest one. It
     * stays null until the first call, and the seat callbacks check for that.
     */
    private DateMoneyPopup datePopup;
    private DateListener listener;
    private ProfilePopup profilePopup;
    /**
     * Created on the first showSeatMatch call. Until then, clearSeatMatch and onDestroy do nothing
     * with it.
     */
    private DateSuccessControl seatMatchView;
    /**
     * Replaced by a new popup on each showInvites call.
     */
    private InvitePopup invitePopup;
    /**
     * Created on the first tap of the frame item in the user's own seat sheet, then reused with
     * whichever seat was tapped.
     */
    private FramePopup framePopup;
    private GridView gridView;
    private SeatAdapter seatAdapter;
    private View rootView;

    private RoomContext roomContext;
    private PopupHost popupLayer;
    
    /**
     * Supplies the seat list, the tyrant seat, isSelfOnSeat and the effect manager used for picks.
     */
    private DateRoomManager seatController;
    
    private DateGuide dateBoard;

    /** 座位号 **/
    private int pendingSeatIndex;

    /**
     * Holds only the seat invite dialog, kept so a second invite can cancel the first one.
     */
    private Dialog dialog;

    private Context context;

    private TextView themeText;
    /**
     * Set only by setTheme and used as the starting text of the theme edit popup. updateTheme
     * displays a theme without storing it here, so this can be null if setTheme was never called.
     */
    private String theme;

    private View dateArea;
    
    private SponsorBar sponsorBar;

    private View tyrantSeatRoot;
    private ImageView fireworkImage;
    /**
     * Captured when the firework image starts loading, so that release can stop it.
     */
    private ImageLoadHandle fireworkHandle;
    
    /**
     * Null when the constructor got no video surface. Every video method checks for that.
     */
    private DateActorWindow surfaceHelper;

    /**
     * 选中座位 point
     */
    public static int selectedSeat;
    
    /**
     * Redraws only the theme label. Nothing else in the room info is read here.
     */
    @Override
    public void onRoomInfo(RoomInfo room) {
        /** 房间主题 */
        updateTheme(room.getRoomTheme());
    }

    public void setListener(DateListener listener) {
        this.listener = listener;
    }

    /**
     * The order matters: tyrantSeatRoot must be found before the SeatAdapter is built, because the
     * adapter's constructor wraps that field in a RedSeatHolder.
     */
    public DatePanel(Context context, RoomContext roomContext, DateRoomManager seatController, View rootView, 
                           View videoSurface, PopupHost popupLayer) {
        this.roomContext = roomContext;
        this.popupLayer = popupLayer;
        this.rootView = rootView;
        this.context = context;
        this.seatController = seatController;
        
        if (null != videoSurface) {
            surfaceHelper = new DateActorWindow(context, roomContext, rootView, videoSurface);
        }
        
        dateArea = rootView.findViewById(R.id.date_area);
        tyrantSeatRoot = rootView.findViewById(R.id.tyrant_seat_root);
        // The cast assumes the tyrant seat sits inside a RelativeLayout. A top margin equal to
        // minus its height moves it up by its full height; a height of 200 gives a margin of -200.
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) tyrantSeatRoot.getLayoutParams();
        params.width = SeatInfo.tyrantSeatWidth;
        params.height = SeatInfo.tyrantSeatHeight;
        params.topMargin = -SeatInfo.tyrantSeatHeight;
        tyrantSeatRoot.setLayoutParams(params);

        // Starts the area at 4:3 below the video; a screen width of 1080 gives a height of 810.
        resizeDateArea(AppPaths.screenWidth, (int) (AppPaths.screenWidth * 3.0F / 4.0F));

        gridView = (GridView) rootView.findViewById(R.id.grid_view);
        // The adapter keeps the list returned by getSeats, and every later notifyDataSetChanged
        // reads from it.
        seatAdapter = new SeatAdapter(context, seatController.getDateSeatManager().getSeats(), gridView);
        gridView.setAdapter(seatAdapter);

        themeText = (TextView) rootView.findViewById(R.id.room_theme);
        themeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (noticePopup == null) {
                    noticePopup = new ThemeEditPopup(DatePanel.this.context, DatePanel.this.popupLayer);
                }

                ThemeEditPopup.ThemeEditData data = new ThemeEditPopup.ThemeEditData();
                data.title = DatePanel.this.context.getString(R.string.kk_notice_title);
                // This is the stored theme field, not the text on screen. It may be null or differ
                // from what updateTheme last showed.
                data.content = theme;
                noticePopup.setData(data);
                noticePopup.show();
                
                Analytics.onEvent("319", "31901");
            }
        });

        profilePopup = new ProfilePopup(this.context, popupLayer);
        
        fireworkImage = (ImageView) rootView.findViewById(R.id.firework_image);
        
        this.sponsorBar = new SponsorBar(context, rootView);
        
        dateBoard = new DateGuide(context, rootView, roomContext.getVideoTopMargin());
    }


    public void setTheme(String theme) {
        this.theme = theme;
    }

    /**
     * An empty or null theme shows the owner's nickname in the kk_room_theme template, and leaves
     * the label unchanged when there is no owner. Any other theme is cut to 16 UTF-16 chars, so a
     * 20-char theme shows its first 16.
     */
    public void updateTheme(String theme) {
        if (TextUtils.isEmpty(theme)) {
            if (roomContext.getRoomOwner() != null) {
                themeText.setText(context.getResources().getString(R.string.kk_room_theme,
                        roomContext.getRoomOwner().getNickName()));
            }
        } else {
            String tempTheme = theme;
            if (theme.length() > 16) {
                tempTheme = theme.substring(0, 16);
                
            }
            themeText.setText(tempTheme);
        }
    }

    /**
     * Does nothing when the panel was built without a video surface.
     */
    public void startVideo() {
        if (null != surfaceHelper) {
            surfaceHelper.release();
        }
    }

    public void stopVideo() {
        if (null != surfaceHelper) {
            surfaceHelper.removeSurface();
        }
    }

    /**
     * Removes the video surface first, then stops a pending firework load, then releases the
     * sponsor bar.
     */
    public void release() {
        stopVideo();

        if (fireworkHandle != null) {
            fireworkHandle.stop();
        }
        
        if (null != sponsorBar) {
            sponsorBar.release();
        }
    }

    /**
     * A null list is ignored. Each call builds a new popup, and an invite position below zero is
     * not passed on.
     */
    public void showInvites(List<SeatInfo> invites) {
        if (invites == null) {
            return;
        }

        invitePopup = new InvitePopup(context, popupLayer, roomContext, invites, new InvitePopup.InviteListener() {
            @Override
            public void onInvite(int position) {
                if (position >= 0) {
                    if (listener != null) {
                        listener.onInviteSeat(position);
                    }
                }
            }
        });

        invitePopup.show();

    }

    /**
     * 隐藏邀请麦
     */
    public void hideInvitePopup() {

        // The analytics event is logged only when a popup that is showing gets dismissed.
        if (null != invitePopup && invitePopup.isShowing()) {
            Analytics.onEvent("325", "32503");
            
            invitePopup.dismiss();
        }
    }

    /**
     * Reuses one success view, creating it lazily on the first call.
     */
    public void showSeatMatch(SeatInfo initiator, SeatInfo responder, int score) {
        if (seatMatchView == null) {
            seatMatchView = new DateSuccessControl(context, (ViewGroup) rootView, roomContext);
        }

        seatMatchView.showSuccess(initiator, responder, score);
    }

    // ---------------- Popup Something -----------------------------/

    public void showSeatInvite(int seatIndex) {
        // Cancels any invite dialog still open, so only one is up at a time.
        if (dialog != null && dialog.isShowing()) {
            dialog.cancel();
        }
        pendingSeatIndex = seatIndex;

        String message = context.getString(R.string.kk_invite_seat_tip);

        TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);

        builder.setMessage(message).setMessageGravity(Gravity.CENTER).setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (listener != null) {
                    listener.onSeatDecline(pendingSeatIndex);
                }
            }
        }).setPositiveButton(R.string.kk_sit_immediately, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                
                // Checks mystery mode first and the portrait second. Each path of this button ends
                // with either an accept or a decline, so the invite always gets an answer.
                if (AppConfig.getInstance().isMystery()) {
                    CommonUtils.showToast(context, context.getString(R.string.kk_mystery_cant_date));
                    if (listener != null) {
                        listener.onSeatDecline(pendingSeatIndex);
                    }
                } else if (TextUtils.isEmpty(AppConfig.getInstance().getPortraitUrl())) {
                    // Shows the upload-portrait dialog and declines the seat at the same time.
                    seatAdapter.showCantDateDialog();
                    if (listener != null) {
                        listener.onSeatDecline(pendingSeatIndex);
                    }
                } else {
                    if (listener != null) {
                        listener.onSeatAccept(pendingSeatIndex);
                    }
                }
            }
        }).setCancelable(Boolean.valueOf(false)).setCanceledOnTouchOutside(false);
        dialog = builder.create();

        dialog.show();
    }

    public void clearSeatMatch() {
        if (seatMatchView != null) {
            seatMatchView.release();
        }
    }

    /**
     * Shown each time it is called while the setting is true. Pressing the button clears the
     * setting, so the tip appears until it is acknowledged once.
     */
    public void showDateBenefitTip() {
        if (AppSettings.getInstance().isShowDateBenefitTip()) {
            TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
            builder.setCancelable(Boolean.valueOf(false)).setMessageRes(R.string.kk_date_benefit_tip).setMessageGravity(Gravity.CENTER)
                    .setPositiveButton(R.string.kk_know, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            AppSettings.getInstance().setShowDateBenefitTip(false);
                        }
                    });
            builder.create().show();
        }
    }

    /**
     * Builds a new money popup on each call and shows it at the bottom of the popup layer.
     */
    private void showDatePopup() {
        datePopup = new DateMoneyPopup(context, popupLayer);
        datePopup.setListener(new DateMoneyPopup.DateConfirmListener() {
            @Override
            public void onConfirm(int pos, long money) {
                // Hosts return without any feedback, and the popup stays open. Otherwise the
                // amount is checked against the balance: with a balance of 500, 500 confirms and
                // closes the popup, while 501 opens the not-enough dialog and leaves the popup up.
                if (roomContext.isActor()) {
                    return;
                } else if (AppConfig.getInstance().isMystery()) {
                    CommonUtils.showToast(context, context.getString(R.string.kk_mystery_cant_date));
                } else if (money <= AppSettings.getInstance().getMoney()) {
                    if (listener != null) {
                        listener.onDateConfirm(pos, money);
                    }
                    popupLayer.dismiss();
                } else {
                    showMoneyNotEnough();
                }
            }
        });
        popupLayer.setPopup(datePopup);
        popupLayer.show(Gravity.BOTTOM);
    }

    /**
     * Offers a recharge. The charge source "319" is stored before startRecharge is called, so the
     * recharge flow is tagged with it.
     */
    public void showMoneyNotEnough() {
        CommonUtils.showDialog(context, null, context.getString(R.string.kk_date_money_not_enough),
                CommonUtils.getString(R.string.kk_charge_immediately), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        AppConfig.getInstance().setChargeSource("319");
                        CommonUtils.startRecharge(context);
                    }
                }, CommonUtils.getString(R.string.kk_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                }, false);
    }

    /**
     * Passes the new seat index to the money popup when one exists.
     */
    @Override
    public void onSeatIndexChanged(int newIndex) {
        if (datePopup != null) {
            datePopup.updateSeat(newIndex);
        }
    }

    @Override
    public void onDatePopupHide() {
        if (datePopup != null) {
            datePopup.hide();
        }
    }
    

    /** Back to how the panel started: its popups and the success show close. */
    public void resetView() {
        clearSeatMatch();
        hideInvitePopup();
        hideDateNotice();
    }

    /** The date ended: its success show closes and the seats show without their picks. */
    public void onDateEnd() {
        clearSeatMatch();
        // Re-binds every grid seat and the tyrant seat, through the adapter's override.
        seatAdapter.notifyDataSetChanged();
    }

    /** The actor went offline: the video and the success show go. */
    public void onOffline() {
        stopVideo();
        clearSeatMatch();
    }

    /**
     * Only a full rebind; no gift data is handled here.
     */
    public void refreshGifts() {
        seatAdapter.notifyDataSetChanged();
    }

    /** The seats of a date (the main one, its guest, and whom the main one picked) show again. */
    public void updateDateSeats(SeatInfo mainSeat, SeatInfo guestSeat, SeatInfo partner) {
        // Each seat is bound only if its holder is found. Null seats and seats with no attached
        // view are skipped.
        seatAdapter.bindSeatView(mainSeat);
        seatAdapter.bindSeatView(guestSeat);
        seatAdapter.bindSeatView(partner);
    }

    /**
     * The picking stage, for a user on a seat: a sheet of the guests they may pick (position and
     * name); a tap sends the pick.
     */
    public void showHeartPop(List<SeatInfo> guests) {
        final ActionSheet sheet = new ActionSheet(context);
        sheet.addLabel(context.getString(R.string.kk_date_pick_title), null);
        for (final SeatInfo guest : guests) {
            // Java adds position and 1 as numbers before joining the strings, so position 2 shows
            // as "3" followed by the kk_date_num text and the nickname.
            sheet.addLabel(guest.position + 1 + context.getString(R.string.kk_date_num) + " " + guest.getNickName(),
                    new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The pick is sent by user id, not by seat position.
                            seatController.getDateEffectManager().sendPick(guest.getUserId());
                            sheet.dismiss();
                        }
                    });
        }
        sheet.show();
    }

    /** The actor's video takes the top at full width (big), or its small window (small): the seats go below it, or back. */
    public void setBigFrame() {
        // Places the seats below a 4:3 video; with a top margin of 100 and a width of 1080, the
        // area starts at 910.
        moveDateArea(roomContext.getVideoTopMargin() + (int) (AppPaths.screenWidth * 3.0F / 4.0F));
    }

    public void setSmallFrame() {
        moveDateArea(roomContext.getVideoTopMargin());
    }

    /**
     * Changes only the top margin; the width and height set by resizeDateArea stay as they are.
     */
    private void moveDateArea(int top) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateArea.getLayoutParams();
        params.topMargin = top;
        dateArea.setLayoutParams(params);
    }

    public void hideDateNotice() {
        if (null != noticePopup) {
            noticePopup.dismiss();
        }
    }
    
    /**
     * Dismisses the profile and frame popups and releases the success view. The invite and theme
     * popups are not touched here.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        if (profilePopup != null) {
            profilePopup.dismiss();
        }
        if (seatMatchView != null) {
            seatMatchView.release();
        }
        if (framePopup != null) {
            framePopup.dismiss();
        }
    }

    /**
     * 设置视频播放界面
     * 
     * @param userId 主播Id
     * @param videoSurface 播放界面视图
     */
    public void setVideoSurface(long userId, SurfaceView videoSurface) {
        // Ignored when the panel has no video helper.
        if (null != surfaceHelper) {
            surfaceHelper.attachSurface(userId, videoSurface);
        }
    }

    /**
     * @param w 宽
     * @param h 高
     */
    @Override
    public void onResize(int w, int h) {
        // Also puts the top margin back to the video top margin, which undoes a previous
        // setBigFrame.
        resizeDateArea(w, h);
    }

    /**
     * Sets the size and resets the top margin in a single layout update.
     */
    protected void resizeDateArea(int w, int h) {
        ViewGroup.MarginLayoutParams params = (ViewGroup.MarginLayoutParams) dateArea.getLayoutParams();
        params.width = w;
        params.height = h;
        params.topMargin = roomContext.getVideoTopMargin();
        dateArea.setLayoutParams(params);
    }

    @Override
    public void onSeatsChanged(List<SeatInfo> eventSeats) {
        seatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatReplaced(List<SeatInfo> eventSeats, int pos, SeatInfo eventSeat) {
        // Every seat is re-bound. A firework plays only when the incoming seat is the tyrant seat.
        seatAdapter.notifyDataSetChanged();
        if (eventSeat.isTyrantSeat()) {
            fireworkImage.setVisibility(View.VISIBLE);
            // The image is shown before loading starts and hidden in onFinish. Its load handle is
            // kept so that release can stop it.
            ImageLoader.getInstance().display("assets://kktv/res/kk_tyrant_sit_firework.png", fireworkImage,
                            new ImageLoader.ImageLoadOptions(1, true, false), new ImageLoadListener() {
                                @Override
                                public void onStart(ImageLoadHandle handle) {
                                    fireworkHandle = handle;
                                }

                                @Override
                                public void onFinish(ImageLoadHandle handle) {
                                    fireworkImage.setVisibility(View.GONE);
                                }
                            });
        }
    }

    @Override
    public void onSeatsRefreshed(List<SeatInfo> eventSeats) {
        seatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatUpdatedAt(List<SeatInfo> eventSeats, int position, SeatInfo eventSeat) {
        seatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onSeatsReset(List<SeatInfo> eventSeats) {
        seatAdapter.notifyDataSetChanged();
    }

    @Override
    public void onGuideRefreshed(List<SeatInfo> eventSeats) {
        seatAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onSeatPicked(List<SeatInfo> eventSeats, SeatInfo eventSeat) {
        // Re-binds just that seat, so its pick label updates without redrawing the whole grid.
        seatAdapter.bindSeatView(eventSeat);
    }

    @Override
    public void onSeatMoved(List<SeatInfo> eventSeats, SeatInfo eventSeat) {
        seatAdapter.notifyDataSetChanged();
    }
    
    @Override
    public void onSeatUpdated(SeatInfo opSeat) {
        // Touches only the speaking wave, not the rest of the seat view.
        seatAdapter.updateWave(opSeat);
    }

    @Override
    public void onSeatLocked(SeatInfo opSeat) {
        seatAdapter.bindSeatView(opSeat);
    }

    @Override
    public void onSeatItemChanged(SeatInfo opSeat) {
        // Re-binds the tyrant seat and updates the sponsor bar name.
        seatAdapter.bindRedSeat(opSeat);
    }
    
    @Override
    public void onSpeakerChanged(List<SeatInfo> eventSeats) {
        // Besides rebinding the seats, refreshes the money popup when it is showing, so the
        // speaker change appears there too.
        seatAdapter.notifyDataSetChanged();
        
        if (null != datePopup && datePopup.isShowing()) {
            datePopup.refresh();
        }
    }
    
    /**
     * Grid position n reads list index n. getCount drops one entry when a tyrant seat exists, so
     * the grid then shows all but the last list entry. The tyrant seat is drawn apart, by
     * RedSeatHolder.
     */
    private class SeatAdapter extends BaseAdapter {

        private LayoutInflater inflater;
        private List<SeatInfo> seats;
        private GridView gridView; //装seatHolder的gridview
        private RedSeatHolder redSeatHolder;

        /**
         * Used only on hat images. The view tag is the SeatInfo set in bindSeat, and a tap opens
         * the shared profile popup for it.
         */
        private OnClickListener avatarListener = new OnClickListener() {
            @Override
            public void onClick(View v) {
                SeatInfo info = (SeatInfo) v.getTag();
                
                profilePopup.setSeat(info);
                profilePopup.show();
                
                Analytics.onEvent("324", "31916");
            }
        };

        /**
         * 正常点击麦位或者空位置上坐
         */
        private OnClickListener seatListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                // The tag key data_id is set on the avatar by bindSeat for every non-null seat,
                // including locked and empty ones.
                Object guestObject = v.getTag(R.id.data_id);
                if (guestObject == null) {
                    return;
                }
                final SeatInfo seat = (SeatInfo) guestObject;
                if (seat.locked) { // 锁座
                    Analytics.onEvent("319", "31907");
                } else if (seat.isEmpty() && roomContext.isActor()) { // 空座
                    Analytics.onEvent("319", "31904");
                } else if (seat.isEmpty() && AppConfig.getInstance().isMystery()) {
                    CommonUtils.showToast(context, context.getString(R.string.kk_mystery_cant_date));
                } else if (!seat.isEmpty()) { // 已有人

                    // Compares the seat's user with the logged-in user to pick between the
                    // own-seat sheet and a profile view.
                    if (seat.getUserId() == AppConfig.getInstance().getUserId()) { // 自己

                        final ActionSheet sheet = new ActionSheet(context);

                        sheet.addItem(R.string.kk_my_frame, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (framePopup == null) {
                                    framePopup = new FramePopup(context, popupLayer);
                                }
                                framePopup.setSeat(seat);
                                framePopup.show();
                                sheet.dismiss();
                            }
                        });

                        sheet.addItem(R.string.kk_my_profile, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onViewProfile(seat.getUserId());
                                }
                                sheet.dismiss();
                                Analytics.onEvent("321", "32101");
                            }
                        }).addColoredItem(R.string.kk_date_off_mic, R.color.kk_sound_femal, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onSeatKick(seat);
                                }
                                sheet.dismiss();
                                Analytics.onEvent("321", "32102");
                            }
                        }).setOnDismissListener(new DialogInterface.OnDismissListener() {

                            @Override
                            public void onDismiss(DialogInterface dialog) {
                                Analytics.onEvent("321", "32103");
                            }
                        });

                        sheet.show();

                        Analytics.onEvent("319", "31909");

                    } else {
                        if (listener != null) {
                            listener.onViewProfile(seat.getUserId());
                        }

                        Analytics.onEvent("319", "31908");
                    }

                } else {
                    trySitDown(seat);
                }
            }
        };
        
        /**
         * 暴君位置点击上坐
         */
        private OnClickListener redSeatListener = new OnClickListener() {

            @Override
            public void onClick(View v) {
                Object guestObject = v.getTag(R.id.data_id);
                if (guestObject == null) {
                    return;
                }
                final SeatInfo seat = (SeatInfo) guestObject;
                if (seat.isEmpty()) {
                    if (DateState.isSelfCurrent()) {
                        if (seatController.getDateSeatManager().isSelfOnSeat()) {
                            final ActionSheet sheet = new ActionSheet(context);
                            sheet.addLabel(DateState.getRemainingText(), null);
                            
                            sheet.addItem(R.string.kk_my_profile, new OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    if (listener != null) {
                                        // Empty-seat sheets open the profile from
                                        // DateState.getCurrentId(), since no user sits on the
                                        // seat.
                                        listener.onViewProfile(DateState.getCurrentId());
                                    }
                                    sheet.dismiss();
                                    Analytics.onEvent("321", "32101");
                                }
                            });
                            
                            sheet.show();
                        } else {
                            trySitDown(seat);
                        }
                    } else if (DateState.isEmpty()) {
                        final ActionSheet sheet = new ActionSheet(context);
                        
                        sheet.addItem(R.string.kk_date_i_sponsor, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                showDatePopup();
                            }
                        });
                        
                        sheet.show();
                    } else { // 其他人发起者
                        final ActionSheet sheet = new ActionSheet(context);
                        sheet.addLabel(DateState.getRemainingText(), null);
                        
                        sheet.addItem(R.string.kk_date_i_sponsor, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                showDatePopup();
                            }
                        });
                        
                        sheet.addItem(R.string.kk_other_profile, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onViewProfile(DateState.getCurrentId());
                                }
                                sheet.dismiss();
                                Analytics.onEvent("321", "32101");
                            }
                        });
                        
                        sheet.show();
                    }
                } else {
                    // For an occupied seat, the sponsor item is offered only when
                    // DateState.isSelfCurrent() is false, and the leave-mic item only when it is
                    // true. Both profile choices use the seated user's id.
                    boolean isMySelf = DateState.isSelfCurrent();

                    final ActionSheet sheet = new ActionSheet(context);
                    sheet.addLabel(DateState.getRemainingText(), null);

                    int profileText;
                    if (isMySelf) {
                        profileText = R.string.kk_my_profile;
                    } else {
                        profileText = R.string.kk_other_profile;

                        sheet.addItem(R.string.kk_date_i_sponsor, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                sheet.dismiss();
                                showDatePopup();
                            }
                        });
                    }
                    sheet.addItem(profileText, new OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (listener != null) {
                                listener.onViewProfile(seat.getUserId());
                            }
                            sheet.dismiss();
                            Analytics.onEvent("321", "32101");
                        }
                    });

                    if (isMySelf) {
                        sheet.addColoredItem(R.string.kk_date_off_mic, R.color.kk_sound_femal, new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (listener != null) {
                                    listener.onSeatKick(seat);
                                }
                                sheet.dismiss();
                                Analytics.onEvent("321", "32102");
                            }
                        });
                    }

                    sheet.show();
                }
            }
        };

        /**
         * Reads the outer tyrantSeatRoot, which must already be assigned when the adapter is
         * built.
         */
        public SeatAdapter(Context context, List<SeatInfo> seats, GridView gridView) {
            this.seats = seats;
            this.inflater = LayoutInflater.from(context);
            
            this.gridView = gridView;
            redSeatHolder = new RedSeatHolder(tyrantSeatRoot);
        }

        /**
         * Logs event 31905 each time the dialog is shown. The upload button starts the name card
         * edit screen, looked up by class name. If that class is not found, the stack trace is
         * printed and the dialog stays open.
         */
        protected void showCantDateDialog() {
            TipDialog.AlertDialogBuilder builder = new TipDialog.AlertDialogBuilder(context);
            builder.setMessageRes(R.string.kk_cant_date).setMessageGravity(Gravity.CENTER)
                    .setNegativeButton(R.string.kk_cancel, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            dialog.cancel();
                            Analytics.onEvent("320", "32002");
                        }
                    }).setPositiveButton(R.string.kk_upload_immediately, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            try {
                                Intent intent = new Intent(context, Class
                                        .forName("com.galmeto.meshow.main.mynamecard.MyNameCardEdit"));
                                context.startActivity(intent);
                                dialog.cancel();

                                Analytics.onEvent("320", "32001");
                            } catch (ClassNotFoundException e) {
                                e.printStackTrace();
                            }

                        }
                    });
            builder.create().show();

            Analytics.onEvent("319", "31905");
        }

        /**
         * Checks the portrait first, then mystery mode, then whether the user is already seated.
         * In that last case nothing happens at all. Note that showSeatInvite checks these two
         * conditions in the other order.
         */
        protected void trySitDown(SeatInfo seat) {
            if (seat == null) {
                return;
            }

            if (TextUtils.isEmpty(AppConfig.getInstance().getPortraitUrl())) {
                showCantDateDialog();
            } else if (AppConfig.getInstance().isMystery()) {
                CommonUtils.showToast(context, context.getString(R.string.kk_mystery_cant_date));
            } else if (!seatController.getDateSeatManager().isSelfOnSeat()) {
                // Stored in the static field before applySeat, which takes no argument.
                selectedSeat = seat.position;
                roomContext.getRoomListener().getDateController().applySeat();
            }
        }

        /**
         * The wave runs only while the user is speaking with the mic open. The gender color is set
         * after starting.
         */
        public void updateWave(SeatInfo seatInfo) {
            SeatHolder seatHolder = findHolder(seatInfo);
            if (null != seatHolder) {
                if (seatInfo.isSpeaking() && !seatInfo.isMicClosed()) {
                    seatHolder.waveView.start();
                    seatHolder.waveView.setCicleGender(seatInfo.getSex());
                } else {
                    seatHolder.waveView.stop();
                }
            }
        }

        /**
         * Nothing happens when no holder is found.
         */
        public void bindSeatView(SeatInfo seatInfo) {
            SeatHolder seatHolder = findHolder(seatInfo);
            if (null != seatHolder) {
                seatHolder.bindSeat(seatInfo);
            }
        }

        // 正常麦位和暴君麦位中找信息相同的座位 holder
        private SeatHolder findHolder(SeatInfo seatInfo) {
            View seatView = null;
            SeatHolder answer = null;
            if (null != seatInfo) {
                if (seatInfo.isTyrantSeat()) {
                    seatView = redSeatHolder.getRedSeatView();
                } else if (seatInfo.position < getCount()) { // gridview 加载长度
                    seatView = gridView.getChildAt(seatInfo.position);
                }
                if (null != seatView && null != seatView.getTag()) {
                    answer = (SeatHolder) seatView.getTag();
                }
            }
            return answer;
        }

        @Override
        public void notifyDataSetChanged() {
            super.notifyDataSetChanged();
            
            //动态设置红麦
            for (SeatInfo seatInfo : seats) {
                if (null != seatInfo && seatInfo.isTyrantSeat()) {
                    redSeatHolder.bindSeat(seatInfo);
                    break;
                }
            }
        }

        @Override
        public int getCount() {
            // With 9 seats and a tyrant seat, the grid shows 8.
            return seatController.getDateSeatManager().getTyrantSeat() == null ? seats.size() : seats.size() - 1;
        }

        @Override
        public Object getItem(int position) {
            return seats.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            SeatInfo seat = seats.get(position);
            SeatHolder holder;
            if (convertView == null) {
                convertView = inflater.inflate(R.layout.kk_date_grid_item, parent, false);
                holder = new SeatHolder(convertView);
                holder.layoutItem();
            } else {
                holder = (SeatHolder) convertView.getTag();
            }

            holder.bindSeat(seat);
            return convertView;
        }

        /**
         * A null seat is ignored by bindSeat and leaves the sponsor name unchanged.
         */
        public void bindRedSeat(SeatInfo seatInfo) {
            //更新暴君麦位信息 -- 发起者变换等
            redSeatHolder.bindSeat(seatInfo);
            if (null != seatInfo) {
                sponsorBar.setSponsorName(seatInfo.getNickName());
            }
        }
        
        /**
         * 暴君麦位
         */
        class RedSeatHolder extends SeatHolder {

            public View redSeatView;

            public RedSeatHolder(View view) {
                super(view);
                itemView.setVisibility(View.GONE);
                redSeatView = itemView.findViewById(R.id.red_seat);
                redSeatView.setOnClickListener(redSeatListener);
                waveView.setTopGap(CommonUtils.dp2px(38.0F));
            }

            public View getRedSeatView() {
                return itemView;
            }

            @Override
            public void bindSeat(SeatInfo seatInfo) {
                super.bindSeat(seatInfo);
                itemView.setVisibility(View.VISIBLE);
                redSeatView.setTag(R.id.data_id, seatInfo);
            }

            @Override
            public void hideDecorations() {
                super.hideDecorations();
                guestNameText.setVisibility(View.VISIBLE);
                if (DateState.isEmpty()) {
                    guestNameText.setText(R.string.kk_date_i_sponsor);
                } else {
                    guestNameText.setText(CommonUtils.cutString(DateState.getCurrentName(), 4));
                }
            }
        }

        /**
         * Stores itself as the item view's tag, and both getView and findHolder get the holder
         * back from that tag. nameBar can be null, and every use of it checks.
         */
        class SeatHolder {

            View itemView;
            
            /**头像*/
            CircleImageView avatarView;
            /**名字和位置的背影*/
            View nameBar;
            /**位置*/
            TextView positionText;
            /**名字*/
            TextView guestNameText;
            /**帽子*/
            ImageView hatImage;
            
            ImageView frameImage;
            /**心动位置*/
            TextView heatText;
            /**表情*/
            ImageView emojiImage;
            /**禁言麦*/
            View micCloseView;
            /**声浪*/
            DateWave waveView;

            public SeatHolder(View view) {
                itemView = view;
                this.avatarView = (CircleImageView) view.findViewById(R.id.avatar);
                this.avatarView.setBorderWidth(0);
                nameBar= view.findViewById(R.id.name_bar);
                this.positionText = (TextView) view.findViewById(R.id.position);
                this.guestNameText = (TextView) view.findViewById(R.id.guest_name);
                this.hatImage = (ImageView) view.findViewById(R.id.hat);
                this.frameImage = (ImageView) view.findViewById(R.id.frame);
                this.emojiImage = (ImageView) view.findViewById(R.id.emoji_view);
                this.heatText = (TextView) view.findViewById(R.id.heat_posi);
                this.micCloseView = view.findViewById(R.id.mic_close);
                this.waveView = (DateWave) view.findViewById(R.id.wave_view);
                
                view.setTag(this);
            }

            /**
             * 设置 item 高度
             */
            public void layoutItem() {
                ViewGroup.LayoutParams params = itemView.getLayoutParams();
                // Half of the 4:3 area height, so two rows fill it; a width of 1080 gives 405 per
                // row.
                params.height = (int) (AppPaths.screenWidth * 3.0F / 4.0F / 2.0F);
                itemView.setLayoutParams(params);
            }

            /**
             * Hides the hat, name bar, pick label, mic icon and frame, and stops the wave. The
             * base version leaves the name text alone.
             */
            public void hideDecorations() {
                if (null != itemView) {
                    hatImage.setVisibility(View.GONE);
                    if (null != nameBar) {
                        nameBar.setVisibility(View.GONE);
                    }
                    heatText.setVisibility(View.GONE);
                    micCloseView.setVisibility(View.GONE);
                    frameImage.setVisibility(View.GONE);

                    //座位无人时不显示声浪
                    waveView.stop();
                }
            }

            /**
             * Three states: locked, empty, and occupied. The avatar is set back to VISIBLE only in
             * the occupied branch.
             */
            public void bindSeat(SeatInfo seat) {
                if (null == seat) {
                    return;
                }

                if (seat.locked) { // 锁座
                    hideDecorations();
                    avatarView.setImageResource(R.drawable.kk_seat_locked);
                } else if (seat.isEmpty()) { // 空座
                    hideDecorations();
                    // An empty tyrant seat hides its avatar but keeps its space; empty grid seats
                    // show the empty-seat image instead.
                    if (seat.isTyrantSeat()) {
                        avatarView.setVisibility(View.INVISIBLE);
                    } else {
                        avatarView.setImageResource(R.drawable.kk_seat_empty);
                    }
                } else { // 有人
                    avatarView.setVisibility(View.VISIBLE);
                    
                    // The hat shows only when all three hat checks pass. It shows a placeholder
                    // while loading or on failure, and a tap on it opens the profile popup.
                    if (seat.showHat && seat.hasHat() && seat.getHat() != null) {
                        com.bumptech.glide.Glide.with(context).load(seat.getHat().url).asBitmap()
                                .placeholder(R.drawable.kk_date_load_hat_fail).into(hatImage);
                        hatImage.setVisibility(View.VISIBLE);
                        hatImage.setTag(seat);
                        hatImage.setOnClickListener(avatarListener);
                    } else {
                        hatImage.setVisibility(View.GONE);
                    }

                    // Frames are never drawn on the tyrant seat, and they load at 88 by 72 dp.
                    if (!seat.isTyrantSeat() && seat.hasFrame() && seat.getFrame() != null) {
                        com.bumptech.glide.Glide.with(context).load(seat.getFrame().url).asBitmap()
                                .override(CommonUtils.dp2px(88.0F), CommonUtils.dp2px(72.0F)).into(frameImage);
                        frameImage.setVisibility(View.VISIBLE);
                    } else {
                        frameImage.setVisibility(View.GONE);
                    }

                    // The mic-closed icon is hidden while the pick label is shown.
                    if (seat.isMicClosed() && !seat.showPick) { // 禁言
                        micCloseView.setVisibility(View.VISIBLE);
                    } else {
                        micCloseView.setVisibility(View.GONE);
                    }
                    
                    if (null != nameBar) {
                        positionText.setVisibility(View.VISIBLE);
                        
                        nameBar.setVisibility(View.VISIBLE);
                        // Sex 1 gets the kk_date_male background and the kk_29BEFF text color. Any
                        // other value, 0 included, gets the female drawable and the kk_FF297C
                        // color.
                        if (seat.getSex() == 1) {
                            nameBar.setBackgroundResource(R.drawable.kk_date_male);
                            positionText.setTextColor(context.getResources().getColor(R.color.kk_29BEFF));
                        } else {
                            nameBar.setBackgroundResource(R.drawable.kk_date_female);
                            positionText.setTextColor(context.getResources().getColor(R.color.kk_FF297C));
                        }
                        // Positions start at 0, so position 0 is shown as "1".
                        positionText.setText(seat.position + 1 + "");
                    }
                    
                    // Only the first 4 chars of the nickname are shown.
                    guestNameText.setText(CommonUtils.cutString(seat.getNickName(), 4));

                    if (seat.showPick) { // 心动座位标签
                        heatText.setVisibility(View.VISIBLE);
                        // A null pickedSeat means the user has not picked a seat yet. An empty
                        // pickedSeat hides the label entirely.
                        if (seat.pickedSeat == null) { // 用户未选择座位
                            heatText.setText(R.string.kk_date_unselect);
                        } else if (seat.pickedSeat.isEmpty()) {
                            heatText.setVisibility(View.GONE);
                        } else if (DateState.isCurrentPosition(seat.pickedSeat.position)) {
                            heatText.setText(R.string.kk_sponsor);
                            heatText.setPadding(CommonUtils.dp2px(5.0F), 0, CommonUtils.dp2px(5.0F), 0);
                        } else {
                            heatText.setText(seat.pickedSeat.position + 1 + context.getString(R.string.kk_date_num));
                            heatText.setPadding(0, 0, 0, 0);
                        }
                    } else {
                        heatText.setVisibility(View.GONE);
                    }

                    // The avatar loads at 60dp, using the seat's sex and avatar URL.
                    AvatarLoader.loadAvatar(context, seat.getSex(), CommonUtils.dp2px(60.0F), seat.getAvatarUrl(), avatarView);

                    if (seat.isSpeaking() && !seat.isMicClosed()) {
                        waveView.start();
                        waveView.setCicleGender(seat.getSex());
                    } else {
                        waveView.stop();
                    }
                }

                // The tag is set for every non-null seat. Grid seats get seatListener, and the
                // tyrant seat's taps go to redSeatListener on its inner view instead.
                avatarView.setTag(R.id.data_id, seat);
                
                if (!seat.isTyrantSeat()) {
                    avatarView.setOnClickListener(seatListener);
                }
            }
        }

    }

}
