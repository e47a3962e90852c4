/*
 * Models one combo gift hit for display. The constructor copies sender, price and icon data,
 * derives level flags from the running amount, and prepares a truncated sender name and a gift
 * message. bindViewHolder lets the base class blank the holder, then verifyHolder fills both
 * parallel view sets with the same avatar, texts, level, counts and Glide-loaded icon. equalsHit
 * matches items of the same combo by hitId.
 */
package com.galmeto.game.room.vr.combo.item;

import android.content.Context;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.view.View;

import com.galmeto.game.room.R;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.struct.UserMedal;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.util.ResourceUtil;

import java.util.ArrayList;

/**
 * 礼物 - 连击TASK(任务)
 */
public class ComboGiftItem extends ComboItemBase {
    private static final String TAG = ComboGiftItem.class.getSimpleName();

    private Context context;
    /**
     * Holds the sender, not the gift; verifyHolder binds its avatar.
     */
    private RankUser gift;
    private String giftName;
    private final String giftCode;
    private String giftMessage;
    /**
     * Identifies the combo series; equalsHit compares only this value.
     */
    public String hitId;
    private int giftCount;

    private long currentUserId;

    public long unitPrice;//单价
    public long senderId;
    private String avatarUrl;
    private final String giftIconUrl;
    private int userLevel;
    private int starLevel;
    private boolean hidden;
    private String truncatedName;
    private ArrayList<UserMedal> medals;

    private LevelProgressListener listener;
    private SpannableStringBuilder textBuilder = new SpannableStringBuilder();

    @Override
    public void bindViewHolder(ViewHolder holder) {
        super.bindViewHolder(holder);
        // The base call blanks both view sets, so nothing from a previously bound item survives
        // before verifyHolder refills them.
        verifyHolder(holder);
    }

    @Override
    public boolean canLevelUp() {
        return false;
    }

    @Override
    public void bindViewHolder(Object obj) {
        bindViewHolder((ViewHolder) obj);
    }

    @Override
    public boolean isSameHit(Object other) {
        // Throws ClassCastException when other is not a ComboGiftItem.
        return equalsHit((ComboGiftItem) other);
    }

    private void verifyHolder(ViewHolder viewHolder) {
        this.viewHolder = viewHolder;

        if (viewHolder == null)
            return;

        // The sender's avatar is bound through AvatarBinder. When avatarUrl is non-empty, it is
        // also requested from Glide on the application context for both avatar views.
        new IChatMessage.AvatarBinder(gift).bind(viewHolder.avatar);
        new IChatMessage.AvatarBinder(gift).bind(viewHolder.avatar2);

        if (!TextUtils.isEmpty(avatarUrl)) {
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(avatarUrl).asBitmap().into(viewHolder.avatar);
            com.bumptech.glide.Glide.with(context.getApplicationContext())
                    .load(avatarUrl).asBitmap().into(viewHolder.avatar2);
        }
        viewHolder.nameText.setText(truncatedName);
        viewHolder.messageText.setClickable(false);
        viewHolder.messageText.setText(giftMessage);

        int level = getLevel();

        // Both counters get a new level only on the first hit of a level or when the shown level
        // differs. For example, flags 18 (level 2, first hit) always sets level 2.
        if (isFirstHit() || viewHolder.comboNumber.getLevel() != level) {
            viewHolder.comboNumber.setLevel(level);
            viewHolder.comboNumber2.setLevel(level);
        }

        viewHolder.comboNumber.setHitCount(hitCount);
        viewHolder.comboNumber.setGiftCount(giftCount);
        viewHolder.giftIcon.setVisibility(View.GONE);
        viewHolder.giftIcon.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(giftIconUrl).asBitmap().into(viewHolder.giftIcon);

        viewHolder.nameText2.setText(truncatedName);
        viewHolder.messageText2.setClickable(false);
        viewHolder.messageText2.setText(giftMessage);
        viewHolder.comboNumber2.setHitCount(hitCount);
        viewHolder.comboNumber2.setGiftCount(giftCount);
        viewHolder.giftIcon2.setVisibility(View.GONE);
        viewHolder.giftIcon2.setVisibility(View.VISIBLE);
        com.bumptech.glide.Glide.with(context.getApplicationContext())
                .load(giftIconUrl).asBitmap().into(viewHolder.giftIcon2);
    }

    private ViewHolder viewHolder;

    @Override
    public void release() {
        textBuilder.clear();
    }


    /**
     * 初始化连击礼物的参数
     */
    public ComboGiftItem(Context context, LevelProgressListener listener, long currentUserId,
                         RankUser sender, RankUser receiver,
                         int giftCount, long unitPrice, String giftId, String name, String iconUrl,
                         String hitId, int hitTimes
    ) {
        this.context = context;
        this.giftCount = giftCount;//礼物数量
        this.giftName = name;//礼物名称
        this.currentUserId = currentUserId;
        this.giftCode = giftId;
        this.unitPrice = unitPrice;
        this.giftIconUrl = iconUrl;
        this.hitId = hitId;
        Logger.log("combo", "isGiftWin mHtiId=" + this.hitId + "============= send gift");
        this.hitCount = hitTimes;

        this.gift = sender; // 初始化送礼者
        this.senderId = sender.getUserId();
        this.avatarUrl = sender.getAvatarUrl();
        this.userLevel = sender.getUserLevel();
        this.starLevel = sender.getStarLevel();
        this.hidden = sender.isHidden();

        /**
         * 赋值进度回调
         */
        this.listener = listener;
        // Runs after hitCount, unitPrice and giftCount are assigned, because it uses them for the
        // level and the name length.
        prepareText(sender, receiver, giftCount, giftId, name);
    }

