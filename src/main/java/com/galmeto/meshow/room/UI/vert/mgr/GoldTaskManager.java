/*
 * Connects room events to the gold task badge. It creates a GoldTaskCountManager on the first
 * show, forwards stage rules, progress, receive results and lifecycle calls to it, and opens the
 * gold task popup when the badge asks. Forwarded calls are ignored until the badge manager exists.
 * Room info resets the badge and decides by room type whether it shows at all.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.PopupWindow;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.room.RankFetcher;
import com.galmeto.kkcommon.struct.RoomInfo;
import com.galmeto.kkcommon.struct.StageInfo;
import com.galmeto.kkcommon.struct.ViewRuleInfo;
import com.galmeto.meshow.goldtask.GoldTaskPopup;

import java.util.List;

public class GoldTaskManager extends BaseRoomManager implements RoomEventListeners.MemberEventListener,
        RoomEventListeners.RoomPanelListener {
    private static final String TAG = GoldTaskManager.class.getSimpleName();

    private Context context;
    private ShowListener showListener;
    /**
     * Created lazily by setGoldTaskShown(true) and reused after that.
     */
    private GoldTaskCountManager goldTaskCountManager;
    private PopupHost dialogManager;
    private GoldTaskPopup goldTaskDialog;
    private RankFetcher roomCallback;
    private View rootView;
    private Handler handler;
    /**
     * Last room type from onRoomInfo, used to gate setOnMic.
     */
    private int roomType;

    public GoldTaskManager(Context context, PopupHost dialogManager, RankFetcher roomCallback, View rootView, Handler handler) {
        this.context = context;
        this.roomCallback = roomCallback;
        this.rootView = rootView;
        this.handler = handler;
        this.dialogManager = dialogManager;
        showListener = new ShowListener() {
            @Override
            public void show() {
                showGoldTaskDialog();
            }
        };
    }

    /**
     * The popup is created once and reused. Each show installs a dismiss listener that releases
     * it, and onShow refreshes it while it is showing.
     */
    public void showGoldTaskDialog() {
        if (goldTaskDialog == null) {
            goldTaskDialog = new GoldTaskPopup(context);
        }
        dialogManager.setPopup(goldTaskDialog);
        dialogManager.setOnDismissListener(new PopupWindow.OnDismissListener() {
            @Override
            public void onDismiss() {
                goldTaskDialog.release();
            }
        });
        dialogManager.show();
    }

    public void setGoldTaskShown(boolean shown) {
        if (shown) {
            if (goldTaskCountManager == null) {
                // The badge opens the popup through showListener.
                goldTaskCountManager = new GoldTaskCountManager(context, roomCallback, rootView, handler, showListener);
            }
            goldTaskCountManager.setShow(true);
        } else if (goldTaskCountManager != null) {
            goldTaskCountManager.setShow(false);
        }
    }

    public void setStageList(final List<ViewRuleInfo> list) {
        if (goldTaskCountManager != null) {
            goldTaskCountManager.setStageList(list);
        }
    }

    public void setTaskViewInfo(final StageInfo stageInfo) {
        if (goldTaskCountManager != null) {
            goldTaskCountManager.setTaskViewInfo(stageInfo);
        }
    }

    public void onReceiveResult(final ViewRuleInfo viewRule, final int code) {
        if (goldTaskCountManager != null) {
            goldTaskCountManager.onReceiveResult(viewRule, code);
        }
    }

    @Override
    public void onShow() {
        if (dialogManager != null && dialogManager.isShowing() && goldTaskDialog != null) {
            goldTaskDialog.refresh();
        }
        if (goldTaskCountManager != null) {
            goldTaskCountManager.refreshIfShown();
        }
    }

    @Override
    public void onHide() {

    }

    @Override
    public void onRoomInfo(RoomInfo roomInfo) {
        if (roomInfo != null) {
            roomType = roomInfo.getRoomType();
            // 重置数据
            if (goldTaskCountManager != null) {
                // The reset runs before the show decision, so a new room starts without the
                // previous room's stages and progress.
                goldTaskCountManager.reset();
            }

            // Room types 12, 13 and 14 keep the badge hidden, and every other type shows it.
            setGoldTaskShown(roomInfo.getRoomType() != 12 && roomInfo.getRoomType() != 13 && roomInfo.getRoomType() != 14);
        }
    }

    @Override
    public void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
    }

    @Override
    public void onReset() {
        if (goldTaskCountManager != null) {
            goldTaskCountManager.reset();
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (goldTaskCountManager != null) {
            goldTaskCountManager.release();
        }
    }

    @Override
    public void onPause() {
        if (goldTaskCountManager != null) {
            goldTaskCountManager.onResume();
        }
    }

    @Override
    public void onResume() {
        if (goldTaskCountManager != null) {
            // Resuming drops the badge's progress and stage, so the badge waits for fresh data.
            goldTaskCountManager.clearState();
        }
    }

    @Override
    public void onRoomStateChanged(boolean connected, long roomId) {

    }

    public void setOnMic(final boolean isOnMic) {
        // Only room types 14 and 17 pass mic changes on, and they are posted to the handler like
        // the badge's other updates.
        if (roomType == 14 || roomType == 17) {
            if (goldTaskCountManager != null) {
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        goldTaskCountManager.setOnMic(isOnMic);
                    }
                });
            }
        }
    }

    public void onStateChanged(boolean isShow) {

    }

    public interface ShowListener {
        public void show();

    }

}
