/*
 * Drives the countdown from a main-looper Handler. start cancels any pending tick; then tick shows
 * the value, decrements it and posts itself a second later until the count reaches zero. Set the
 * formatter and seconds before start. A start while a countdown runs restarts from the seconds
 * field as it stands now.
 */
package com.galmeto.meshow.push.presenter;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

/** Counts seconds down on a text view, each second's text from the formatter; hides it at 0. */
public class CountdownBuilder {

    public interface TextFormatter {
        String format(int remainsTime);
    }

    private final TextView view;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private TextFormatter formatter;
    private int seconds;

    public CountdownBuilder(TextView view) {
        this.view = view;
    }

    public CountdownBuilder setFormatter(TextFormatter formatter) {
        this.formatter = formatter;
        return this;
    }

    public CountdownBuilder setSeconds(int seconds) {
        this.seconds = seconds;
        return this;
    }

    public void start() {
        // Clears every pending callback on this handler, so two starts never leave two chains
        // running.
        handler.removeCallbacksAndMessages(null);
        tick();
    }

    private void tick() {
        // With 0 or a negative count, start only hides the view. For example, seconds 3 shows 3, 2
        // and 1 a second apart, and the fourth tick hides the view.
        if (seconds <= 0) {
            view.setVisibility(View.GONE);
            return;
        }
        view.setText(formatter != null ? formatter.format(seconds) : String.valueOf(seconds));
        view.setVisibility(View.VISIBLE);
        seconds--;
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                tick();
            }
        }, 1000);
    }
}
