package com.galmeto.meshow.room.chat;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.meshow.room.R;

/**
 * The room's chat as the room's gift panel writes to it: the gifts sent in the room and notices,
 * a line each, newest at the bottom of the room's chat area (chat_list_layout), the oldest going
 * once MAX_LINES show. A tap on a line goes to the name listener (the line's sender as its tag).
 */
public class ChatPanel {
    static final int MAX_LINES = 20;

    private final Context context;
    private final LinearLayout lines;
    private final View.OnClickListener nameListener;
    private boolean enabled = true;

    public ChatPanel(Context context, View rootView, View.OnClickListener nameListener) {
        this.context = context;
        this.nameListener = nameListener;
        lines = new LinearLayout(context);
        lines.setOrientation(LinearLayout.VERTICAL);
        ViewGroup area = (ViewGroup) rootView.findViewById(R.id.chat_list_layout);
        if (area != null) {
            area.addView(lines, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));
        }
    }

    /** Whether lines are taken (a closed or disabled chat shows none). */
    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** A gift sent in the room: "sender 送给 receiver count unit gift". */
    public void addChatMessage(ChatMessage msg) {
        if (msg.isGiftMessage()) {
            TextView line = addLine(context.getString(R.string.kk_room_chat_gift, msg.sender.getNickname(),
                    msg.receiver.getNickname(), msg.count, msg.unit == null ? "" : msg.unit, msg.giftName));
            if (line != null) {
                line.setTag(msg.sender);
            }
        }
    }

    /** A notice in that colour, bold for typefaceType 1. */
    public void addTextMessage(String text, int fontColor, int typefaceType) {
        TextView line = addLine(text);
        if (line != null) {
            line.setTextColor(fontColor);
            line.setTypeface(null, typefaceType == 1 ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    private TextView addLine(String text) {
        if (!enabled) {
            return null;
        }
        TextView line = new TextView(context);
        line.setText(text);
        line.setTextColor(context.getResources().getColor(R.color.kk_room_text));
        line.setTextSize(13);
        line.setOnClickListener(nameListener);
        lines.addView(line);
        if (lines.getChildCount() > MAX_LINES) {
            lines.removeViewAt(0);
        }
        lines.setVisibility(View.VISIBLE);
        return line;
    }

    public void clearMessages() {
        lines.removeAllViews();
    }

    public void hideViews() {
        lines.setVisibility(View.GONE);
    }

    /** The chat closes: its lines go and no more are taken. */
    public void close() {
        clearMessages();
        enabled = false;
    }

    /** The room's layout switched: the lines show in the portrait room (0) only. */
    public void switchLayout(int to) {
        lines.setVisibility(to == 0 ? View.VISIBLE : View.GONE);
    }
}
