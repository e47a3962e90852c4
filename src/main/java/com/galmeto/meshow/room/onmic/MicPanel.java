/*
 * Adds the mic panel to the room's layout and keeps four flags: mode, inQueue, live and
 * engineRunning. From these, refresh() derives what is shown. The setters called from the room and
 * from the engine each change a flag and call refresh. Taps on mute and stop go to the listener.
 * reset() returns every flag and view to the no-mic state.
 */
package com.galmeto.meshow.room.onmic;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.SurfaceView;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.TipDialog;
import com.galmeto.meshow.room.R;

/**
 * The user's own mic over the room: whether they wait in the mic queue, are let on or are live,
 * their preview while the engine runs, mute and leaving the mic. What the user does goes to the
 * listener (OnMicManager).
 */
public class MicPanel {

    public interface MicPanelListener {
        void onEngineResume();

        void onEnginePause();

        /** The mic was let on: the engine starts (and pushes, once there is an address). */
        void onStartEngine();

        void onStopMic();

        void onToggleMute();

        void onPanelSelect(int panel);

        void onStartPreview();

        void onStopPreview();

        void onRequestMic();
    }

    private final Context context;
    private final View panel;
    private final SurfaceView preview;
    private final TextView stateView;
    private final Button muteButton;
    private final Button stopButton;
    private MicPanelListener listener;
    private int mode;
    private boolean inQueue;
    private boolean live;
    private boolean engineRunning;
    /**
     * This flag gates only the stop tap; mute taps are not affected.
     */
    private boolean enabled = true;

    public MicPanel(RelativeLayout root, Context context, int style) {
        this.context = context;
        // The panel is inflated against root to get RelativeLayout params but is attached below,
        // so the rules added to those params take effect.
        panel = LayoutInflater.from(context).inflate(R.layout.kk_mic_panel, root, false);
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        params.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
        params.addRule(RelativeLayout.CENTER_VERTICAL);
        // The panel starts right-aligned and vertically centred until updateMicPosition replaces
        // the centring with a top margin.
        root.addView(panel, params);
        preview = (SurfaceView) panel.findViewById(R.id.mic_preview);
        stateView = (TextView) panel.findViewById(R.id.mic_state);
        muteButton = (Button) panel.findViewById(R.id.mic_mute);
        stopButton = (Button) panel.findViewById(R.id.mic_stop);
        muteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (listener != null) {
                    listener.onToggleMute();
                }
                // The button flips its own selected state after telling the listener. Selected
                // means muted, and the text then offers unmute.
                muteButton.setSelected(!muteButton.isSelected());
                muteButton.setText(muteButton.isSelected() ? R.string.kk_mic_unmute : R.string.kk_mic_mute);
            }
        });
        stopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The tap is ignored while disabled, in addition to setEnabled disabling the
                // button itself.
                if (listener != null && enabled) {
                    listener.onStopMic();
                }
            }
        });
    }

    public void setListener(MicPanelListener listener) {
        this.listener = listener;
    }

    /** The room's mode (2: live, the mic open); in another mode the panel hides. */
    public void setMicIndex(int mode) {
        this.mode = mode;
        refresh();
    }

    /** The user joined the mic queue (true) or left it. */
    public void setOnMic(boolean inQueue) {
        this.inQueue = inQueue;
        if (!inQueue) {
            // Leaving the queue also clears live, so the text cannot stay on live.
            live = false;
        }
        refresh();
    }

    /** The user's stream is live in the room (true), or back to waiting. */
    public void setMicOn(boolean live) {
        this.live = live;
        refresh();
    }

    /** The actor took the user off the queue. */
    public void showRemoveTip() {
        new TipDialog.AlertDialogBuilder(context).setMessage(R.string.kk_mic_removed)
                .setPositiveButton(R.string.kk_know, null).create().show();
    }

    /** The engine's state, its microphone level and its network quality (PushEngine). */
    public void setEngineState(int state, int level, int quality) {
        // Any state other than STOPPED counts as running. For example, PREVIEW shows the preview
        // and the waiting text.
        engineRunning = state != PushEngine.STATE_STOPPED;
        preview.setVisibility(state == PushEngine.STATE_STOPPED ? View.GONE : View.VISIBLE);
        // The mute button shows only while pushing. PAUSED and PREVIEW hide it.
        muteButton.setVisibility(state == PushEngine.STATE_PUSHING ? View.VISIBLE : View.GONE);
        refresh();
    }

    /** The mic was let on: the engine starts. */
    public void startEngine() {
        // These are set ahead of the engine's own state report, so the preview and text change at
        // once.
        engineRunning = true;
        preview.setVisibility(View.VISIBLE);
        if (listener != null) {
            listener.onStartEngine();
        }
        refresh();
    }

    public View getPreviewView() {
        return preview;
    }

    /** Whether the panel's controls take taps. */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
        stopButton.setEnabled(enabled);
    }

    /** The room turned (landscape or not): the preview keeps the screen's proportions. */
    public void updateMicState(boolean isLandscape, int orientation) {
        // The preview is 160 dp high in portrait and 90 dp in landscape. Its width is left as laid
        // out.
        preview.getLayoutParams().height = CommonUtils.dp2px(isLandscape ? 90 : 160);
        preview.requestLayout();
    }

    /** Moves the panel to that height over the room. */
    public void updateMicPosition(int position) {
        RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) panel.getLayoutParams();
        // Once moved, the panel is never centred again; reset does not restore the centring.
        params.removeRule(RelativeLayout.CENTER_VERTICAL);
        params.topMargin = position;
        panel.setLayoutParams(params);
    }

    /** Shows the state as it is now. */
    public void refresh() {
        // The panel shows only in mode 2 while in the queue. For example, mode 1 hides it whatever
        // the other flags are.
        boolean shown = mode == 2 && inQueue;
        panel.setVisibility(shown ? View.VISIBLE : View.GONE);
        stopButton.setVisibility(shown ? View.VISIBLE : View.GONE);
        // live takes precedence over engineRunning, and engineRunning over the plain queue text.
        stateView.setText(live ? R.string.kk_mic_live : engineRunning ? R.string.kk_mic_waiting : R.string.kk_mic_in_queue);
    }

    /** Back to no mic: the panel hides. */
    public void reset() {
        inQueue = false;
        live = false;
        engineRunning = false;
        preview.setVisibility(View.GONE);
        // Only the button's mute look is cleared here; the listener is not told.
        muteButton.setVisibility(View.GONE);
        muteButton.setSelected(false);
        muteButton.setText(R.string.kk_mic_mute);
        refresh();
    }
}
