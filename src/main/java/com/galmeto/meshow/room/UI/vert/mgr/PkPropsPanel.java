/*
 * Drives a room panel for PK props: a horizontal RecyclerView of prop items, a buff/debuff bar for
 * each side with per-item countdowns and a summed multiplier, detail and guide popups, and a
 * scale-and-shake animation when the current user uses a prop. The prop callbacks (merged, loaded,
 * consumed, buffs updated) run through runIfOpen and update the shared propsList that mergeProps,
 * consumeProp, syncPropState and findProp work on. Buff updates that arrive before any props are
 * loaded are parked in otherTask and replayed by onPropsLoaded, so props must load first for buffs
 * to pick up the loaded fields. onRoomInfo must supply ownerId before buffs are routed, because
 * updateBuffs compares against it to pick the left or right bar. Whether the panel is on screen
 * depends on two flags: visible, set by prop loading, and hidden, set by the keyboard.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.os.CountDownTimer;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.PropInfo;
import com.galmeto.kkcommon.struct.PropTransferInfo;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.PendingTask;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.sns.httpparser.NewUserTaskParser;
import com.galmeto.meshow.room.sns.request.NewUserTaskRequest;
import com.galmeto.meshow.struct.NewUserTask;

import java.util.ArrayList;
import java.util.List;

/**
 * PK 礼物 UI
 */
public class PkPropsPanel extends BaseRoomManager implements BaseActivity.KeyboardStateListener, PkRoomListener.ListListener{

    private Context context;
    private View hostView;

    /**
     * Receives panel shown/hidden, prop click and long-click, and prop-consumed callbacks; the
     * adapter gets the same object, and every call on it is null-guarded.
     */
    private PkRoomHost.SeatViewListener listener;

    //礼物 item 尺寸
    private final int itemW = 60;  //单位 dp
    //边距
    private final int leftSpace = 35; //单位 dp
    /**
     * Gap before every item except the first, which uses leftSpace; the last item also gets
     * rightSpace after it.
     */
    private final int centerSpace = 25; //单位 dp
    private final int rightSpace = 35; //单位 dp

    //buff 或者 debuff item 尺寸
    private final int iconW = 28;
    /**
     * Together with iconW and iconLeftSpace these size a buff bar as iconLeftSpace + iconW + n *
     * (iconW + iconRightSpace) dp for n icons, so 2 icons give 10 + 28 + 60 = 98 dp.
     */
    private final int iconRightSpace = 2; //右侧距离
    private final int iconLeftSpace = 10; //左侧距离

    //主播 userId
    private long ownerId;

    //礼物列表
    private ArrayList<PropInfo> propsList;

    //左侧buff,debuff 列表
    private ArrayList<PropInfo> ownerBuffs;
    //右侧buff,debuff 列表
    private ArrayList<PropInfo> otherBuffs;

    //倍数
    private int leftMultiplier = 100;
    /**
     * Both multipliers are percentages reset to 100; renderBuffs adds g of each f == 1 entry and
     * subtracts g of each f == 2 entry, and the label shows the value divided by 100, so 100 + 20
     * - 10 = 110 prints "x1.1".
     */
    private int rightMultiplier = 100;

    /**
     * show and hide test this view's visibility, so the panel callbacks fire only when it actually
     * changes.
     */
    private RelativeLayout rootLayout; //礼物根布局
    private RecyclerView propsRecycler; //礼物列表
    private PkPropsAdapter propsAdapter; //适配器

    private RelativeLayout buffDebuffRoot; // buff,debuff 栏
    private RelativeLayout leftBuffRoot; //buff, debuff root
    private RelativeLayout rightBuffRoot;
    private TextView leftMultipleText; //加成倍数
    private TextView rightMultipleText;
    private LinearLayout leftBuffContainer; //buff, debuff container
    private LinearLayout rightBuffContainer;

    //道具使用动画
    private LinearLayout animContainer;
    private ImageView leftAnimView; //左侧动画view
    private ImageView rightAnimView; //右侧动画view

    /**
     * Built lazily in showDetail and reused; the dismiss listener of each one dismisses the other,
     * so closing either removes the pair.
     */
    private PopupWindow detailPopup;
    private PopupWindow guidePopup;
    private PopupWindow arrowPopup;
    private View anchorView;
    private View detailView;
    private View arrowView;

    /**
     * Deferred guide display set by requestGuide; cancelOwnerTask runs it while visible, and the
     * room lifecycle callbacks drop it.
     */
    PendingTask ownerTask;
    /**
     * Deferred buff update set by onBuffsUpdated while no props are loaded; onPropsLoaded runs it
     * and clears it.
     */
    PendingTask otherTask;

    //buff, debuff 定时器
    private ArrayList<CountDownTimer> ownerTimers;
    /**
     * Every timer renderBuffs starts for a side is added to that side's list, so renderBuffs and
     * hide can cancel the whole side at once.
     */
    private ArrayList<CountDownTimer> otherTimers;

    /**
     * Views are looked up at once, so hostView must already contain the panel's layout ids when
     * the panel is built.
     */
    public PkPropsPanel(Context context, View hostView, PkRoomHost.SeatViewListener listener) {
        this.context = context;
        this.hostView = hostView;
        this.listener = listener;
        initViews(hostView);
    }

