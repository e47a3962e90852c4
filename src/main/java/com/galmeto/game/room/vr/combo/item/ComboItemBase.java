/*
 * Base for combo display items. It keeps the hit count and a flags word whose low four bits hold
 * the amount level and whose bit 16 marks that the level was just entered. updateLevel computes
 * those flags from a per-hit amount and a hit count against levelThresholds. bindViewHolder blanks
 * both view sets before subclasses refill them.
 */
package com.galmeto.game.room.vr.combo.item;

import android.widget.ImageView;
import android.widget.TextView;

import com.galmeto.meshow.room.widget.ComboNumberLayout;
import com.galmeto.kkcommon.room.chat.IChatMessage;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.CircleImageView;

/**
 * 连击礼物TASK基类
 *
 */
public abstract class ComboItemBase<T> implements IChatMessage<ComboItemBase.ViewHolder> {

    protected int[] levelThresholds = new int[]{
            0,
            10000,
            Integer.MAX_VALUE
    };

    public int hitCount;
    public int level = 0; // 礼物等级
    public int flags = 0; // 礼物连送等级：低4位用于存储累积金额level，第5位（即16）表示是否连送开始
    protected int baseLevel = 0;

    /**
     * 是否刚进入当前等级（首次连击或升级）
     */
    public boolean isFirstHit() {
        return (flags & firstHitFlag) == firstHitFlag;
    }

    public int getLevel() {
        return flags & levelMask;
    }

    public interface LevelProgressListener {
        void onLevelProgress(int level, int percent);
    }

    public abstract boolean isSameHit(T other);

    private int firstHitFlag = 16; // 第5位
    private int levelMask = 15; // 低四位

    public void updateLevel(int hitCount, long total) {
        /**
         * 赠送礼物档次计算方法： 0~10000为1级，10000~MAX_VALUE为2级
         */
        long preTotal = total * (hitCount - 1);
        // A first hit has no earlier total, and -1 lies below every threshold, so the first hit is
        // always flagged as newly entering its level.
        if (hitCount == 1) {
            preTotal = -1;
        }
        // 默认level=0
        baseLevel = 0;
        int pLevel = baseLevel;
        Logger.log("combo", "levelup== pLevel=" + pLevel + ",mHitTimes=" + hitCount);
        if (hitCount == 1)
            flags = pLevel | firstHitFlag;
        else
            flags = pLevel;

        long curTotal = total * hitCount;
        int i = pLevel + 1;
        // Finds the range [thresholds[i-1], thresholds[i]) that holds the running total, and sets
        // the first-hit bit when the previous total was below its start. With 3000 per hit: hit 1
        // gives 17, hit 3 gives 1, hit 4 (9000 to 12000) gives 18, and hit 5 gives 2. A total of
        // Integer.MAX_VALUE or more matches no range and keeps level 0.
        for (; i < levelThresholds.length; ++i)
            if (curTotal >= levelThresholds[i - 1] && curTotal < levelThresholds[i]) {
                if (preTotal < levelThresholds[i - 1]) {
                    flags = i | firstHitFlag;
                } else
                    flags = i;
                Logger.log("combo", "levelup== preMoney=" + preTotal + ",curMoney=" + curTotal + ",level=" + flags);
                break;
            }
    }

    public static class ViewHolder {
        public CircleImageView avatar;
        public ImageView giftIcon;
        public TextView nameText, messageText;
        public ComboNumberLayout comboNumber;

        public CircleImageView avatar2;
        public ImageView giftIcon2;
        public TextView nameText2, messageText2;
        public ComboNumberLayout comboNumber2;
    }

    @Override
    public void bindViewHolder(ViewHolder holder) {
        // Resource id 0 clears the images, and both view sets are reset together.
        holder.avatar.setImageResource(0);
        holder.giftIcon.setImageResource(0);
        holder.nameText.setText("");
        holder.messageText.setText("");

        holder.avatar2.setImageResource(0);
        holder.giftIcon2.setImageResource(0);
        holder.nameText2.setText("");
        holder.messageText2.setText("");
    }

    /**
     * 是否能够升级
     */
    public abstract boolean canLevelUp();

}
