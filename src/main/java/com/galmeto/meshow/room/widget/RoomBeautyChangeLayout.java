/*
 * A panel of five seek bars (soften, white, face lift, big eye, ruddy) inflated from a layout,
 * each starting at the level stored in PushPreferences. While a bar moves, its label shows the
 * value as a percentage and the registered BeautyListener gets the new level. On release the label
 * hides again, and for every bar except ruddy, Analytics records the final level. New levels are
 * not written back to PushPreferences here; only the listener receives them.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.kkpush.PushPreferences;
import com.galmeto.meshow.room.R;

public class RoomBeautyChangeLayout extends LinearLayout {
    private static final String TAG = RoomBeautyChangeLayout.class.getSimpleName();
    private Context context;
    private SeekBar softenBar;
    private SeekBar whiteBar;
    private SeekBar faceLiftBar;
    private SeekBar bigEyeBar;
    private SeekBar ruddyBar;

    private TextView whiteText;
    private TextView softenText;
    private TextView faceLiftText;
    private TextView bigEyeText;
    private TextView ruddyText;

    /**
     * Null until setListener is called; before that, bar moves update the labels but notify no
     * one.
     */
    private BeautyListener listener;

    public RoomBeautyChangeLayout(Context context) {
        this(context, null, 0);
    }

    public RoomBeautyChangeLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomBeautyChangeLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflating with this view as root makes the layout's views children of this panel, which
        // bindViews needs in order to find them, so the order of these two calls matters.
        LayoutInflater.from(context).inflate(R.layout.kk_meshow_room_beauty_change_layout, this);
        bindViews();
    }

    public void setListener(BeautyListener listener) {
        this.listener = listener;
    }

    private void bindViews() {
        softenBar = (SeekBar) findViewById(R.id.kk_room_beauty_soften_bar);//磨皮
        whiteBar = (SeekBar) findViewById(R.id.kk_room_beauty_white_bar);//美白
        faceLiftBar = (SeekBar) findViewById(R.id.kk_room_face_lift_bar);//瘦脸
        bigEyeBar = (SeekBar) findViewById(R.id.kk_room_big_eye_bar);//大眼
        ruddyBar = (SeekBar) findViewById(R.id.kk_room_beauty_ruddy_bar);//红润

        whiteText = (TextView) findViewById(R.id.beauty_white_progress_text);
        softenText = (TextView) findViewById(R.id.soften_progress_text);
        faceLiftText = (TextView) findViewById(R.id.face_lift_text);
        bigEyeText = (TextView) findViewById(R.id.big_eye_progress_text);
        ruddyText = (TextView) findViewById(R.id.beauty_ruddy_progress_text);

        // The saved levels are applied before any change listener is attached, so restoring them
        // fires neither the label updates nor the BeautyListener.
        softenBar.setProgress(PushPreferences.getInstance().getSoftenLevel());
        whiteBar.setProgress(PushPreferences.getInstance().getWhiteLevel());
        faceLiftBar.setProgress(PushPreferences.getInstance().getFaceLiftLevel());
        bigEyeBar.setProgress(PushPreferences.getInstance().getBigEyeLevel());
        ruddyBar.setProgress(PushPreferences.getInstance().getRuddyLevel());

        // Labels start hidden, holding the stored level without a "%"; the first drag replaces the
        // text with the percentage form.
        softenText.setText(""+PushPreferences.getInstance().getSoftenLevel());
        softenText.setVisibility(GONE);

        whiteText.setText(""+PushPreferences.getInstance().getWhiteLevel());
        whiteText.setVisibility(GONE);

        faceLiftText.setText(""+PushPreferences.getInstance().getFaceLiftLevel());
        faceLiftText.setVisibility(GONE);

        bigEyeText.setText(""+PushPreferences.getInstance().getBigEyeLevel());
        bigEyeText.setVisibility(GONE);

        ruddyText.setText(""+PushPreferences.getInstance().getRuddyLevel());
        ruddyText.setVisibility(GONE);

        softenBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                Logger.info(TAG, "llll mBeautyMagicBar progress = " + i);
                // isShown also looks at ancestors, so while the panel is hidden this sets VISIBLE
                // again on each change.
                if (!softenText.isShown()) {
                    softenText.setVisibility(VISIBLE);
                }
                softenText.setText(i + "%");
                if (listener != null) {
                    listener.onSoftenChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                softenText.setVisibility(GONE);
                Analytics.recordSoftenLevel(seekBar.getProgress());
            }
        });

        whiteBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!whiteText.isShown()) {
                    whiteText.setVisibility(VISIBLE);
                }
                whiteText.setText(i + "%");
                if (listener != null) {
                    listener.onWhiteChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                whiteText.setVisibility(GONE);
                Analytics.recordWhiteLevel(seekBar.getProgress());
            }
        });

        faceLiftBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!faceLiftText.isShown()) {
                    faceLiftText.setVisibility(VISIBLE);
                }
                faceLiftText.setText(i + "%");
                if (listener != null) {
                    listener.onFaceLiftChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                faceLiftText.setVisibility(GONE);
                Analytics.recordFaceLiftLevel(seekBar.getProgress());
            }
        });

        bigEyeBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!bigEyeText.isShown()) {
                    bigEyeText.setVisibility(VISIBLE);
                }
                bigEyeText.setText(i + "%");
                if (listener != null) {
                    listener.onBigEyeChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                bigEyeText.setVisibility(GONE);
                Analytics.recordBigEyeLevel(seekBar.getProgress());
            }
        });

        ruddyBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int i, boolean b) {
                if (!ruddyText.isShown()) {
                    ruddyText.setVisibility(VISIBLE);
                }
                ruddyText.setText(i + "%");
                if (listener != null) {
                    listener.onRuddyChanged(i);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                ruddyText.setVisibility(GONE);
            }
        });
    }

    /**
     * Each method gets one bar's raw SeekBar progress as it changes, so its range is set by that
     * bar's max in the inflated layout.
     */
    public interface BeautyListener {
        void onWhiteChanged(int progress);
        void onRuddyChanged(int progress);
        void onSoftenChanged(int progress);
        void onFaceLiftChanged(int progress);
        void onBigEyeChanged(int progress);
    }
}
