/*
 * Drives a bubble added to the root view for delayed red packets. Its text shows the formatted
 * time left and the packet count, and its buttons open a list popup or collapse everything. All
 * view changes go through onMain, which runs inline on the main thread and posts otherwise, so
 * updates may come from any thread. The last formatted time is kept in countdown so a list opened
 * later starts with it, and the list is refreshed only while its host is showing.
 */
package com.galmeto.meshow.room.UI.vert.mgr;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.PopupHost;
import com.galmeto.kkcommon.struct.DelayRedPacket;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.poplayout.OnCloseListener;

import java.util.List;

/**
 * The room's delayed red packets as the room shows them: a bubble with the first one's countdown
 * and how many wait, which lists them (DelayRedPacketPopView) when tapped; its close button hides
 * it (the listener is told). What the countdown's timer thread says is shown on the main thread.
 */
public class DelayRedPacketPop {
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<DelayRedPacket> packets;
    private final View bubble;
    private final TextView timeText;
    private final TextView countText;
    private final PopupHost host;
    private final DelayRedPacketPopView listView;
    private OnCloseListener onCloseListener;
    private String countdown = "";

    public DelayRedPacketPop(Context context, View rootView, List<DelayRedPacket> packets) {
        this.packets = packets;
        // Inflated with attachToRoot false and then added by hand; rootView must be a ViewGroup or
        // these casts throw.
        bubble = LayoutInflater.from(context).inflate(R.layout.kk_delay_red_packet_bubble, (ViewGroup) rootView, false);
        ((ViewGroup) rootView).addView(bubble);
        timeText = (TextView) bubble.findViewById(R.id.delay_time);
        countText = (TextView) bubble.findViewById(R.id.delay_count);
        host = new PopupHost(rootView);
        listView = new DelayRedPacketPopView(context, host, packets);
        bubble.findViewById(R.id.delay_open).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The list is shown before it gets the stored countdown and is refreshed, so it
                // opens with the latest time rather than waiting for the next update.
                listView.show();
                listView.setCountDown(countdown);
                listView.refreshList();
            }
        });
        bubble.findViewById(R.id.delay_close).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The bubble is collapsed before the close listener hears of it.
                collapse();
                if (onCloseListener != null) {
                    onCloseListener.onClose();
                }
            }
        });
    }

    public void setOnCloseListener(OnCloseListener listener) {
        onCloseListener = listener;
    }

    /** The bubble shows (while packets wait). */
    public void expand() {
        onMain(new Runnable() {
            @Override
            public void run() {
                // An empty packet list keeps the bubble hidden even when expand is called.
                bubble.setVisibility(packets.isEmpty() ? View.GONE : View.VISIBLE);
            }
        });
    }

    /** The bubble and the list go. */
    public void collapse() {
        onMain(new Runnable() {
            @Override
            public void run() {
                bubble.setVisibility(View.GONE);
                listView.dismissIfShowing();
            }
        });
    }

    /** Same as collapse. */
    public void dismiss() {
        collapse();
    }

    /** A new room: nothing waits yet. */
    public void reset() {
        // The stored countdown is dropped so a list opened later does not show the old time.
        countdown = "";
        collapse();
    }

    /** The packets changed: their count and the list. */
    public void refresh() {
        // Both refresh and refreshVerification recount from the packets list given to the
        // constructor.
        updateCount(packets.size());
    }

    /** A packet's verification came: the list shows it. */
    public void refreshVerification() {
        updateCount(packets.size());
    }

    /** The first packet opens in that many seconds. */
    public void updateTimeLeft(final long seconds) {
        onMain(new Runnable() {
            @Override
            public void run() {
                // The formatted text is stored as well as shown, for lists opened later.
                countdown = CommonUtils.formatDuration(seconds);
                timeText.setText(countdown);
                if (host.isShowing()) {
                    listView.setCountDown(countdown);
                }
            }
        });
    }

    /** That many packets wait; with none the bubble goes. */
    public void updateCount(final int count) {
        onMain(new Runnable() {
            @Override
            public void run() {
                countText.setText(String.valueOf(count));
                if (host.isShowing()) {
                    listView.refreshList();
                }
                // A zero count hides the bubble, but a positive count never shows it; only expand
                // does that.
                if (count == 0) {
                    bubble.setVisibility(View.GONE);
                }
            }
        });
    }

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            handler.post(runnable);
        }
    }
}
