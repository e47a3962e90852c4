/*
 * Holds the last row's spinner and message text for the code that shows or hides them.
 */
package com.galmeto.meshow.dynamic.adapter;

import android.widget.ProgressBar;
import android.widget.TextView;

/**
 * The views of a list's last row: a spinner while more load, a text when no more come.
 */
public class LoadMoreHolder {
    public ProgressBar progressBar;
    public TextView infoView;
}
