/*
 * Builds a game picker for the push room. createView inflates a row with a no-game entry and one
 * item for each game in AppSettings' game list, then highlights the entry whose id equals gameId.
 * Each game item carries its GameInfo as its view tag, and onClick reads that tag to tell the
 * listener which id was picked, using 0 when the tapped view has no tag. The popup host reads the
 * size, offsets, background and animation from the PopupDelegate methods. A click never changes
 * gameId, so callers update it with setGameId before the next createView.
 */
package com.galmeto.meshow.push.popup;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.popup.PopupDelegate;
import com.galmeto.kkcommon.struct.GameInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.push.R;

import java.util.List;

public class GamePopup implements View.OnClickListener, PopupDelegate {
    private Context context;
    private View contentView;
    private LinearLayout gameBar;
    View noSelectView;
    private GameSelectListener listener;
    /**
     * The currently chosen game; both createView and onClick treat 0 as no game.
     */
    private long gameId;

    private List<GameInfo> games;
    private final int sideMargin;

    public void setGameId(long gameId) {
        this.gameId = gameId;
    }

    public GamePopup(Context context, long gameId, View contentView, GameSelectListener listener) {
        this.context = context;
        this.contentView = contentView;
        this.gameId = gameId;
        this.listener = listener;

        // The navigation bar height scaled by screen density; getYOffset subtracts it only when a
        // navigation bar exists.
        sideMargin = (int) (AppPaths.screenDensity * CommonUtils.getNavigationBarHeight((Activity) this.context));
    }

    @Override
    public View createView() {
        // A fresh view is inflated on every call, so the highlight always matches gameId at that
        // moment.
        contentView = LayoutInflater.from(context).inflate(R.layout.kk_push_room_game_pop_layout, null);
        gameBar = (LinearLayout) contentView.findViewById(R.id.game_bar);
        noSelectView = contentView.findViewById(R.id.no_select);

        // 0 means no game is selected
        if (gameId == 0) {
            noSelectView.setBackgroundDrawable(context.getResources().getDrawable(R.drawable.kk_frame_f8d756_radius_2_btn));
        }

        contentView.findViewById(R.id.no_game).setOnClickListener(this);

        games = AppSettings.getInstance().getGameList();
        // With a null or empty list only the no-game entry is shown.
        if (games != null && games.size() > 0) {
            addGameItems();
        }


        return contentView;
    }

    private void addGameItems() {
        for (int i = 0; i < games.size(); i++) {
            GameInfo game = games.get(i);
            View gameItem = LayoutInflater.from(context).inflate(R.layout.kk_push_room_game_item, null);
            TextView text = (TextView) gameItem.findViewById(R.id.game_name);
            // Names are shortened to 5 characters by the common truncate helper so items keep a
            // uniform width.
            text.setText(CommonUtils.truncateText(game.title, 5));
            // Without an icon URL the item keeps whatever image its layout gives it.
            if (!TextUtils.isEmpty(game.iconUrl)) {
                ImageView icon = (ImageView) gameItem.findViewById(R.id.game_icon);
                Glide.with(context).load(game.iconUrl).asBitmap().fitCenter().into(icon);
            }

            // onClick reads this tag back to find the chosen id.
            gameItem.setTag(game);
            gameItem.setOnClickListener(this);
            gameBar.addView(gameItem);

            // Only the item whose id equals gameId gets the highlight background, so with gameId 0
            // no game item is marked unless a game has id 0.
            if (gameId == game.id) {
                View select = gameItem.findViewById(R.id.game_select);
                if (select != null) {
                    Drawable selectBg = context.getResources().getDrawable(R.drawable.kk_frame_f8d756_radius_2_btn);
                    select.setBackgroundDrawable(selectBg);
                }
            }
        }
    }

    @Override
    public void onShow() {

    }

    @Override
    public int getXOffset() {
        return 0;
    }

    @Override
    public int getYOffset() {
        int margin = 0;
        if (CommonUtils.hasNavigationBar()) {
            margin = sideMargin;
        }
        // With designWidth 1920, density 3 and no navigation bar this gives 1920 - 807 - 0 = 1113.
        return AppPaths.designWidth - (int) (269 * AppPaths.screenDensity) - margin;
    }

    @Override
    public int getWidth() {
        return WindowManager.LayoutParams.MATCH_PARENT;
    }

    @Override
    public int getHeight() {
        return WindowManager.LayoutParams.WRAP_CONTENT;
    }

    @Override
    public int getAnimationStyle() {
        return R.style.KKRoomPopupLoginAnimation;
    }

    @Override
    public Drawable getBackground() {
        return context.getResources().getDrawable(R.color.kk_black_75);
    }

    @Override
    public boolean isFocusable() {
        return true;
    }

    @Override
    public void onClick(View v) {
        if (listener == null) {
            return;
        }
        // The no-game view carries no tag, so a click on it leaves this at 0 and reports no game.
        long nextGameId = 0;
        Object obj = v.getTag();
        if (obj != null && obj instanceof GameInfo) {
            GameInfo gameInfo = (GameInfo) obj;
            nextGameId = gameInfo.id;
        }
        // Tapping the entry that is already chosen sends nothing: with gameId 7, tapping game 7 is
        // ignored, while tapping the no-game entry reports 0.
        if (nextGameId != gameId) {
            listener.onGameSelected(nextGameId);
        }
    }


    public interface GameSelectListener {
        void onGameSelected(long gameId);
    }
}
