/*
 * Full-screen popup around a PKRankView that lists the PK ladder and shows one my-rank row. show
 * reloads the ladder and displays the window with the AnimationRightFade style, and prepare
 * requests the rank of the room's actor set with setLeftPlayer and passes it to the ladder. As a
 * PkRoomListener.PopupCallback it clears its animation style on onHide and restores it 400 ms
 * after onShow. It uses one Handler, whose pending posts are cleared on each onShow and on
 * dismiss. A tap on a ladder row goes to the PkRankListener, and the room constructor turns that
 * into a name click with the user's id.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.os.Handler;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.net.parser.impl.UserRankParser;
import com.galmeto.kkcommon.net.task.impl.UserRankTask;
import com.galmeto.kkcommon.room.pkrank.PKRankView;
import com.galmeto.kkcommon.struct.ComboItem;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.struct.RankMatchInfo;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.meshow.room.UI.vert.mgr.PkRoomListener;
import com.galmeto.meshow.room.UI.vert.mgr.RoomCallbacks;

public class PkRankPopup extends PopupWindow implements PkRoomListener.PopupCallback {

    private Context context;
    /**
     * Created on the first onShow and reused, so removeCallbacksAndMessages can cancel an earlier
     * delayed post.
     */
    private Handler handler;
    private View contentView;

    private PKRankView pkRankController;
    private PkRankListener listener;

    @Override
    public void onShow() {
        if (handler == null) {
            handler = new Handler();
        }
        // Clears a still pending post, so several quick onShow calls restore the style only once.
        handler.removeCallbacksAndMessages(null);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                setAnimationStyle(R.style.AnimationRightFade);
                // update applies the new animation style to the window that is already showing.
                update();
            }
        }, 400L);
    }

    @Override
    public void onHide() {
        // Style 0 turns animation off, so the window hides or moves without one.
        setAnimationStyle(0);
        update();
    }


    public PkRankPopup(Context context) {
        super(LayoutInflater.from(context).inflate(R.layout.kk_pk_rank_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        this.contentView = getContentView();

        pkRankController = new PKRankView(this.context, contentView);
        pkRankController.setUserClickListener(new PKRankView.OnRankUserClickListener() {
            @Override
            public void onUserClick(RankMatchInfo user) {
                // Row taps are forwarded only when a listener is set; with none they are ignored.
                if (listener != null) {
                    listener.onRankSelected((PkRankUser) user);
                }
            }
        });

        // The close button goes through dismiss, which also resets the ladder and drops pending
        // posts.
        ImageView close = (ImageView) contentView.findViewById(R.id.left_bt);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
    }

    public void setListener(PkRankListener listener) {
        this.listener = listener;
    }

    private ComboItem leftPlayer;
    private String urlPrefix;

    /** The PK panel's ladder: a tap on an actor of it opens their card in the room. */
    public PkRankPopup(Context context, long roomId, final RoomCallbacks.GiftPanelListener roomListener) {
        this(context);
        setListener(new PkRankListener() {
            @Override
            public void onRankSelected(PkRankUser user) {
                if (roomListener != null) {
                    roomListener.onNameClick(user.userId);
                }
            }
        });
    }

    /** The address prefix of the PK players' avatars. */
    public void setUrlPrefix(String urlPrefix) {
        this.urlPrefix = urlPrefix;
    }

    /** The room's actor in the PK. */
    public void setLeftPlayer(ComboItem player) {
        leftPlayer = player;
    }

    /** The other actor in the PK: the ladder's my-rank row shows the room's own actor only. */
    public void setRightPlayer(ComboItem player) {
    }

    /** The my-rank row shows the room's actor (the left player) as the ladder has them. */
    public void prepare() {
        final ComboItem player = leftPlayer;
        // Without a left player there is no one to look up, so nothing is requested.
        if (player == null) {
            return;
        }
        TaskManager.getInstance().addTask(new UserRankTask(context, player.userId, new Callback2<UserRankParser>() {
            @Override
            public void onResult(UserRankParser result) throws Exception {
                // Only a PkRankUser result is passed on, since updateRank takes that type.
                if (result.isSuccess() && result.rankInfo instanceof PkRankUser) {
                    // A missing portrait is built from the prefix and the player's avatar, so
                    // prefix "P/" with avatar "a.png" gives "P/a.png"; if either is null the
                    // portrait stays null.
                    if (result.rankInfo.portraitUrl == null && player.avatar != null && urlPrefix != null) {
                        result.rankInfo.portraitUrl = urlPrefix + player.avatar;
                    }
                    updateRank((PkRankUser) result.rankInfo);
                }
            }
        }));
    }

    /** The room went out of sight: the popup hides at once. */
    public void onPageHide() {
        onHide();
    }

    /** The ladder shows no follow state: nothing of it changes. */
    public void updateAttention(boolean isAttention, long userId) {
    }


    /**
     * 刷新排行榜
     */
    public void refresh() {
        if (pkRankController != null) {
            pkRankController.reload();
        }
    }

    public void updateRank(PkRankUser user) {
        if (pkRankController != null) {
            pkRankController.showMyRank(user);
        }
    }

    public void show(View v) {
        // The ladder is reloaded before the window appears, and the style is set after showing,
        // with update applying it.
        refresh();
        showAtLocation(v, Gravity.BOTTOM, 0, 0);
        setAnimationStyle(R.style.AnimationRightFade);
        update();
    }

    @Override
    public void dismiss() {
        // The superclass call comes first, so the window is gone before the ladder is reset and
        // delayed style changes are dropped.
        super.dismiss();
        if (pkRankController != null) {
            pkRankController.reset();
        }
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public interface PkRankListener {
        void onRankSelected(PkRankUser user);
    }
}
