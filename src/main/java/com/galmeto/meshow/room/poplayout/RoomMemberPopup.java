/*
 * Builds the profile card popup for a room member and routes every tap on it to listener callbacks
 * as integer action codes. The constructors copy a UserInfo into a MemberInfo and work out two
 * flags: isSelf (the card is the viewer's own account or stealth identity) and isAdmin. getView
 * inflates the layout once and caches it. It looks up and wires every control, applies visibility
 * rules for self, stealth, manager view, room type and audio push mode, and finally calls
 * bindUserInfo to fill avatar, ID, levels, VIP, medals and counts. The "more" icon chooses between
 * an admin sheet, a mute/kick sheet and the report path, and report categories end in a ReportTask
 * queued on TaskManager. setAudioPushMode must be called before the first getView, while
 * bindPkRank and updateAttentionState only take effect after it.
 */
package com.galmeto.meshow.room.poplayout;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.command.ReportTask;
import com.galmeto.kkcommon.popup.PopupContent;
import com.galmeto.kkcommon.struct.MemberInfo;
import com.galmeto.kkcommon.struct.PkRank;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.UserInfo;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.ActionSheet;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.userreport.ReportInfo;
import com.galmeto.meshow.room.R;

import java.io.File;
import java.util.ArrayList;

/**
 * Implements PopupContent, so the popup host reads the view, size, position, background and touch
 * behaviour through the overridden getters below.
 */
public class RoomMemberPopup implements PopupContent {
    /**
     * Static and shared by every instance and subclass. -1 marks "not yet set", and
     * getLocationX/getLocationY turn it into 0 on first read.
     */
    protected static int sPopWidth = -1;
    protected static int sPopHeight = -1;
    private TextView attentionButton;
    private View dateIcon;
    private ImageView dateHead;
    private ImageView sexIcon, anchorHead;
    private TextView luckIdView;
    protected TextView nameView;
    private TextView cityView;

    protected ImageView levelIcon;
    private LinearLayout levelLayout;
    private ImageView richIcon;
    private ImageView vipIcon;
    private ImageView rankIcon;
    private TextView fansCount, followsCount;
    private TextView fansPushCount, followsPushCount;

    protected LinearLayout pushLayout, infoLayout, audioPushLayout;
    private View moreIcon;
    protected View rootView;
    private TextView modelText;

    /**
     * Default lucky-ID text colour; refreshLuckId starts from it and then overrides it for each ID
     * type. grayColor is used for unknown ID types and for the plain numeric ID.
     */
    private int orangeColor = Color.parseColor("#ffaf12");
    private int grayColor = Color.parseColor("#898888");
    private ImageView medalOne;
    private ImageView medalTwo;
    private ImageView medalThree;
    private TextView pkRankView;

    protected Context context;
    protected String userName;
    protected long userId;
    protected boolean isStealth;
    /**
     * 1 when built by the short constructor, otherwise the room type from operatorInfo. getView
     * hides the level row and public chat when it equals 12.
     */
    private int popType;
    private UserInfo userInfo;
    /**
     * True when the target is the logged-in account, or when the target is stealth and matches the
     * viewer's stealth id. It drives which controls are hidden on one's own card.
     */
    private boolean isSelf;
    private boolean menuEnabled;
    protected MemberInfo memberInfo;
    /**
     * Chooses the set-admin or unset-admin label in showAdminMenu and whether that item sends code
     * 14 or 15.
     */
    private boolean isAdmin = false;
    /**
     * Read only once, inside getView. Changing it after the view is built has no effect because
     * rootView is cached.
     */
    private boolean audioPushMode;
    private TextView leaveAsAudienceView;
    protected RoomInfo operatorInfo;
    private boolean isManagerView = false;// 是不是管理员视图
    /**
     * Outside manager view, lets the viewer open the mute/kick sheet for any target who is not the
     * room owner.
     */
    private boolean canManage;
    /**
     * Controls whether the date icon and date avatar are looked up, bound and clickable. dateIcon
     * and dateHead stay null when this is false.
     */
    private boolean showDate;

    public RoomMemberPopup() {
    }

    public void setActionListener(OnMenuActionListener l) {
        this.actionListener = l;
    }

    protected OnMenuActionListener actionListener;
    protected OnAttentionListener attentionListener;

    public void setAttentionListener(OnAttentionListener attentionListener) {
        this.attentionListener = attentionListener;
    }

    /**
     * 创建一个用户弹窗
     *
     * @param context       上下文
     * @param userName      用户名
     * @param userId        用户Id
     * @param isStealth     隐身状态
     * @param userInfo      用户信息
     * @param operatorInfo  房间信息
     * @param canManage     是否可管理
     * @param isManagerView 是不是管理员视图
     * @param showDate      是否显示约会
     */
    public RoomMemberPopup(Context context, String userName, long userId, boolean isStealth, UserInfo userInfo,
                           RoomInfo operatorInfo, boolean canManage, boolean isManagerView, boolean showDate) {
        // The short constructor runs first and sets popType to 1, which is then replaced by the
        // room type. operatorInfo is dereferenced here, so it must not be null.
        this(context, userName, userId, isStealth, userInfo);
        this.operatorInfo = operatorInfo;
        this.popType = operatorInfo.getRoomType();
        this.canManage = canManage;
        this.isManagerView = isManagerView;
        this.showDate = showDate;
    }

