/*
 * Local system tip whose summary is styled text with two tappable ranges that pass taps to a
 * SettingTipListener. The related ImUser is fetched from ImUserCache at construction and replaced
 * through onLoaded when the cache calls back. Every getSummary call builds a new span text and new
 * click handlers.
 */
package com.galmeto.bangim.message;

import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.galmeto.bangim.R;
import com.galmeto.bangim.app.common.ImUser;
import com.galmeto.bangim.app.common.ImUserCache;
import com.galmeto.kkcommon.room.flyway.ColoredClickableSpan;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.tencent.TIMMessage;

public class SettingTipMessage extends BaseMessage implements ImUserCache.Callback {
    public ImUser view;
    private SettingTipListener callback;

    @Override
    public void onLoaded(ImUser view) {
        this.view = view;
    }

    public interface SettingTipListener {
        void onSettingClick();

        void onSecondaryClick();
    }

    public SettingTipMessage(String identifier, SettingTipListener listener) {
        this.system = true;
        view = ImUserCache.getInstance().get(identifier, this);
        message = new TIMMessage();
        callback = listener;
    }

    @Override
    public CharSequence getSummary() {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        sb.append(ResourceUtil.getString(R.string.kk_im_setting_tip));
        ClickableSpan settingLink = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                // With a null listener, taps do nothing.
                if (callback != null) callback.onSettingClick();
            }

            @Override
            public void updateDrawState(TextPaint ds) {
                // Only the colour is set, so unlike the default link style no underline is drawn.
                ds.setColor(ResourceUtil.getColor(R.color.kk_message_sys_setting));
            }
        };

        ColoredClickableSpan cancelLink = new ColoredClickableSpan() {
            @Override
            public void onClick(View widget) {
                if (callback != null) callback.onSecondaryClick();
            }
        };
        cancelLink.setColor(ResourceUtil.getColor(R.color.kk_message_sys_setting));

        // The ranges are fixed character offsets, characters 8 and 9 and the last four characters
        // of the tip string, so every translation of that resource must keep the linked words at
        // those positions; a string shorter than 10 characters makes setSpan throw.
        sb.setSpan(settingLink, 8, 10, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        sb.setSpan(cancelLink, sb.length() - 4, sb.length(), Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
        return sb;
    }
}
