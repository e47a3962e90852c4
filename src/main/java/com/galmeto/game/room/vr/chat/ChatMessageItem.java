/*
 * Builds one styled chat line as a SpannableStringBuilder at construction and binds it to a
 * ChatMessageHolder. The line holds the sender name, then either a colon or the recipient's name.
 * Next come any matched keywords as coloured tags, then the message text with those keyword copies
 * cut out. bindView reuses this prebuilt text on every call, and release empties the builders.
 */
package com.galmeto.game.room.vr.chat;

import android.content.Context;
import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.View;

import com.galmeto.game.room.R;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.room.chat.ChatItem;
import com.galmeto.kkcommon.room.flyway.NameClickSpan;
import com.galmeto.kkcommon.struct.RankUser;
import com.galmeto.kkcommon.util.AvatarLoader;
import com.galmeto.kkcommon.util.image.ImageLoadHandle;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class ChatMessageItem implements ChatItem<ChatMessageHolder> {
    private static final String tag = ChatMessageItem.class.getSimpleName();

    /**
     * Sender of the message, read by VRDanmaController to tell the current user's own messages
     * apart.
     */
    public final RankUser message;
    private long senderId;
    private String senderName;

    private SpannableStringBuilder contentBuilder = new SpannableStringBuilder();
    private SpannableStringBuilder nameBuilder = new SpannableStringBuilder();

    /**
     * VRDanmaController also uses this as the text colour for messages that involve the current
     * user.
     */
    public static final int defaultTextColor = Color.parseColor("#474747");
    /**
     * Only the keys of this map are read here. A null map means no keyword handling.
     */
    private HashMap<String, Long> keywords;
    private Context context;

    private ImageLoadHandle audioPlayer;

    public ChatMessageItem(Context context, RankUser from, RankUser to, CharSequence content, HashMap<String, Long> keywords) {
        // A null sender fails here because the name, id and avatar all come from it.
        if (from == null) {
            throw new NullPointerException("message send from can't be null");
        }
        this.context = context;
        this.message = from;
        this.senderName = from.getName();
        this.senderId = from.getUserId();
        this.keywords = keywords;
        // The text is built once here, so later changes to the fields do not alter it.
        appendMessageText(from, to, content);
    }

    public ChatMessageItem(Context context, RankUser from, RankUser to, CharSequence content) {
        this(context, from, to, content, null);
    }

    private void appendMessageText(RankUser from, RankUser to, CharSequence contentSpannable) {
        appendSenderNames(from, to);
        String contentString = contentSpannable.toString();
        SpannableStringBuilder rest = new SpannableStringBuilder(contentSpannable);

        if (keywords != null && keywords.size() > 0) {
            Iterator<Map.Entry<String, Long>> it = keywords.entrySet().iterator();
            while (it.hasNext()) {
                Map.Entry<String, Long> entry = it.next();
                String k = entry.getKey();
                Long v = entry.getValue();
                // A keyword counts if it appears anywhere, but only copies followed by a space are
                // removed. For example, keyword "fan" with content "hi fan ok" puts the tag "fan "
                // in the builder and leaves "hi ok". Tags follow HashMap iteration order.
                if (contentString.contains(k)) {
                    // The plain-string copy is trimmed the same way, so its length matches rest
                    // for the final colour span.
                    contentString = contentString.replace(k + " ", "");
                    // Searching again from i after each delete catches an adjacent copy that
                    // shifts into that position.
                    for (int i = TextUtils.indexOf(rest, k + " "); i >= 0; i = TextUtils.indexOf(rest, k + " ", i)) {
                        rest.delete(i, i + k.length() + 1);
                    }
                    contentBuilder.append(k + " ");

                    NameClickSpan kwSpan = new NameClickSpan() {
                        @Override
                        public void onClick(View widget) {

                        }
                    };
                    kwSpan.setColor(KEYWORD_COLOR);
                    // The span covers the keyword and the trailing space that was just appended.
                    contentBuilder.setSpan(kwSpan, contentBuilder.length() - k.length() - 1, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                }
            }
        }

        // The original spannable, with the same keyword copies cut from it, is kept so emotion
        // spans survive.
        contentBuilder.append(rest);
        // Colours the last contentString.length() characters white. That is the whole appended
        // rest when both removals cut the same text.
        contentBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), contentBuilder.length() - contentString.length(), contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
    }


    private void appendSenderNames(RankUser from, RankUser to) {
        // The show name is used for display here, while the senderName field holds getName.
        String senderName = from.getShowName();
        long senderId = from.getUserId();

        contentBuilder.append(senderName);
        NameClickSpan room_from_user = new NameClickSpan() {
            @Override
            public void onClick(View widget) {
            }
        };

        // The current user's own messages get one name colour and everyone else another. The same
        // choice is made for the colon below.
        if (senderId == AppConfig.getInstance().getUserId()) {
            room_from_user.setColor(context.getResources().getColor(R.color.kk_00d8c9));
        } else {
            room_from_user.setColor(context.getResources().getColor(R.color.kk_4cbff5));
        }

        contentBuilder.setSpan(room_from_user, contentBuilder.length() - senderName.length(), contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        if (to != null) {
            // Colours the last three characters of the sender name white; a name shorter than 3
            // characters is coloured whole.
            contentBuilder.setSpan(new ForegroundColorSpan(Color.WHITE), Math.max(contentBuilder.length() - senderName.length(), contentBuilder.length() - 3), contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            String toName = to.getShowName();
            long toId = to.getUserId();
            // The recipient name follows the sender name directly, with no separator. Its span
            // gets no colour here.
            contentBuilder.append(toName);
            NameClickSpan room_to_user = new NameClickSpan() {
                @Override
                public void onClick(View widget) {
                }
            };
            contentBuilder.setSpan(room_to_user, contentBuilder.length() - toName.length(), contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        } else {
            // With no recipient, a colon ends the name and is coloured to match it.
            contentBuilder.append(":");
            if (senderId == AppConfig.getInstance().getUserId()) {
                contentBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kk_00d8c9)), contentBuilder.length() - 1, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            } else {
                contentBuilder.setSpan(new ForegroundColorSpan(context.getResources().getColor(R.color.kk_4cbff5)), contentBuilder.length() - 1, contentBuilder.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        }

    }

    @Override
    public void bindView(ChatMessageHolder holder) {
        // The same avatar and text go into both the left and right slots. A null holder is
        // ignored.
        if (holder != null) {
            new AvatarLoader(this.message).load(holder.head);
            new AvatarLoader(this.message).load(holder.headRight);
            holder.content.setText(contentBuilder);
            holder.contentRight.setText(contentBuilder);
        }
    }

    @Override
    public void release() {
        // After release the builders are empty, so a later bindView shows blank text.
        nameBuilder.clear();
        contentBuilder.clear();
        if (audioPlayer != null) {
            audioPlayer.stop();
        }
        audioPlayer = null;


    }


}