    /**
     * 判断文字项目，包括有无徽章，不同情况怎样显示。
     */
    private void prepareText(RankUser sender, RankUser receiver, int giftCount,
                             String giftId, String name) {
        // 隐身人不带徽章
        if (!sender.isHidden())
            medals = filterMedals(sender.getMedals());

        // The per-hit amount is giftCount times unitPrice, and updateLevel multiplies it by
        // hitCount for the running total. For example, 2 gifts at 500 on hit 3 give 3000.
        updateLevel(hitCount, giftCount * unitPrice);

        Logger.log("combo", "level=" + level + " amount=" + giftCount * unitPrice);
        // canLevelUp returns false in this class, so this block, which would force level 2 and
        // report progress to the listener, does not run.
        if (canLevelUp()) {
            this.level = 2;
            Logger.log("combo", "sendgift lvup = " + computePercent());
            if (listener != null)
                listener.onLevelProgress(getLevel(), computePercent());
        }

        // 徽章很多时会减少用户昵称的长度
        int charAcount;// 可加载用户id的个数
        // A hidden sender leaves medals null, which counts as zero medals.
        int medalCount = medals != null ? medals.size() : 0;// 勋章个数
        // More medals, and more than 100 hits, shorten the name. With the extra 5 added below, 0
        // medals gives 10 characters. 2 medals gives 8, or 5 above 100 hits since (int)(5 - 3) - 2
        // is 0. 3 medals gives 7, or 4 above 100 hits since 5 - 6 is -1.
        if (medalCount <= 2) {
            charAcount = (hitCount > 100 ? (int) (5 - 1.5 * medalCount) : 5) - medalCount;
        } else {
            charAcount = hitCount > 100 ? (5 - 2 * medalCount) : 5 - medalCount;
        }

        truncatedName = IChatMessage.NameFormatter.truncate(sender.getNickname(),
                charAcount + 5);

        // When the receiver is the current user, the message names only the gift. Otherwise it
        // also includes the receiver's nickname truncated to 5.
        if (receiver.getUserId() == currentUserId) {// 给自己送礼
            giftMessage = ResourceUtil.getString(R.string.kk_give_out)
                    + name;

        } else {// 其他人给别人送礼
            String truncatedRecvName = IChatMessage.NameFormatter.truncate(
                    receiver.getNickname(), 5);
            this.giftMessage = ResourceUtil.getString(
                    R.string.kk_give)
                    + truncatedRecvName
                    + ResourceUtil.getString(R.string.kk_give_out)
                    + name;

        }
    }

    /**
     * 计算礼物连送进度
     *
     * @return percent
     */
    private int computePercent() {
        // 计算百分比
        int level = getLevel();
        // The running total over all hits is cast to int before the percent is taken.
        int totalAmount = (int) (this.giftCount * this.hitCount * this.unitPrice);
        int percent;
        // With thresholds {0, 10000, MAX_VALUE}, level 2 has no finite upper bound and reports
        // 100.
        if (getLevel() >= levelThresholds.length || levelThresholds[getLevel()] == Integer.MAX_VALUE) {
            percent = 100;
        } else {
            // Level 1 is measured against the range 0 to 10000, so a total of 2500 gives 2500 *
            // 100 / 10000 = 25.
            int lowBound = level == baseLevel ? 0
                    : levelThresholds[level - 1];// 底
            percent = (totalAmount - lowBound) * 100
                    / (levelThresholds[level] - lowBound);
        }
        return percent;
    }

    /**
     * 过滤要展示的勋章
     */
    private ArrayList<UserMedal> filterMedals(ArrayList<UserMedal> medals) {
        ArrayList<UserMedal> list = new ArrayList<UserMedal>();
        // If several type-2 medals appear, the last one wins. It is inserted at index 0 after the
        // loop so it shows first.
        UserMedal userMedal = null;// 将等级勋章放在便于在最前面显示
        if (medals != null) {
            for (int i = 0; i < medals.size(); i++) {
                UserMedal medal = medals.get(i);
                if (medal.getType() == 2) {
                    userMedal = medal;
                    Logger.log("combo", "721medal= first ");
                }
                // Types 3, 4 and 5 are kept only with state 1, in their original order. A null
                // input list yields an empty list.
                if ((medal.getType() == 3 || medal.getType() == 4 || medal
                        .getType() == 5) && medal.getState() == 1) {
                    list.add(medal);
                    Logger.log("combo", "721medal= second " + i);
                }
            }
        }
        if (userMedal != null) {
            list.add(0, userMedal);
        }
        Logger.log("combo", "721medal= size " + list.size());
        return list;
    }

    /**
     * 用于对比两个相同礼物连击
     */
    public boolean equalsHit(ComboGiftItem other) {
        if (other == null)
            return false;

        // TextUtils.equals also treats two null hitIds as equal.
        return TextUtils.equals(this.hitId, other.hitId);
    }

}