    /**
     * Leaves operatorInfo null, so both report paths (showReportMenu and dispatchProfileAction)
     * return without doing anything for popups built this way.
     */
    public RoomMemberPopup(Context context, String userName, long userId, boolean isStealth, UserInfo userInfo) {
        this.context = context;
        this.userName = userName;
        this.userId = userId;
        this.isStealth = isStealth;
        this.popType = 1;
        this.userInfo = userInfo;
        // Example: viewer id 100 with stealth id 200. A popup for 200 with isStealth true gives
        // isSelf true; the same id with isStealth false gives false.
        this.isSelf = (AppSettings.getInstance().getUserId() == userId) ||
                (isStealth && AppSettings.getInstance().getStealthId() == userId);

        // memberInfo exists only when userInfo was given. With a null userInfo, getView skips the
        // layout toggles and bindUserInfo, leaving layout defaults.
        if (userInfo != null) {
            memberInfo = new MemberInfo();
            memberInfo.setSex(userInfo.getSex());
            // Prefers the portrait URL and falls back to the avatar URL only when the portrait is
            // null or empty.
            if (!TextUtils.isEmpty(userInfo.getPortraitUrl())) {
                memberInfo.setAvatarUrl(userInfo.getPortraitUrl());
            } else {
                memberInfo.setAvatarUrl(userInfo.getAvatarUrl());
            }
            memberInfo.setUserId(userInfo.getUserId());
            memberInfo.setNickName(userInfo.getNickName());
            memberInfo.actorLevel = userInfo.actorLevel;
            memberInfo.setActorTag(userInfo.getActorTag());
            memberInfo.setRichLevel(userInfo.getRichLevel());
            memberInfo.setIdType(userInfo.idType);
            memberInfo.setLuckyFlag(userInfo.luckyFlag);
            memberInfo.setLuckyIdStatus(userInfo.luckyIdStatus);
            memberInfo.setLuckyId(userInfo.luckyId);
            memberInfo.setLuckyIdColor(userInfo.luckyIdColor);
            memberInfo.setVipType(userInfo.getVipType());
            memberInfo.setMedalList(userInfo.getMedalList());
            memberInfo.setExtraInfo(userInfo.getExtraInfo());
            memberInfo.setFansCount(userInfo.getFansCount());
            memberInfo.setFollowsCount(userInfo.getFollowsCount());
            memberInfo.setCity(userInfo.getCity());
            memberInfo.dateUser = userInfo.dateUser;
            // Only RankUser entries carry admin data: identity 2 or adminFlag 1 marks the target
            // as an admin. Other UserInfo types always leave isAdmin false.
            if (userInfo instanceof RankUser) {
                Logger.i("RoomMemMenuPop", "identity ==" + ((RankUser) userInfo).identity);
                if (((RankUser) userInfo).identity == 2 || ((RankUser) userInfo).adminFlag == 1)
                    isAdmin = true;
            }
        }
    }


    /**
     * Besides the codes listed below, this class also sends: -1 to open a profile, 6 for private
     * chat, 7 for public chat, 8 from the root and close taps, 9 from the medal text (medal id in
     * place of the user id), 10 when a visitor or token-less user taps follow, 14/15 to set/unset
     * admin, and 16 to leave as audience.
     */
    public interface OnMenuActionListener {
        public void onDismiss();

        /**
         * @param targetUserId
         * @param actionType   1 禁言 2踢出一分钟 3永久踢出 5送礼
         */
        public void onMenuAction(int actionType, long targetUserId, String userName, boolean isStealth, String authorV, boolean isExist);

        /**
         * Receives a ReportInfo with target type 1, built when the member is the room owner.
         * onReportSelected receives target type 2 for anyone else.
         */
        public void onReport(ReportInfo reportInfo);

        public void onReportSelected(ReportInfo reportInfo);
    }

    /**
     * Called only for logged-in, non-visitor follow taps. The popup does not restyle the button
     * itself; the caller is expected to call updateAttentionState.
     */
    public interface OnAttentionListener {
        void onAttentionClick(long userId);
    }

