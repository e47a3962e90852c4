/*
 * Stacks a ProgressBar and a retry TextView in the same centered spot of a FrameLayout and
 * switches which one is visible. The loading, retry and hide calls differ in whether they also
 * change the visibility of the whole view. The many same-as methods only forward to startLoading,
 * stopLoading or hideLoading.
 */
package com.galmeto.kkcommon.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.galmeto.kkcommon.R;

/**
 * A loading indicator that can turn into a retry button: a spinner while loading, a "tap to
 * retry" text after a failure.
 */
public class AnimProgressBar extends FrameLayout {

    private final ProgressBar progress;
    private final TextView retry;

    public AnimProgressBar(Context context) {
        this(context, null);
    }

    public AnimProgressBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        progress = new ProgressBar(context);
        addView(progress, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
        retry = new TextView(context);
        retry.setText(R.string.kk_load_failed_retry);
        // The retry text starts hidden, so a new bar shows only the spinner.
        retry.setVisibility(View.GONE);
        addView(retry, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.CENTER));
    }

    public void setRetryClickListener(View.OnClickListener listener) {
        retry.setOnClickListener(listener);
    }

    public void startLoading() {
        // Makes the whole view visible again, since hideLoading may have hidden it.
        setVisibility(View.VISIBLE);
        retry.setVisibility(View.GONE);
        progress.setVisibility(View.VISIBLE);
    }

    public void stopLoading() {
        // Hides the spinner only; the view itself and the retry text keep their visibility, so the
        // area may stay blank.
        progress.setVisibility(View.GONE);
    }

    public void showRetry() {
        setVisibility(View.VISIBLE);
        progress.setVisibility(View.GONE);
        retry.setVisibility(View.VISIBLE);
    }

    /** Same as startLoading. */
    public void showLoading() {
        startLoading();
    }

    /** Same as startLoading. */
    public void startAnim() {
        startLoading();
    }

    /** Same as stopLoading. */
    public void stopAnim() {
        stopLoading();
    }

    /** Loading is over: the indicator goes away. */
    public void hideLoading() {
        stopLoading();
        setVisibility(View.GONE);
    }

    /** Same as hideLoading. */
    public void finishLoading() {
        hideLoading();
    }

    /** Shows the retry text with this message. */
    public void setRetryView(String message) {
        // The new text stays after this call, so a later showRetry shows it rather than the
        // default message.
        retry.setText(message);
        showRetry();
    }

    public void setRetryView(int messageRes) {
        setRetryView(getContext().getString(messageRes));
    }
}
