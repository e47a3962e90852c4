/*
 * Records the current user's own gift sends and passes incoming combo hits to a ComboView built on
 * the given root view. It also recolors a round progress bar by combo level. The constructor
 * delegates to init, which stores the room arguments, loads the fade animations and creates
 * comboView, so comboView exists before onComboHit is called. onGiftSent only touches the two gift
 * lists, while onComboHit and updateProgress act on views.
 */
package com.galmeto.game.room.vr.combo.controller;

import android.content.Context;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;

import com.galmeto.game.room.R;
import com.galmeto.game.room.vr.combo.item.ComboGiftItem;
import com.galmeto.meshow.room.widget.ComboNumberLayout;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.net.socket.parser.SendGiftParser;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkcommon.widget.RoundProgressBar;

import java.util.ArrayList;

public class ComboGiftController {
    private static final String tag = ComboGiftController.class.getSimpleName();
    private static RankUser defaultGift = new RankUser();
    ComboView comboView;    //展示控件
    private View rootView;
    private Context context;

    private Animation fadeInAnim, fadeOutAnim;
    private boolean active = false;

    private int count;

    private long roomId;
    private RoundProgressBar progressBar;
    private RankFetcher room;

    protected ArrayList<RankUser> gifts = new ArrayList<RankUser>();
    /**
     * Gifts the current user has already sent, keyed by the gift's user id. onGiftSent checks this
     * list first, so a repeated gift returns before gifts is touched.
     */
    protected ArrayList<RankUser> selfGifts = new ArrayList<RankUser>();
    private boolean paused = false;


    public ComboGiftController(Context context, View rootView, long roomId, int count, RankFetcher room) {
        init(context, rootView, roomId, count, room);
    }

    /**
     * 判断是否为自己的礼物，在连击和礼物ACTIONS过滤
     */
    public void onGiftSent(SendGiftParser msg) {
        RankUser sender = msg.getSender();
        RankUser gift = msg.getGift();

        /**
         * 过滤条件如下：
         * 1、flowId<=0 2、送礼者为当前用户
         */
        if (msg.flowId <= 0 && sender.getUserId() == AppConfig.getInstance().getUserId()) {
            boolean giftIsExists = false;
            for (RankUser selfGift : selfGifts) {
                if (selfGift.getUserId() == gift.getUserId()) {
                    giftIsExists = true;
                    break;
                }
            }

            if (giftIsExists) {
                return;
            }
            selfGifts.add(gift);

            boolean giftIsExists2 = false;
            for (RankUser rankUser : gifts) {
                if (rankUser.getUserId() == gift.getUserId()) {
                    giftIsExists2 = true;
                    break;
                }
            }
            // gifts may already hold this id without selfGifts holding it, so a second check keeps
            // gifts free of repeats of that id.
            if (!giftIsExists2) {
                gifts.add(gift);
            }
        }
    }

    private void init(Context context, View rootView, long roomId, int count, RankFetcher room) {
        this.context = context;
        this.rootView = rootView;
        this.roomId = roomId;
        this.count = count;
        this.room = room;
        fadeInAnim = AnimationUtils.loadAnimation(context, R.anim.kk_fade_in);
        fadeOutAnim = AnimationUtils.loadAnimation(context, R.anim.kk_fade_out);

        comboView = new ComboView(context, rootView);
    }

    public void onComboHit(ComboGiftItem item) {
        Logger.log("combo", "Receive Gift hitTimes=" + item.hitCount);
        // While paused is set, hits are logged but dropped rather than queued.
        if (!paused) {
            comboView.addItem(item);
        }
    }

    public void updateProgress(int level, int percent) {
        // Only the upper end is clamped: a level past the last color index uses the last color, so
        // with three colors level 5 becomes 2. Nothing changes while progressBar is null.
        if (level >= ComboNumberLayout.levelColors.length)
            level = ComboNumberLayout.levelColors.length - 1;
        if (progressBar != null) {
            progressBar.setCricleProgressColor(ComboNumberLayout.levelColors[level]);
            progressBar.setProgress(percent);
        }
    }
}
