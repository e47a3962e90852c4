/*
 * Holds one danmaku line's views for both eyes, so the left and right copies are updated together.
 * Whoever inflates the line fills the fields, and both content views must be set before
 * setBubbleBackground.
 */
package com.galmeto.game.room.vr.chat;

import android.view.View;
import android.widget.TextView;

import com.galmeto.kkcommon.widget.CircleImageView;

/**
 * The views of one danmaku line, twice: the left eye's (contentView with head and content) and
 * the right eye's (the same, Right).
 */
public class ChatMessageHolder {
    public View contentView;
    public CircleImageView head;
    public TextView content;

    public View contentViewRight;
    public CircleImageView headRight;
    public TextView contentRight;

    /** The bubble behind the line in both eyes. */
    public void setBubbleBackground(int resId) {
        contentView.setBackgroundResource(resId);
        contentViewRight.setBackgroundResource(resId);
    }
}