    private void initViews(View hostView) {
        rootLayout = (RelativeLayout)hostView.findViewById(R.id.pk_props_root_view);

        //礼物RecycleView
        propsRecycler = (RecyclerView)hostView.findViewById(R.id.pk_props_rv);
        propsRecycler.setItemAnimator(new DefaultItemAnimator());
        propsRecycler.setLayoutManager(new LinearLayoutManager(context, LinearLayoutManager.HORIZONTAL, false));
        // Spacing by adapter position: with three items the left offsets are 35, 25 and 25 dp and
        // only the third gets a 35 dp right offset; a single item gets 35 dp on both sides.
        propsRecycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                if(parent.getChildAdapterPosition(view) == 0) {
                    outRect.left = CommonUtils.dp(leftSpace);
                } else {
                    outRect.left = CommonUtils.dp(centerSpace);
                }

                if(parent.getChildAdapterPosition(view) == parent.getAdapter().getItemCount() - 1) {
                    outRect.right = CommonUtils.dp(rightSpace);
                }
            }
        });
        // Sharing the listener lets item clicks reach the same receiver as the panel callbacks.
        propsAdapter = new PkPropsAdapter(context);
        propsAdapter.setListener(listener);
        propsRecycler.setAdapter(propsAdapter);

        //buff, debuff 栏
        buffDebuffRoot = (RelativeLayout)hostView.findViewById(R.id.buff_debuff_rl);
        leftBuffRoot = (RelativeLayout)hostView.findViewById(R.id.left_buff_debuff_rl);
        rightBuffRoot = (RelativeLayout)hostView.findViewById(R.id.right_buff_debuff_rl);
        leftMultipleText = (TextView)hostView.findViewById(R.id.left_multiple);
        rightMultipleText = (TextView)hostView.findViewById(R.id.right_multiple);
        leftBuffContainer = (LinearLayout)hostView.findViewById(R.id.left_buff_debuff_ll);
        rightBuffContainer = (LinearLayout)hostView.findViewById(R.id.right_buff_debuff_ll);

        //动画效果
        animContainer = (LinearLayout)hostView.findViewById(R.id.pk_props_animation_ll);
        leftAnimView = (ImageView)hostView.findViewById(R.id.left_pk_props_anim_iv);
        rightAnimView = (ImageView)hostView.findViewById(R.id.right_pk_props_anim_iv);
    }

    /**
     * The panel belongs on screen only while visible is true and hidden is false; markVisible and
     * onKeyboardHide both check this pair before calling show.
     */
    private boolean visible = false;
    private boolean hidden = false; //键盘弹起时隐藏
    /**
     * Acts only from GONE, so a repeated call sends no extra onPanelShown, and a root in INVISIBLE
     * is left alone.
     */
    public void show() {
        if(rootLayout != null && rootLayout.getVisibility() == View.GONE) {
            rootLayout.setVisibility(View.VISIBLE);
            if(listener != null) {
                listener.onPanelShown();
            }
        }
    }

    public void markVisible() {
        this.visible = true;
        if(!hidden) {
            show();
        }
    }

    /**
     * Besides hiding the root, tears down the transient UI: the detail and guide popups, both buff
     * bars, every countdown timer and every buff icon. ownerBuffs, otherBuffs and the multipliers
     * are kept, and nothing here restores the bars; they come back on the next updateBuffs.
     */
    public void hide() {
        if(rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
            rootLayout.setVisibility(View.GONE);
            if(listener != null) {
                listener.onPanelHidden();
            }
        }

        //清除所有 popupWindow
        if(detailPopup != null && detailPopup.isShowing()) {
            // arrowPopup is not dismissed directly; detailPopup's dismiss listener closes it.
            detailPopup.dismiss();
        }

        if(guidePopup != null && guidePopup.isShowing()) {
            guidePopup.dismiss();
        }

        //清除 buff, debuff
        if(leftBuffRoot != null && leftBuffRoot.getVisibility() == View.VISIBLE) {
            leftBuffRoot.setVisibility(View.GONE);
        }

        if(rightBuffRoot != null && rightBuffRoot.getVisibility() == View.VISIBLE) {
            rightBuffRoot.setVisibility(View.GONE);
        }

        // Cancelling first keeps onTick and onFinish from touching icons that the containers lose
        // below.
        if(ownerTimers != null && ownerTimers.size() > 0) {
            for (CountDownTimer timer : ownerTimers) {
                if(timer != null) {
                    timer.cancel();
                }
            }
            ownerTimers.clear();
        }

        if(otherTimers != null && otherTimers.size() > 0) {
            for (CountDownTimer timer : otherTimers) {
                if(timer != null) {
                    timer.cancel();
                }
            }
            otherTimers.clear();
        }

        if(leftBuffContainer != null && leftBuffContainer.getChildCount() > 0) {
            leftBuffContainer.removeAllViews();
        }

        if(rightBuffContainer != null && rightBuffContainer.getChildCount() > 0) {
            rightBuffContainer.removeAllViews();
        }
    }

    /**
     * Clearing visible means a later keyboard hide will not bring the panel back.
     */
    public void markHidden() {
        this.visible = false;
        hide();
    }

    /**
     * Each incoming entry adds its d to the first loaded entry with the same a; incoming entries
     * with no match are dropped and no adapter call is made. Example: loaded a=7 with d=2 and
     * incoming a=7 with d=3 leave d=5.
     */
    private void mergeProps(ArrayList<PropInfo> mergeProps) {
        if(mergeProps == null || mergeProps.size() == 0) {
            return;
        }

        //如果列表为空
        if(propsList == null || propsList.size() == 0) {
            // With nothing loaded the incoming list object itself becomes propsList, so the caller
            // and the panel then hold the same list.
            propsList = mergeProps;
            return;
        }

        for (PropInfo prop: mergeProps) {
            for (PropInfo propInfo : propsList) {
                if(propInfo != null && prop != null && propInfo.a == prop.a) {
                    propInfo.d += prop.d;
                    break;
                }
            }
        }
    }

    /**
     * Takes one off d of every entry whose a equals propId, stopping at zero so d=0 stays 0, then
     * hands the whole list to the adapter so values and dimming rebind.
     */
    private void consumeProp(long propId) {
        if(propsList == null || propsList.size() == 0) {
            return;
        }

        for (PropInfo prop : propsList) {
            if(prop != null && prop.a == propId && prop.d > 0) {
                prop.d -= 1;
            }
        }

        if(propsAdapter != null) {
            propsAdapter.setProps(propsList);
        }
    }

    /**
     * Runs the parked guide task only while visible and then clears it, so it runs once; when not
     * visible the task stays parked for a later call.
     */
    public void cancelOwnerTask() {
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                if(ownerTask != null && visible) {
                    ownerTask.run();
                    ownerTask = null;
                }
            }
        });
    }

    /**
     * A new guide popup is built on every call and kept in guidePopup so hide can dismiss it.
     */
    public void showGuide() {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_prop_detail_guide_pop, null, false);
        guidePopup = new PopupWindow(view, CommonUtils.dp(152), CommonUtils.dp(38), true);
        guidePopup.setFocusable(true);
        guidePopup.setBackgroundDrawable(new BitmapDrawable());
        guidePopup.setOutsideTouchable(true);
        if(rootLayout != null) {
            // The x offset centres the 152 dp popup over the second item, which spans 35 + 60 + 25
            // = 120 dp to 180 dp: centre 150 minus 76 gives 74 dp. The y offset of -(84 + 38) dp
            // puts the popup's top 122 dp above rootLayout's bottom edge.
            guidePopup.showAsDropDown(rootLayout, CommonUtils.dp(leftSpace) + CommonUtils.dp(centerSpace)
                    + CommonUtils.dp(itemW) + CommonUtils.dp(itemW) / 2 - CommonUtils.dp(152) / 2, -CommonUtils.dp(84) - CommonUtils.dp(38));
            AppConfig.getInstance().setGuideShown(false);
        }
    }

    /**
     * Needs setAnchorView first; without an anchor or a prop nothing shows. The detail view, the
     * arrow view and both popups are created on first use and reused afterwards.
     */
    public void showDetail(PropInfo prop) {
        if(prop == null || anchorView == null) {
            return;
        }

        if(detailView == null ) {
            detailView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_prop_detail_pop, null, false);
        }

        if(detailPopup == null) {
            detailPopup = new PopupWindow(detailView,
                    CommonUtils.dp(160), CommonUtils.dp(88), true);
            detailPopup.setBackgroundDrawable(new BitmapDrawable());
            detailPopup.setFocusable(true);
            detailPopup.setOutsideTouchable(true);
            detailPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(arrowPopup != null && arrowPopup.isShowing()) {
                        arrowPopup.dismiss();
                    }
                }
            });
        }

        if(arrowView == null) {
            arrowView = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_prop_detail_arrow_pop, null, false);
        }

        if(arrowPopup == null) {
            arrowPopup = new PopupWindow(arrowView,
                    CommonUtils.dp(16), CommonUtils.dp(6), true);
            arrowPopup.setBackgroundDrawable(new BitmapDrawable());
            arrowPopup.setFocusable(true);
            arrowPopup.setOutsideTouchable(true);
            arrowPopup.setOnDismissListener(new PopupWindow.OnDismissListener() {
                @Override
                public void onDismiss() {
                    if(detailPopup != null && detailPopup.isShowing()) {
                        detailPopup.dismiss();
                    }
                }
            });
        }

        // Both are dismissed before showing again so a second call moves them to the new anchor
        // instead of leaving them at the old spot.
        if(detailPopup.isShowing()) {
            detailPopup.dismiss();
        }

        if(arrowPopup.isShowing()) {
            arrowPopup.dismiss();
        }

        TextView instructionText = (TextView) detailView.findViewById(R.id.instruction_tv);
        TextView productionText = (TextView) detailView.findViewById(R.id.production_tv);

        //f: 1 为 buff, 2 为 debuff
        String side = prop.f == 1 ? context.getString(R.string.kk_pk_our_side) : context.getString(R.string.kk_pk_other_side);
        // Only f == 1 picks the our-side and add strings; any other f, not just 2, picks the other
        // side and the decrease string. g gets a percent sign appended, so g = 15 shows "15%".
        String effect = prop.f == 1 ? context.getString(R.string.kk_pk_add, String.valueOf(prop.g) + "%") :
                context.getString(R.string.kk_pk_decrease, String.valueOf(prop.g) + "%");

        // h is divided by 1000 with long division, so 2500 shows "2".
        instructionText.setText(context.getString(R.string.kk_pk_prop_detail_instruction_content, side, String.valueOf(prop.h / 1000L), effect));
        // When i is null the production text keeps whatever the reused view showed last.
        if(prop.i != null) {
            productionText.setText(prop.i);
        }

        // Placement uses screen coordinates: the 16 dp arrow is centred on the anchor with its
        // bottom on the anchor's top edge, and the 160 dp detail is centred the same way with its
        // bottom 4 dp above that edge, so the 6 dp arrow overlaps its lower 2 dp. For an anchor at
        // x=100 px and 60 px wide, both centres land at 130 px.
        int location[] = new int[2];
        anchorView.getLocationOnScreen(location);
        arrowPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - CommonUtils.dp(16) / 2, location[1] - CommonUtils.dp(6));
        detailPopup.showAtLocation(anchorView, Gravity.NO_GRAVITY, location[0] + anchorView.getWidth() / 2 - CommonUtils.dp(160) / 2,
                location[1] -  CommonUtils.dp(88) - CommonUtils.dp(4));
    }

    public void setAnchorView(View anchorView) {
        this.anchorView = anchorView;
    }

    /**
     * Entries first take the loaded prop's fields through syncPropState, then buffs.a picks the
     * side: a equal to ownerId goes to the left bar, any other value to the right. A null or empty
     * list returns at once and leaves the current bar as it is.
     */
    public void updateBuffs(PropTransferInfo buffs) {
        if(buffs == null || buffs.b == null || buffs.b.size() == 0) {
            return;
        }

        //状态同步
        buffs.b = syncPropState(buffs.b);

        //主播
        if(buffs.a == ownerId) {
            // Lists are created on first use and set back to null by the room lifecycle callbacks.
            if(ownerTimers == null) {
                ownerTimers = new ArrayList<>();
            }
            if(ownerBuffs == null) {
                ownerBuffs = new ArrayList<>();
            }
            renderBuffs(buffs, ownerBuffs, leftBuffContainer, ownerTimers, true);
        }

        //对方主播
        else {
            if(otherTimers == null) {
                otherTimers = new ArrayList<>();
            }
            if(otherBuffs == null) {
                otherBuffs = new ArrayList<>();
            }
            renderBuffs(buffs, otherBuffs, rightBuffContainer, otherTimers, false);
        }
    }

    /**
     * Rebuilds one side from scratch: the multiplier resets to 100, old timers are cancelled,
     * icons and buffsInfo are cleared and the bar is hidden; then each non-null entry adds an
     * icon, a timer and its share of the multiplier, and the bar is sized and shown once at the
     * end. leftBuffRoot and rightBuffRoot must be non-null here.
     */
    private void renderBuffs(PropTransferInfo buffs, final ArrayList<PropInfo> buffsInfo, final LinearLayout container,
                             ArrayList<CountDownTimer> timers, final boolean isOwner) {
        if(buffs == null || buffs.b == null || buffs.b.size() <= 0) {
            return;
        }

        // The reset comes before the container check, so even a null container leaves the
        // multiplier at 100.
        if(isOwner) {
            leftMultiplier = 100;
        } else {
            rightMultiplier = 100;
        }

        if(container == null || buffsInfo == null) {
            return;
        }

        //移除旧的 timer
        if(timers != null && timers.size() > 0) {
            for (CountDownTimer timer : timers) {
                if(timer != null) {
                    timer.cancel();
                }
            }

            timers.clear();
        }

        //移除旧的 view，和旧的数组
        container.removeAllViews();
        buffsInfo.clear();

        // The bar stays hidden until the final block shows it, so a list holding only null entries
        // leaves it hidden.
        if(isOwner) {
            leftBuffRoot.setVisibility(View.GONE);
        } else {
            rightBuffRoot.setVisibility(View.GONE);
        }

        int count = 0;
        for (final PropInfo prop : buffs.b) {
            if(prop != null) {
                // Entries whose f is neither 1 nor 2 still get an icon and a timer, but change
                // neither the multiplier nor the icon background.
                if(prop.f == 1) {
                    if(isOwner) {
                        leftMultiplier += prop.g;
                    } else {
                        rightMultiplier += prop.g;
                    }
                } else if(prop.f == 2) {
                    if(isOwner) {
                        leftMultiplier -= prop.g;
                    } else {
                        rightMultiplier -= prop.g;
                    }
                }

                final View view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_props_buff_item, null, false);
                ImageView icon = (ImageView)view.findViewById(R.id.buff_iv);
                if(prop.f == 1) {
                    icon.setBackgroundResource(R.drawable.kk_pk_prop_buff_icon_bg);
                } else if(prop.f == 2) {
                    icon.setBackgroundResource(R.drawable.kk_pk_prop_debuff_icon_bg);
                }

                if(!TextUtils.isEmpty(prop.e)) {
                    // Loading with the application context ties the Glide request to the app
                    // rather than to an activity.
                    Glide.with(context.getApplicationContext()).load(prop.e).asBitmap().into(icon);
                }

                final TextView timeText = (TextView)view.findViewById(R.id.buff_time_tv);
                // addView has to come before getLayoutParams: the view was inflated without a
                // parent, and LinearLayout gives it default LinearLayout.LayoutParams when it is
                // added, which the cast below relies on.
                container.addView(view);
                buffsInfo.add(prop);

                LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) view.getLayoutParams();
                // Owner icons get a 10 dp left margin and the other side's icons a 10 dp right
                // margin.
                if(isOwner) {
                    params.leftMargin = CommonUtils.dp(iconLeftSpace);
                } else {
                    params.rightMargin = CommonUtils.dp(10);
                }

                // count covers only icons added in this pass and sizes the bar at the end; when a
                // timer later removes an icon the width is recomputed from getChildCount instead.
                count ++;
                // The timer counts down j milliseconds with a tick every second. The label shows
                // whole seconds, truncated, so 2900ms remaining displays "2s". This timer is
                // stored in timers, so the cancel loops reach it.
                CountDownTimer timer = new CountDownTimer(prop.j, 1000) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(timeText != null) {
                            timeText.setText(String.valueOf(millisUntilFinished / 1000) + "s");
                        }
                    }

                    @Override
                    public void onFinish() {
                        //某一个 buff 失效了
                        if(container != null && view != null) {
                            Logger.debug("xyz", "onFinish");
                            // A finished entry leaves both the container and buffsInfo, so the
                            // recount below sees only live entries.
                            container.removeView(view);
                            buffsInfo.remove(prop);

                            // With no icons left the bar hides and the multiplier keeps its last
                            // value; otherwise it is recomputed from what remains. Example: after
                            // a +20 and a -10 entry, when the -10 entry ends the left label goes
                            // from "x1.1" to "x1.2".
                            if(container.getChildCount() == 0) {
                                if(isOwner) {
                                    leftBuffRoot.setVisibility(View.GONE);
                                } else {
                                    rightBuffRoot.setVisibility(View.GONE);
                                }
                            } else {
                                // Locks on the panel, the same monitor as the closing block of
                                // renderBuffs.
                                synchronized (PkPropsPanel.this) {
                                    //重新计算 buff, debuff ，以及 buff, debuff 的背景
                                    if(isOwner) {
                                        leftMultiplier = 100;
                                        if(buffsInfo != null && buffsInfo.size() > 0) {
                                            for (PropInfo buffsInfoProp : buffsInfo) {
                                                if(buffsInfoProp != null) {
                                                    if(buffsInfoProp.f == 1) {
                                                        leftMultiplier += buffsInfoProp.g;
                                                    } else if(buffsInfoProp.f == 2) {
                                                        leftMultiplier -= buffsInfoProp.g;
                                                    }
                                                }
                                            }
                                        }

                                        RelativeLayout.LayoutParams buffLayoutParams = (RelativeLayout.LayoutParams)leftBuffRoot.getLayoutParams();
                                        // Same width formula as at the end of renderBuffs, with n
                                        // being the icons still present: one icon left gives 10 +
                                        // 28 + 30 = 68 dp.
                                        buffLayoutParams.width = CommonUtils.dp(iconLeftSpace) + CommonUtils.dp(iconW) + container.getChildCount() * CommonUtils.dp(iconW + iconRightSpace);
                                        leftBuffRoot.setLayoutParams(buffLayoutParams);
                                        leftMultipleText.setText("x" + (float)leftMultiplier/(float)100);
                                        leftBuffRoot.setVisibility(View.VISIBLE);
                                    } else {
                                        rightMultiplier = 100;
                                        if(buffsInfo != null && buffsInfo.size() > 0) {
                                            for (PropInfo buffsInfoProp : buffsInfo) {
                                                if(buffsInfoProp != null) {
                                                    if(buffsInfoProp.f == 1) {
                                                        rightMultiplier += buffsInfoProp.g;
                                                    } else if(buffsInfoProp.f == 2) {
                                                        rightMultiplier -= buffsInfoProp.g;
                                                    }
                                                }
                                            }
                                        }

                                        RelativeLayout.LayoutParams buffLayoutParams= (RelativeLayout.LayoutParams)rightBuffRoot.getLayoutParams();
                                        buffLayoutParams.width = CommonUtils.dp(iconLeftSpace) + CommonUtils.dp(iconW) + container.getChildCount() * CommonUtils.dp(iconW + iconRightSpace);
                                        rightBuffRoot.setLayoutParams(buffLayoutParams);
                                        rightMultipleText.setText("x" + (float)rightMultiplier/(float)100);
                                        rightBuffRoot.setVisibility(View.VISIBLE);
                                    }
                                }
                            }
                        }
                    }
                };
                // Started as soon as it is built, so countdowns run from this render.
                timer.start();
                timers.add(timer);
            }
        }

        synchronized (PkPropsPanel.this) {
            //重新计算 buff, debuff ，以及 buff, debuff 的背景
            if(count > 0) {
                // Reached only when count is above zero; three icons give a width of 10 + 28 + 90
                // = 128 dp.
                if(isOwner) {
                    RelativeLayout.LayoutParams buffLayoutParams = (RelativeLayout.LayoutParams)leftBuffRoot.getLayoutParams();
                    buffLayoutParams.width = CommonUtils.dp(iconLeftSpace) + CommonUtils.dp(iconW) + count * CommonUtils.dp(iconW + iconRightSpace);
                    leftBuffRoot.setLayoutParams(buffLayoutParams);
                    leftMultipleText.setText("x" + (float)leftMultiplier/(float)100);
                    leftBuffRoot.setVisibility(View.VISIBLE);
                } else {
                    RelativeLayout.LayoutParams buffLayoutParams = (RelativeLayout.LayoutParams)rightBuffRoot.getLayoutParams();
                    buffLayoutParams.width = CommonUtils.dp(iconLeftSpace) + CommonUtils.dp(iconW) + count * CommonUtils.dp(iconW + iconRightSpace);
                    rightBuffRoot.setLayoutParams(buffLayoutParams);
                    rightMultipleText.setText("x" + (float)rightMultiplier/(float)100);
                    rightBuffRoot.setVisibility(View.VISIBLE);
                }
            }
        }
    }

    /**
     * Copies b, e, f, g and i from the loaded entry with the same a onto each incoming entry in
     * place and returns the same list. d, h and j are not copied, so j, which sets each buff
     * timer, comes from the incoming data. Entries without a match keep their own fields, and with
     * no loaded props the list comes back untouched.
     */
    public ArrayList<PropInfo> syncPropState(ArrayList<PropInfo> props) {
        if(props == null || props.size() <= 0 || propsList == null || propsList.size() <= 0) {
            return props;
        }

        for (PropInfo prop : props) {
            for (PropInfo propInfo : propsList) {
                if(prop != null && propInfo != null && prop.a == propInfo.a) {
                    prop.b = propInfo.b;
                    prop.e = propInfo.e;
                    prop.f = propInfo.f;
                    prop.g = propInfo.g;
                    prop.i = propInfo.i;
                    break;
                }
            }
        }

        return props;
    }
    /**
     * Linear search for the first entry whose a equals propId; returns null when nothing is loaded
     * or nothing matches.
     */
    public PropInfo findProp(long propId) {
        if(propsList == null || propsList.size() == 0) {
            return null;
        }
        for (PropInfo prop : propsList) {
            if (prop != null && prop.a == propId) {
                return prop;
            }
        }
        return null;
    }

    /**
     * Starts a Glide load of e into imageView and plays a fixed 2240 ms sequence on it; a null
     * prop, a null view or an empty e does nothing. Scale and rotation are not reset afterwards,
     * so the view ends at scale 0.
     */
    private void playPropAnim(PropInfo prop, final ImageView imageView) {
        if(prop == null || imageView == null || TextUtils.isEmpty(prop.e)) {
            return;
        }

        Glide.with(context.getApplicationContext()).load(prop.e).asBitmap().into(imageView);
        // Animating ints 0 to 2240 over 2240 ms with a linear interpolator makes each value the
        // elapsed milliseconds, so the branches below read as a timeline.
        ValueAnimator animator = ValueAnimator.ofInt(0, 2240);
        animator.setDuration(2240);
        animator.setInterpolator(new LinearInterpolator());
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                int value = (Integer) animation.getAnimatedValue();

                //0 - 240 毫秒 放大
                if(value <= 240) {
                    // Scale rises from 0 to 4; at 120 ms it is 2.
                    float smallAnim = (float)value / (float)240;
                    imageView.setScaleX(4 * smallAnim);
                    imageView.setScaleY(4 * smallAnim);
                }

                //240 - 440 毫秒 缩放回弹
                else if(value <= 440) {
                    int time = value - 240;
                    float smallAnim2 = (float)time / (float)200;
                    // 2 * (2 - t) falls from 4 back to 2, and the scale then holds at 2 until 1240
                    // ms.
                    imageView.setScaleX(2 * (1 - smallAnim2 + 1));
                    imageView.setScaleY(2 * (1 - smallAnim2 + 1));
                } else if (value <= 1240) {
                    //保持不动
                }

                //1240 - 1360 毫秒 左右摇动
                else if(value <= 1360) {
                    int time = value - 1240;
                    float anim3 = (float)time / (float)120;
                    // This and the next four branches rock the view 0, 45, -45, 45, -45 and back
                    // to 0 degrees, 120 ms per swing.
                    imageView.setRotation(45 * anim3);
                }

                //1360 - 1480
                else if(value <= 1480) {
                    int time = value - 1360;
                    float anim4 = (float)time / (float)120;
                    // Maps t from 0 to 1 onto 45 to -45 degrees; at 1420 ms t is 0.5 and the
                    // rotation is 0.
                    imageView.setRotation(-45 * (2 * anim4 - 1));
                }

                //1480 - 1600
                else if(value <= 1600) {
                    int time = value - 1480;
                    float anim5 = (float)time / (float)120;
                    imageView.setRotation(45 * (2 * anim5 - 1));
                }

                //1600 - 1720
                else if(value <= 1720) {
                    int time = value - 1600;
                    float anim6 = (float)time / (float)120;
                    imageView.setRotation(-45 * (2 * anim6 - 1));
                }

                //1720 - 1840
                else if(value <= 1840) {
                    int time = value - 1720;
                    float anim7 = (float)time / (float)120;
                    // 45 * (t - 1) goes from -45 back to 0, leaving the view upright.
                    imageView.setRotation(45 * (anim7 - 1));
                }

                //1840 - 2040 放大
                else if(value <= 2040) {
                    int time = value - 1840;
                    float anim8 = (float)time / (float)200;
                    // Scale grows from 2 to 3 before the final shrink.
                    imageView.setScaleX(2 + anim8);
                    imageView.setScaleY(2 + anim8);
                }

                //2040 - 2240 消失
                else if(value <= 2240) {
                    int time = value - 2040;
                    float anim9 = (float)time / (float)200;
                    // Scale drops from 3 to 0 so the view shrinks out of sight; at 2140 ms it is
                    // 1.5.
                    imageView.setScaleX(3 * (1 - anim9));
                    imageView.setScaleY(3 * (1 - anim9));
                }
            }
        });

        animator.start();
    }

    /**
     * True when AppSettings reports no logged-in user; requestGuide submits its request only in
     * that case.
     */
    private boolean needsLogin() {
        return !AppSettings.getInstance().isLoggedIn();
    }

    /**
     * Submits a NewUserTaskRequest through TaskManager. An empty or null task list shows the guide
     * at once if the panel is visible; a non-empty list parks the guide in ownerTask for
     * cancelOwnerTask to run later.
     */
    private void requestGuide() {
        if(needsLogin()) {
            TaskManager.getInstance().submit(new NewUserTaskRequest(context, new Callback2<NewUserTaskParser>() {
                @Override
                public void onResult(NewUserTaskParser parser) throws Exception {
                    List<NewUserTask> lst = parser.getNewUserTasks();
                    if(lst == null || lst.size() == 0) {
                        // If the panel is not visible when the result comes, this guide is
                        // dropped, not parked.
                        if(visible) {
                            showGuide();
                        }
                    } else {
                        ownerTask = new PendingTask() {
                            @Override
                            public void run() {
                                showGuide();
                            }
                        };
                    }
                }
            }));
        }
    }

    /**
     * Binds its own list of props to item views and forwards clicks and long clicks to the
     * listener; the panel changes its rows only through setProps.
     */
    class PkPropsAdapter extends RecyclerView.Adapter {

        private Context context;
        private ArrayList<PropInfo> props;
        private PkRoomHost.SeatViewListener listener;

        public PkPropsAdapter(Context context) {
            this.context = context;
        }

        public void setListener(PkRoomHost.SeatViewListener listener) {
            this.listener = listener;
        }

        /**
         * Copies the entries into the adapter's own list, so later adds or removals on the
         * caller's list do not reach it, while the PropInfo objects stay shared; then every row is
         * redrawn. props must be non-null, since addAll on null throws.
         */
        public void setProps(ArrayList<PropInfo> props) {
            if(this.props == null) {
                this.props = new ArrayList<>();
            } else {
                this.props.clear();
            }
            this.props.addAll(props);
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return createHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            bindItem((PkPropViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return props == null ? 0 : props.size();
        }

        /**
         * Inflated against the parent without attaching, so each item takes its layout params from
         * the RecyclerView.
         */
        public PkPropViewHolder createHolder(ViewGroup parent, int type) {
            View view = LayoutInflater.from(context).inflate(R.layout.kk_meshow_vert_pk_props_item, parent, false);
            return new PkPropViewHolder(view);
        }

        public void bindItem(final PkPropViewHolder holder, int position) {
            if(props == null || props.size() == 0) {
                return;
            }

            final PropInfo prop = props.get(position);
            if(prop != null) {
                if(prop.f == 1) {
                    holder.root.setBackgroundResource(R.drawable.kk_pk_prop_buff_bg);
                } else if(prop.f == 2) {
                    holder.root.setBackgroundResource(R.drawable.kk_pk_prop_debuff_bg);
                }

                if(!TextUtils.isEmpty(prop.e)) {
                    Glide.with(context.getApplicationContext()).load(prop.e).asBitmap().into(holder.icon);
                }

                // Values of d above 99 show as 99, so 150 reads "99".
                if(prop.d > 99) {
                    holder.numText.setText(String.valueOf(99));
                }
                else {
                    holder.numText.setText(String.valueOf(prop.d));
                }

                // d of 0 dims the background and icon to alpha 102 of 255, 40 percent, and uses
                // the dim text colour; any other value restores full alpha, which matters because
                // holders are recycled.
                if(prop.d == 0) {
                    holder.root.getBackground().setAlpha(102);
                    holder.icon.setAlpha(102);
                    holder.numText.setTextColor(ContextCompat.getColor(context, R.color.kk_99333333));
                } else {
                    holder.root.getBackground().setAlpha(255);
                    holder.icon.setAlpha(255);
                    holder.numText.setTextColor(ContextCompat.getColor(context, R.color.kk_333333));
                }

                // Listeners are set on every bind so a recycled holder reports the prop it now
                // shows.
                holder.root.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if(listener != null) {
                            listener.onPropClick(prop, v);
                        }
                    }
                });

                holder.root.setOnLongClickListener(new View.OnLongClickListener() {
                    @Override
                    public boolean onLongClick(View v) {
                        if(listener != null) {
                            listener.onPropLongClick(prop, v);
                        }

                        // Returning false leaves the long press unconsumed, so Android can also
                        // deliver a click on release.
                        return false;
                    }
                });
            }
        }

        class PkPropViewHolder extends RecyclerView.ViewHolder {

            RelativeLayout root;
            ImageView icon;
            TextView numText;

            public PkPropViewHolder(View itemView) {
                super(itemView);
                root = (RelativeLayout)itemView.findViewById(R.id.pk_props_body);
                icon = (ImageView)itemView.findViewById(R.id.pk_props_iv);
                numText = (TextView)itemView.findViewById(R.id.pk_props_num_tv);
            }
        }

    }

    /**
     * Stores the owner id that updateBuffs compares against to choose the left bar; a null info
     * keeps the previous id.
     */
    @Override
    public void onRoomInfo(RoomInfo info) {
        if(info != null) {
            this.ownerId = info.getOwnerId();
        }
    }

    /**
     * Before a new room the panel hides and drops both buff lists, the loaded props and the parked
     * guide. With propsList null, later buff updates park in otherTask until props load again.
     */
    @Override
    public void onBeforeNewRoom() {
        markHidden();

        if(ownerBuffs != null) {
            ownerBuffs.clear();
            ownerBuffs = null;
        }

        if(otherBuffs != null) {
            otherBuffs.clear();
            otherBuffs = null;
        }

        if(propsList != null) {
            propsList.clear();
            propsList = null;
        }

        if(ownerTask != null) {
            ownerTask = null;
        }
    }

    @Override
    public void onRoomEnter() {

    }

    /**
     * Same reset as onBeforeNewRoom, done after the base class handles the leave.
     */
    @Override
    public void onRoomLeave() {
        super.onRoomLeave();
        markHidden();

        if(ownerBuffs != null) {
            ownerBuffs.clear();
            ownerBuffs = null;
        }

        if(otherBuffs != null) {
            otherBuffs.clear();
            otherBuffs = null;
        }

        if(propsList != null) {
            propsList.clear();
            propsList = null;
        }

        if(ownerTask != null) {
            ownerTask = null;
        }
    }

    /**
     * Same reset again, after the base class's destroy handling.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        markHidden();

        if(ownerBuffs != null) {
            ownerBuffs.clear();
            ownerBuffs = null;
        }

        if(otherBuffs != null) {
            otherBuffs.clear();
            otherBuffs = null;
        }

        if(propsList != null) {
            propsList.clear();
            propsList = null;
        }

        if(ownerTask != null) {
            ownerTask = null;
        }
    }

    @Override
    public void onPropsMerged(final ArrayList<PropInfo> props) {
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                mergeProps(props);
            }
        });
    }

    /**
     * An empty or null list hides the panel. Otherwise the panel is marked visible, the list
     * becomes propsList and the adapter's rows, the guide is requested when AppConfig enables it,
     * and a parked buff update runs last, now that syncPropState has loaded props to copy from.
     */
    @Override
    public void onPropsLoaded(final ArrayList<PropInfo> props) {
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                if(props == null || props.size() == 0) {
                    markHidden();
                    return;
                }

                markVisible();
                // propsList keeps the caller's list object, while the adapter holds its own copy.
                propsList = props;
                if(propsAdapter != null) {
                    propsAdapter.setProps(props);
                }

                //显示新手引导
                if(AppConfig.getInstance().isPkPropGuideEnabled()) {
                    requestGuide();
                }

                if(otherTask != null) {
                    otherTask.run();
                    otherTask = null;
                }
            }
        });
    }

    @Override
    public void onPropConsumed(final long userId, final String userName, final long propId, final long targetId) {
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                //自己发礼物才消耗
                if(userId == AppConfig.getInstance().getUserId()) {
                    // Only the current user's own use lowers the local value and plays the
                    // animation: the left view for f == 1, the right view for f == 2.
                    consumeProp(propId);
                    PropInfo propInfo = findProp(propId);
                    if(propInfo != null) {
                        if(propInfo.f == 1) {
                            playPropAnim(propInfo, leftAnimView);
                        } else if(propInfo.f == 2) {
                            playPropAnim(propInfo, rightAnimView);
                        }
                    }
                }

                // The listener hears every use, by anyone; the prop is null when propId is not
                // loaded, and the flag says whether targetId is the owner.
                if(listener != null) {
                    listener.onPropConsumed(userId, userName, findProp(propId), targetId == ownerId);
                }
            }
        });
    }

    /**
     * With no props loaded both sides are parked in otherTask, and another call before loading
     * replaces it, so only the latest pair is applied. Otherwise the owner info and then the other
     * info are applied at once.
     */
    @Override
    public void onBuffsUpdated(final PropTransferInfo ownerInfo, final PropTransferInfo otherInfo) {
        runIfOpen(new Runnable() {
            @Override
            public void run() {
                if(propsList == null || propsList.size() == 0) {
                    otherTask = new PendingTask() {
                        @Override
                        public void run() {
                            if(ownerInfo != null) {
                                updateBuffs(ownerInfo);
                            }

                            if(otherInfo != null) {
                                updateBuffs(otherInfo);
                            }
                        }
                    };
                } else {
                    if(ownerInfo != null) {
                        updateBuffs(ownerInfo);
                    }

                    if(otherInfo != null) {
                        updateBuffs(otherInfo);
                    }
                }
            }
        });
    }

    /**
     * Hides the panel while the keyboard is up but leaves visible set, so onKeyboardHide can bring
     * it back.
     */
    @Override
    public void onKeyboardShown(int i) {
        super.onKeyboardShown(i);
        hidden = true;
        hide();
    }

    @Override
    public void onKeyboardHide() {
        super.onKeyboardHide();
        hidden = false;
        // The panel returns only if props had marked it visible; buff bars cleared by hide are not
        // rebuilt here.
        if(visible) {
            show();
        }
    }

    /** The seat whose props show (the push room's seats). */
    private com.galmeto.kkcommon.struct.SeatInfo seat;

    /** Shows the panel for the seat's user. */
    public void show(com.galmeto.kkcommon.struct.SeatInfo seat) {
        // The seat is stored for refresh; show() itself acts only when the root is GONE.
        this.seat = seat;
        show();
    }

    /** The room's id came: the panel shows again for its seat, if it shows. */
    public void refresh() {
        if (seat != null && rootLayout != null && rootLayout.getVisibility() == View.VISIBLE) {
            show(seat);
        }
    }
}