    /**
     * Reached only from the more icon, outside manager view, when canManage is set and the target
     * is not the room owner. Each item forwards a fixed code with the target's id, and memberInfo
     * is read at tap time.
     */
    private void showUserActionMenu() {
        if (context != null) {
            final ActionSheet dialog = new ActionSheet(context);
            dialog.addItem(R.string.kk_room_mem_list_no_speak, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Analytics.trackEvent(context, "303", "30303");
                    if (actionListener != null)
                        actionListener.onMenuAction(1, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_room_mem_list_kick_one_minute, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Analytics.trackEvent(context, "303", "30304");
                    if (actionListener != null)
                        actionListener.onMenuAction(2, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_room_mem_list_kick_out, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.trackEvent(context, "303", "30304");
                    if (actionListener != null)
                        actionListener.onMenuAction(3, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    dialog.dismiss();
                }
            });

            dialog.addItem(R.string.kk_user_report_title, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Opens the report category sheet before closing this one, so the two sheets
                    // are shown one after the other.
                    showReportMenu();
                    dialog.dismiss();
                }
            });
            dialog.show();
        }
    }

    /* 显示管理员菜单
     */
    private void showAdminMenu() {
        if (context != null) {
            // The label reflects the target's current state: an admin gets the "unset" label,
            // anyone else gets the "set" label.
            int id = isAdmin ? R.string.kk_room_mem_list_unset_admin : R.string.kk_room_mem_list_set_admin;
            final ActionSheet dialog = new ActionSheet(context);
            // Stealth targets get no admin item, only the mute and kick items below.
            if (!isStealth)
                dialog.addItem(id, new OnClickListener() {

                    @Override
                    public void onClick(View arg0) {
                        if (actionListener != null) {
                            // 15 removes an existing admin, 14 grants admin to a non-admin,
                            // matching the label chosen above.
                            if (isAdmin)
                                actionListener.onMenuAction(15, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                            else
                                actionListener.onMenuAction(14, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                        }
                        dialog.dismiss();
                    }
                });
            dialog.addItem(R.string.kk_room_mem_list_no_speak, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Analytics.trackEvent(context, "303", "30303");
                    if (actionListener != null)
                        actionListener.onMenuAction(1, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_room_mem_list_kick_one_minute, new OnClickListener() {

                @Override
                public void onClick(View arg0) {
                    Analytics.trackEvent(context, "303", "30304");
                    if (actionListener != null)
                        actionListener.onMenuAction(2, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_room_mem_list_kick_out, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    Analytics.trackEvent(context, "303", "30304");
                    if (actionListener != null)
                        actionListener.onMenuAction(3, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    dialog.dismiss();
                }
            });

            dialog.show();
        }
    }

    /**
     * Builds the same ReportInfo as showReportMenu but hands it straight to the listener instead
     * of showing category choices. It does nothing when operatorInfo or memberInfo is null, or
     * when no listener is set.
     */
    private void dispatchProfileAction() {
        if (operatorInfo != null && memberInfo != null) {
            final ReportInfo reportInfo = new ReportInfo();
            // The target type is 1 when the member is the room owner (operatorInfo's user id
            // equals the member's), and 2 for anyone else.
            if (operatorInfo.getUserId() == memberInfo.getUserId()) {
                reportInfo.setTargetType(1);
            } else {
                reportInfo.setTargetType(2);
            }
            // The room is identified by the owner's user id.
            reportInfo.setRoomId(operatorInfo.getUserId());
            // The user id is copied only when it is positive and the nickname only when it is
            // non-empty; otherwise ReportInfo keeps its own defaults.
            if (memberInfo.getUserId() > 0)
                reportInfo.setUserId(memberInfo.getUserId());
            if (!TextUtils.isEmpty(memberInfo.getNickName()))
                reportInfo.setNickName(memberInfo.getNickName());
            if (actionListener != null) {
                // The same owner comparison as above picks the callback, so onReport always
                // receives type 1 and onReportSelected type 2.
                if (operatorInfo.getUserId() == memberInfo.getUserId()) {
                    actionListener.onReport(reportInfo);
                } else {
                    actionListener.onReportSelected(reportInfo);
                }

            }
        }
    }

    /**
     * Shows four report categories mapped to report types 1 to 4, plus a cancel item. The
     * ReportInfo is built once per sheet and shared by all four items.
     */
    private void showReportMenu() {
        if (operatorInfo != null && memberInfo != null) {
            final ReportInfo reportInfo = new ReportInfo();
            if (operatorInfo.getUserId() == memberInfo.getUserId()) {
                reportInfo.setTargetType(1);
            } else {
                reportInfo.setTargetType(2);
            }
            reportInfo.setRoomId(operatorInfo.getUserId());
            if (memberInfo.getUserId() > 0)
                reportInfo.setUserId(memberInfo.getUserId());
            if (!TextUtils.isEmpty(memberInfo.getNickName()))
                reportInfo.setNickName(memberInfo.getNickName());
            final ActionSheet dialog = new ActionSheet(context);
            dialog.addItem(R.string.kk_user_report_red, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendReport(1, reportInfo);
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_user_report_yellow, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendReport(2, reportInfo);
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_user_report_green, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendReport(3, reportInfo);
                    dialog.dismiss();
                }
            });
            dialog.addItem(R.string.kk_user_report_other, new OnClickListener() {

                @Override
                public void onClick(View v) {
                    sendReport(4, reportInfo);
                    dialog.dismiss();
                }
            });
            dialog.addCancelItem();
            dialog.show();
        }
    }

    /**
     * Writes the type into the shared ReportInfo and then queues the task, so the last tapped
     * category is the one sent. On success, two toasts follow: the report description, then the
     * generic success text. A failed result shows nothing.
     */
    private void sendReport(final int type, final ReportInfo reportInfo) {
        reportInfo.setReportType(type);
        TaskManager.getInstance().addTask(new ReportTask(new Callback2<TagCodeParser>() {
            @Override
            public void onResult(TagCodeParser result) throws Exception {
                if (result.isSuccess()) {
                    CommonUtils.showToast(context, reportInfo.getReportDesc());
                    CommonUtils.showToast(context, R.string.kk_user_report_success);
                }
            }
        }, reportInfo));
    }

    /**
     * @return 弹窗布局
     */
    protected int getLayoutId() {
        // Subclasses may return another layout, but it must contain every id that getView looks
        // up, because those results are used without null checks.
        return R.layout.kk_room_mem_pop_new;
    }

    @SuppressLint("InflateParams")
    @Override
    public View getView() {
        // The view is built only once. Later calls return the same instance, so flags read during
        // building (audioPushMode, showDate, isManagerView) are fixed from this point.
        if (rootView != null)
            return rootView;
        if (isStealth && isSelf) { //自己设置了隐身
            // Replaces the stealth identity with the real account id and nickname, so the card,
            // the callbacks and the follow check all use the real account.
            userId = AppSettings.getInstance().getUserId();
            userName = AppSettings.getInstance().getNickName();
            if (memberInfo != null) {
                memberInfo.setUserId(userId);
            }
        }
        Logger.d("RoomMemMenuPop", "getView init");

        // Inflated without a parent, so the root's layout params are not applied; the lint warning
        // is suppressed for that reason.
        rootView = LayoutInflater.from(context).inflate(getLayoutId(), null);
        rootView.setFocusable(true);
        Logger.d("RoomMemMenuPop", "inflate ok");
        pkRankView = (TextView) rootView.findViewById(R.id.pk_rank_dan_tv);
        // Hidden until bindPkRank supplies a rank with a positive level.
        pkRankView.setVisibility(View.GONE);
        if (showDate) {
            // These stay null when showDate is false. Every later use is guarded by showDate for
            // that reason.
            dateIcon = rootView.findViewById(R.id.date_icon);
            dateHead = (ImageView) rootView.findViewById(R.id.date_head);
        }
        moreIcon = rootView.findViewById(R.id.more_icon);
        // The more icon and the action row below are hidden on one's own card, since none of their
        // menus apply to oneself.
        moreIcon.setVisibility(isSelf ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.room_mem_pop_root).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The root tap sends 8 only when memberInfo exists. The close icon sends 8 even
                // without it, passing a null avatar and false.
                if (actionListener != null && memberInfo != null)
                    actionListener.onMenuAction(8, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
            }
        });
        moreIcon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                // In manager view, the room owner viewing the card gets the admin sheet; anyone
                // else goes to the report dispatch. Outside manager view, a manager looking at a
                // non-owner gets the mute/kick sheet, and every other case goes to the report
                // dispatch.
                if (isManagerView) {
                    if (operatorInfo.getUserId() == AppSettings.getInstance().getUserId()) { //如果是自己则显示禁言踢人菜单
                        showAdminMenu();
                    } else {
                        dispatchProfileAction();
                    }
                } else {
                    if (canManage) {
                        if (operatorInfo.getUserId() == memberInfo.getUserId()) {
                            dispatchProfileAction();
                        } else {
                            showUserActionMenu();
                        }
                    } else {
                        dispatchProfileAction();
                    }
                }
                // Tracked after whichever branch ran, so every tap on the more icon is counted
                // once.
                Analytics.trackEvent(context, "303", "30314");
            }
        });

        rootView.findViewById(R.id.mem_action_layout).setVisibility(isSelf ? View.GONE : View.VISIBLE);
        rootView.findViewById(R.id.close_icon).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (actionListener != null)
                    actionListener.onMenuAction(8, userId, userName, isStealth,
                            memberInfo != null ? memberInfo.getAvatarUrl() : null, memberInfo != null ? memberInfo.isActor() : false);

            }
        });
        nameView = (TextView) rootView.findViewById(R.id.name);
        nameView.setText(userName);
        sexIcon = (ImageView) rootView.findViewById(R.id.sex_icon);
        cityView = (TextView) rootView.findViewById(R.id.city);
        luckIdView = (TextView) rootView.findViewById(R.id.luck_id);
        levelLayout = (LinearLayout) rootView.findViewById(R.id.level_layout);
        levelIcon = (ImageView) rootView.findViewById(R.id.actor_level_img);
        richIcon = (ImageView) rootView.findViewById(R.id.rich_img);
        modelText = (TextView) rootView.findViewById(R.id.model_img);
        modelText.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tag holds the medal id set in bindUserInfo. Taps do nothing until a medal
                // was bound, and do nothing in manager view.
                if (actionListener != null && v.getTag() != null && !isManagerView) {
                    Analytics.trackEventWithValue(context, "303", "30310", (long) ((Integer) v.getTag()).intValue());
                    // The medal id taken from the tag is passed in the user-id slot, so listeners
                    // must read that argument as a medal id for code 9.
                    actionListener.onMenuAction(9, (Integer) v.getTag(), userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                }
            }
        });
        vipIcon = (ImageView) rootView.findViewById(R.id.vip_img);
        rankIcon = (ImageView) rootView.findViewById(R.id.rank_img);
        medalOne = (ImageView) rootView.findViewById(R.id.activity_medal_one);
        medalTwo = (ImageView) rootView.findViewById(R.id.activity_medal_two);
        medalThree = (ImageView) rootView.findViewById(R.id.activity_medal_three);
        followsCount = (TextView) rootView.findViewById(R.id.follows_count);
        fansCount = (TextView) rootView.findViewById(R.id.fans_count);

        followsPushCount = (TextView) rootView.findViewById(R.id.follows_push_count);
        fansPushCount = (TextView) rootView.findViewById(R.id.fans_push_count);
        pushLayout = (LinearLayout) rootView.findViewById(R.id.me_info_push_ly);
        infoLayout = (LinearLayout) rootView.findViewById(R.id.me_info_ly);
        audioPushLayout = (LinearLayout) rootView.findViewById(R.id.me_control_audio_push_ly);

        // With member data, the push layout starts hidden and the info layout shows only on one's
        // own card. Audio push mode may change this further down.
        if (memberInfo != null) {
            pushLayout.setVisibility(View.GONE);
            if (isSelf)
                infoLayout.setVisibility(View.VISIBLE);
            else
                infoLayout.setVisibility(View.GONE);
        }
        anchorHead = (ImageView) rootView.findViewById(R.id.anchorinfo_head);
        anchorHead.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                // Blocks the tap only for another user's stealth identity. On one's own card the
                // stealth flag is forced to false so the real profile opens.
                if (!(isStealth && !isSelf)) {
                    if (actionListener != null && !isManagerView) {
                        Analytics.trackEvent(context, "303", "30302", userId);
                        actionListener.onMenuAction(-1, userId, userName, isSelf ? false : isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    }
                }
            }
        });

        // Attached only when showDate is set. Its tap opens the date partner's profile, and the
        // stealth flag is cleared when that partner is the viewer.
        if (showDate)
            dateHead.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (memberInfo.dateUser != null) {
                        actionListener.onMenuAction(-1, memberInfo.dateUser.getUserId(), memberInfo.dateUser.getNickName(),
                                AppSettings.getInstance().getUserId() == memberInfo.dateUser.getUserId() ? false : isStealth,
                                memberInfo.dateUser.getAvatarUrl(), memberInfo.dateUser.isActor());
                        Analytics.trackEvent("303", "30313");
                    }
                }
            });

        TextView giftView = (TextView) rootView.findViewById(R.id.gift_view);
        giftView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Analytics.trackEvent(context, "303", "30306");
                if (actionListener != null)
                    actionListener.onMenuAction(5, userId, userName, isStealth,
                            memberInfo != null ? memberInfo.getAvatarUrl() : null, memberInfo != null ? memberInfo.isActor() : false);
            }
        });
        TextView privateChatView = (TextView) rootView.findViewById(R.id.private_chat_view);
        privateChatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Analytics.trackEvent(context, "303", "30311");
                if (actionListener != null)
                    actionListener.onMenuAction(6, userId, userName, isStealth,
                            memberInfo != null ? memberInfo.getAvatarUrl() : null, memberInfo != null ? memberInfo.isActor() : false);
            }
        });
        TextView publicChatView = (TextView) rootView
                .findViewById(R.id.public_chat_view);
        publicChatView.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View arg0) {
                Analytics.trackEvent(context, "303", "30312");
                if (actionListener != null)
                    actionListener.onMenuAction(7, userId, userName, isStealth,
                            memberInfo != null ? memberInfo.getAvatarUrl() : null, memberInfo != null ? memberInfo.isActor() : false);
            }
        });


        TextView userProfileView = (TextView) rootView.findViewById(R.id.user_profile);
        userProfileView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Analytics.trackEvent(context, "303", "30315");
                actionListener.onMenuAction(-1, userId, userName, isSelf ? false : isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
            }
        });
        attentionButton = (TextView) rootView
                .findViewById(R.id.user_attention);
        // The follow button is hidden for one's own card or any stealth target. Its initial text
        // and style come from AppSettings.isFollowing.
        attentionButton.setVisibility(isSelf || isStealth ? View.GONE : View.VISIBLE);
        if (AppSettings.getInstance().isFollowing(userId)) {
            attentionButton.setText(context
                    .getString(R.string.kk_dynamic_status_attentioned));
            attentionButton.setTextColor(context.getResources().getColor(R.color.kk_text_gray));
            attentionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_button_circle_solid_40_disable));
        } else {
            attentionButton.setText(context.getString(R.string.kk_dynamic_status_attention));
            attentionButton.setTextColor(context.getResources().getColor(R.color.kk_474747));
            attentionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_button_circle_solid_40));
        }
        attentionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Users who are visitors or have no token are routed to code 10 instead of the
                // follow callback.
                if (AppSettings.getInstance().isVisitor() || TextUtils.isEmpty(AppSettings.getInstance().getToken())) {
                    if (actionListener != null) {
                        actionListener.onMenuAction(10, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                    }
                } else {
                    if (attentionListener != null)
                        attentionListener.onAttentionClick(userId);
                }
            }
        });

        // Room type 12 drops the level row and the public chat entry.
        if (popType == 12) {
            levelLayout.setVisibility(View.GONE);
            publicChatView.setVisibility(View.GONE);
        }

        // 管理员视图隐藏用户主页
        if (isManagerView) {
            userProfileView.setVisibility(View.GONE);
        }
        leaveAsAudienceView = (TextView) rootView.findViewById(R.id.me_audio_push_leave_as_audience);
        // In audio push mode, one's own card swaps the push layout for the audio push layout, and
        // manager view hides that layout again. The leave-as-audience listener is attached only in
        // this mode and sends 16.
        if (audioPushMode) {
            if (isSelf) {
                pushLayout.setVisibility(View.GONE);
                audioPushLayout.setVisibility(View.VISIBLE);
            }
            if (isManagerView)
                audioPushLayout.setVisibility(View.GONE);
            leaveAsAudienceView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (actionListener != null)
                        actionListener.onMenuAction(16, userId, userName, isStealth, memberInfo.getAvatarUrl(), memberInfo.isActor());
                }
            });
        }

        // Another user's stealth identity shows the stealth icon and a blank ID with its stealth
        // badge, and hides medals, follow, profile, private chat and levels.
        if (!isSelf && isStealth) {
            anchorHead.setImageResource(R.drawable.kk_room_stealth_icon);
            rankIcon.setVisibility(View.GONE);
            Drawable drawablev = context.getResources()
                    .getDrawable(R.drawable.kk_room_stealth_v_icon);
            drawablev.setBounds(0, 0, drawablev.getMinimumWidth(),
                    drawablev.getMinimumHeight());
            luckIdView.setCompoundDrawables(drawablev, null, null, null);
            luckIdView.setText(" ");
            luckIdView.setTextColor(context.getResources().getColor(
                    R.color.kk_E562B2));
            medalOne.setVisibility(View.GONE);
            medalTwo.setVisibility(View.GONE);
            medalThree.setVisibility(View.GONE);
            attentionButton.setVisibility(View.GONE);
            userProfileView.setVisibility(View.GONE);
            privateChatView.setVisibility(View.GONE);
            levelLayout.setVisibility(View.GONE);
        }

        if (memberInfo != null) {
            // Runs last so that the data binding overrides the defaults set above. It is skipped
            // entirely when there is no member data.
            bindUserInfo();
        }

        return rootView;
    }


    @Override
    public void release() {
    }

    @Override
    public int getLocationX() {
        // The first read converts the unset marker to 0. The popup is therefore anchored at the
        // origin unless the static value was set elsewhere.
        if (sPopWidth == -1) {
            sPopWidth = 0;
        }
        return sPopWidth;
    }

    @Override
    public int getLocationY() {
        if (sPopHeight == -1) {
            sPopHeight = 0;
        }
        return sPopHeight;
    }

    @Override
    public int getWidth() {
        // The popup takes the full screen size from AppPaths with a transparent background, so the
        // card's placement comes from the layout itself.
        return AppPaths.screenWidth;
    }

    @Override
    public int getHeight() {
        return AppPaths.screenHeight;
    }

    @Override
    public int getAnimationStyle() {
        return 0;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.transparent);
    }

    /**
     * Levels 1 to 6 map to the bronze, silver, gold, platinum, diamond and king backgrounds. Any
     * other value falls back to bronze; for example, 7 returns the bronze background.
     */
    private int getRankBackground(int rank) {
        int pkRankBg = R.drawable.kk_pk_rank_bronze_bangs_bg;
        if (rank == 1) {
            pkRankBg = R.drawable.kk_pk_rank_bronze_bangs_bg;
        } else if (rank == 2) {
            pkRankBg = R.drawable.kk_pk_rank_silver_bangs_bg;
        } else if (rank == 3) {
            pkRankBg = R.drawable.kk_pk_rank_gold_bangs_bg;
        } else if (rank == 4) {
            pkRankBg = R.drawable.kk_pk_rank_platinum_bangs_bg;
        } else if (rank == 5) {
            pkRankBg = R.drawable.kk_pk_rank_diamond_bangs_bg;
        } else if (rank == 6) {
            pkRankBg = R.drawable.kk_pk_rank_king_bangs_bg;
        }
        return pkRankBg;
    }

    public void bindPkRank(PkRank pkRank) {
        // Does nothing before getView has created pkRankView, or for a null rank. A level of 0 or
        // below hides the badge.
        if (pkRank != null && pkRankView != null) {
            if (pkRank.rankLevel > 0) {
                pkRankView.setBackgroundResource(getRankBackground(pkRank.rankLevel));
                pkRankView.setText(pkRank.rankName);
                pkRankView.setVisibility(View.VISIBLE);
            } else {
                pkRankView.setVisibility(View.GONE);
            }
        }
    }

    public void hidePkRank() {
        if (pkRankView != null) {
            pkRankView.setVisibility(View.GONE);
        }
    }

    public void updateAttentionState(boolean isAttention, long userId) {
        // Ignores events for other users. It must follow getView, since attentionButton is
        // assigned there. The styling mirrors the initial state set in getView.
        if (this.userId == userId) {
            if (isAttention) {
                attentionButton.setText(context
                        .getString(R.string.kk_dynamic_status_attentioned));
                attentionButton.setTextColor(context.getResources().getColor(R.color.kk_text_gray));
                attentionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_button_circle_solid_40_disable));
            } else {
                attentionButton.setText(context.getString(R.string.kk_dynamic_status_attention));
                attentionButton.setTextColor(context.getResources().getColor(R.color.kk_474747));
                attentionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_button_circle_solid_40));
            }

        }
    }

    /**
     * With a positive lucky ID, the number is shown with an icon and colour chosen by ID type.
     * Types 1, 3 and 4 use the lucky colour codes, types 40 to 45 use the special icon in red, and
     * other types use gray text with no icon. Without a lucky ID, the id prefix plus the numeric
     * user id is shown in gray.
     */
    private void refreshLuckId() {
        Drawable drawableId = null;
        int userIdColor = this.orangeColor;
        int nLuckyIdVisible = memberInfo.getLuckyId();
        // This repeats the stealth badge set in getView, because bindUserInfo calls here
        // afterwards and would otherwise overwrite it.
        if (!isSelf && isStealth) {
            drawableId = context.getResources()
                    .getDrawable(R.drawable.kk_room_stealth_v_icon);
            drawableId.setBounds(0, 0, drawableId.getMinimumWidth(),
                    drawableId.getMinimumHeight());
            luckIdView.setCompoundDrawables(drawableId, null, null,
                    null);
            luckIdView.setText(" ");
            luckIdView.setTextColor(context.getResources().getColor(
                    R.color.kk_E562B2));
        } else {
            if (nLuckyIdVisible > 0) {
                switch (memberInfo.getIdType()) {
                    case 1:
                    case 3:
                    case 4:
                        // Example: luckyId 8888, idType 3, flag 1, luckyIdColor 2 gives kk_9d12ff
                        // text with the purple icon and the text " 8888". Colour codes outside 1
                        // to 4 keep the kk_ff9600 default.
                        if (memberInfo.getLuckyFlag() == 1) {
                            userIdColor = context.getResources().getColor(
                                    R.color.kk_ff9600);
                            drawableId = context.getResources().getDrawable(
                                    R.drawable.kk_lucky_id_orange);

                            if (memberInfo.luckyIdColor == 4) {
                                userIdColor = context.getResources().getColor(
                                        R.color.kk_ff9600);
                                drawableId = context.getResources().getDrawable(
                                        R.drawable.kk_lucky_id_orange);
                            } else if (memberInfo.luckyIdColor == 3) {
                                userIdColor = context.getResources().getColor(
                                        R.color.kk_ff2424);
                                drawableId = context.getResources().getDrawable(
                                        R.drawable.kk_lucky_id_red);
                            } else if (memberInfo.luckyIdColor == 2) {
                                userIdColor = context.getResources().getColor(
                                        R.color.kk_9d12ff);
                                drawableId = context.getResources().getDrawable(
                                        R.drawable.kk_lucky_id_purple);
                            } else if (memberInfo.luckyIdColor == 1) {
                                userIdColor = context.getResources().getColor(
                                        R.color.kk_343434);
                                drawableId = context.getResources().getDrawable(
                                        R.drawable.kk_lucky_id_black);
                            }
                            drawableId.setBounds(0, 0,
                                    drawableId.getMinimumWidth(),
                                    drawableId.getMinimumHeight());
                        } else {
                            // When the flag is not 1, the view is hidden and drawableId stays
                            // null, but the text and colour after the switch are still written.
                            luckIdView.setVisibility(View.GONE);
                        }
                        break;
                    case 40:
                    case 41:
                    case 42:
                    case 43:
                    case 44:
                    case 45:
                        drawableId = context.getResources().getDrawable(
                                R.drawable.kk_meshow_icon_sheng);
                        userIdColor = Color.RED;
                        drawableId.setBounds(0, 0,
                                drawableId.getMinimumWidth(),
                                drawableId.getMinimumHeight());
                        break;
                    default:
                        // Unknown ID types show the number in gray with no icon, since drawableId
                        // is still null.
                        userIdColor = grayColor;
                        break;
                }
                luckIdView.setCompoundDrawables(drawableId, null, null,
                        null);
                luckIdView.setTextColor(userIdColor);
                luckIdView.setText(" " + nLuckyIdVisible);

            } else {
                // The drawable is cleared so that an earlier lucky icon does not remain next to
                // the plain ID.
                luckIdView.setCompoundDrawables(null, null, null, null);
                luckIdView.setText(context.getString(R.string.kk_meshow_id_)
                        + userId);
                luckIdView.setTextColor(grayColor);
            }
        }
    }

    protected void bindUserInfo() {
        if (isSelf) { // 用户自己
        }
        // Fills the card from memberInfo; it is called only when memberInfo is set. The stealth
        // block near the end must come after the medal loop, which would otherwise make badges
        // visible.
        String avatarUrl = memberInfo.getAvatarUrl();
        Logger.d("RoomMemMenuPop", "avatarUrl=" + avatarUrl);
        // Another user's stealth identity gets a fixed icon and no network load, so the real
        // avatar is never fetched.
        if (isStealth && !isSelf) {
            anchorHead.setImageResource(R.drawable.kk_room_stealth_icon);
        } else {
            // Sex 1 uses the men's placeholder; any other value uses the women's placeholder. The
            // placeholder is also shown on load error.
            int resId = (memberInfo.getSex() == 1) ? R.drawable.kk_head_avatar_men
                    : R.drawable.kk_head_avatar_women;
            Glide.with(KKCommonApplication.getInstance()).load(avatarUrl).asBitmap().placeholder(resId)
                    .error(resId).into(anchorHead);
        }
        if (isSelf)
            nameView.setText(AppSettings.getInstance().getNickName());
        // The date avatar appears only when dates are enabled, the target is not stealth and a
        // date partner exists.
        if (showDate && !isStealth && memberInfo.dateUser != null) {
            dateIcon.setVisibility(View.VISIBLE);
            dateHead.setVisibility(View.VISIBLE);
            int dateHeadResId = (memberInfo.dateUser.getSex() == 1) ? R.drawable.kk_head_avatar_men
                    : R.drawable.kk_head_avatar_women;
            Glide.with(KKCommonApplication.getInstance()).load(memberInfo.dateUser.getAvatarUrl()).asBitmap().placeholder(dateHeadResId)
                    .error(dateHeadResId).into(dateHead);
        }
        sexIcon.setImageResource(memberInfo.getSex() == 1 ? R.drawable.kk_namecard_man
                : R.drawable.kk_namecard_woman);
        sexIcon.setVisibility(isStealth ? View.GONE : View.VISIBLE);
        refreshLuckId();
        int cityId = memberInfo.getCity();
        // City id 0 means unknown and clears the text rather than looking up a name.
        if (cityId != 0)
            cityView.setText(CommonUtils.getCityName(KKCommonApplication.getInstance(),
                    cityId, false));
        else
            cityView.setText("");
        int actorLevelImg = CommonUtils.getActorLevelIcon(memberInfo.actorLevel);
        int richImg = CommonUtils.getRichLevelIcon(memberInfo.getRichLevel());

        // The actor level icon is shown only for actors. The rich icon is hidden when the lookup
        // returns -1.
        if (memberInfo.isActor()) {
            levelIcon.setImageResource(actorLevelImg);
            levelIcon.setVisibility(View.VISIBLE);
        } else {
            levelIcon.setVisibility(View.GONE);
        }

        if (richImg != -1) {
            richIcon.setImageResource(richImg);
            richIcon.setVisibility(View.VISIBLE);
        } else {
            richIcon.setVisibility(View.GONE);
        }

        if (memberInfo.getVipType() > 0) {
            // Only types 100001 and 100004 have icons. Other positive types and non-positive
            // values hide the VIP icon.
            switch (memberInfo.getVipType()) {
                case 100001:
                    vipIcon.setImageResource(R.drawable.kk_nomal_vip_icon);
                    break;
                case 100004:
                    vipIcon.setImageResource(R.drawable.kk_super_vip_icon);
                    break;
                default:
                    vipIcon.setVisibility(View.GONE);
                    break;
            }
        } else {
            vipIcon.setVisibility(View.GONE);
        }

        nameView.setTextColor(ResourceUtil.getColor(R.color.kk_474747));
        // && binds before ||, so the name turns kk_ff0084 for every stealth target, or for a
        // non-stealth target with VIP type 100004. Example: a stealth user with VIP 100001 is
        // coloured, while a visible user with 100001 keeps kk_474747.
        if (memberInfo.getVipType() == 100004 && !isStealth || isStealth) {
            nameView.setTextColor(ResourceUtil.getColor(R.color.kk_ff0084));
        }

        if (memberInfo.getMedalList() != null) {
            // A type-1 medal fills the model text, and its id becomes the tag read by the medal
            // click handler.
            UserMedal userMedal = UserMedal.findMedal(memberInfo.getMedalList(),
                    1);
            if (userMedal != null) {
                modelText.setVisibility(View.VISIBLE);
                modelText.setText(userMedal.getName());
                modelText.setTag(userMedal.getMedalId());
            }

            UserMedal levelMedal = UserMedal.findMedal(memberInfo.getMedalList(),
                    2);
            String levelUrl = levelMedal == null ? null : levelMedal.getIconUrl();
            // The rank icon appears only for a lit type-2 medal with both an icon URL and a name;
            // otherwise it is hidden.
            if (!TextUtils.isEmpty(levelUrl) &&
                    !TextUtils.isEmpty(levelMedal.getName()) && levelMedal.getLightState() == 1) {
                rankIcon.setVisibility(View.VISIBLE);
                // Cached icons are stored under the picture directory with the URL's hashCode as
                // the file name. A hit loads the local file; a miss loads through Glide at 16dp.
                String filePath = AppPaths.pictureDir
                        + levelUrl.hashCode();
                File file = new File(filePath);
                if (file.exists()) {
                    rankIcon.setImageURI(Uri.parse(filePath));
                } else {
                    Glide.with(context.getApplicationContext())
                            .load(levelUrl).asBitmap()
                            .placeholder(R.drawable.rank_0_n)
                            .override((int) (AppPaths.screenDensity * 16), (int) (AppPaths.screenDensity * 16))
                            .into(rankIcon);
                }
            } else {
                rankIcon.setVisibility(View.GONE);
            }

            if (memberInfo != null && memberInfo.getMedalList() != null) {
                ArrayList<UserMedal> userMedalList = memberInfo.getMedalList();
                // count rises only for lit type 3, 4 or 5 medals that have both an icon and a
                // name, and fills at most three slots in list order. Example: lit type 3, unlit
                // type 4, lit type 5, lit type 4 fill slots one, two and three with the first,
                // third and fourth medals.
                int count = 0;
                if (userMedalList.size() > 0) {
                    for (int i = 0; i < userMedalList.size(); i++) {
                        UserMedal userMedal1 = userMedalList.get(i);
                        if (userMedal1 != null) {
                            if ((userMedal1.getType() == 3
                                    || userMedal1.getType() == 4
                                    || userMedal1.getType() == 5) && userMedal1.getLightState() == 1) {
                                String icon = userMedal1.getIconUrl();

                                if (!TextUtils.isEmpty(icon) &&
                                        !TextUtils.isEmpty(userMedal1.getName())) {
                                    count++;
                                    String filePath = AppPaths.pictureDir
                                            + icon.hashCode();
                                    File file = new File(filePath);
                                    if (count == 1) {
                                        medalOne.setVisibility(View.VISIBLE);
                                        if (file.exists()) {
                                            medalOne.setImageURI(Uri.parse(filePath));
                                        } else {
                                            Glide.with(context.getApplicationContext())
                                                    .load(icon).asBitmap()
                                                    .override((int) (AppPaths.screenDensity * 16), (int) (AppPaths.screenDensity * 16))
                                                    .into(medalOne);
                                        }
                                    }
                                    if (count == 2) {
                                        medalTwo.setVisibility(View.VISIBLE);
                                        if (file.exists()) {
                                            medalTwo.setImageURI(Uri.parse(filePath));
                                        } else {
                                            Glide.with(context.getApplicationContext())
                                                    .load(icon).asBitmap()
                                                    .override((int) (AppPaths.screenDensity * 16), (int) (AppPaths.screenDensity * 16))
                                                    .into(medalTwo);
                                        }
                                    }
                                    if (count == 3) {
                                        medalThree.setVisibility(View.VISIBLE);
                                        if (file.exists()) {
                                            medalThree.setImageURI(Uri.parse(filePath));
                                        } else {
                                            Glide.with(context.getApplicationContext())
                                                    .load(icon).asBitmap()
                                                    .override((int) (AppPaths.screenDensity * 16), (int) (AppPaths.screenDensity * 16))
                                                    .into(medalThree);
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }
        } else {
            // A null medal list hides only the model text; the rank icon and badges keep their
            // layout defaults.
            modelText.setVisibility(View.GONE);
        }
        // Hides any badges the loop above just showed for another user's stealth identity.
        if (!isSelf && isStealth) {
            rankIcon.setVisibility(View.GONE);
            medalOne.setVisibility(View.GONE);
            medalTwo.setVisibility(View.GONE);
            medalThree.setVisibility(View.GONE);
        }
        // The same counts are written to both the info and the push layouts, since either may be
        // the visible one.
        fansCount.setText(memberInfo.getFansCount() + "");
        followsCount.setText(memberInfo.getFollowsCount() + "");

        fansPushCount.setText(memberInfo.getFansCount() + "");
        followsPushCount.setText(memberInfo.getFollowsCount() + "");

        // Refreshes only the colour and background of the follow button; its text stays as set in
        // getView.
        if (!isSelf) {
            if (AppSettings.getInstance().isFollowing(userId)) {
                attentionButton.setTextColor(context.getResources().getColor(R.color.kk_text_gray));
                attentionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_button_circle_solid_40_disable));
            } else {
                attentionButton.setTextColor(context.getResources().getColor(R.color.kk_474747));
                attentionButton.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_button_circle_solid_40));
            }
        }
    }

    @Override
    public boolean isOutsideTouchable() {
        return true;
    }

    public void setMenuEnabled(boolean menuEnabled) {
        this.menuEnabled = menuEnabled;
    }

    public void setAudioPushMode(boolean audioPushMode) {
        // Must be called before the first getView, which is the only place this flag is read.
        this.audioPushMode = audioPushMode;
    }
}
