/*
 * Local system entry backed by an empty TIMMessage; its summary is the sensitive-word tip read
 * through the application context, so init must have run.
 */
package com.galmeto.bangim.message;

import com.galmeto.bangim.BangImInitializer;
import com.galmeto.bangim.R;
import com.tencent.TIMMessage;

public class SensitiveWordMessage extends BaseMessage {

    public SensitiveWordMessage() {
        system = true;
        message = new TIMMessage();
    }

    @Override
    public CharSequence getSummary() {
        return BangImInitializer.getAppContext().getString(R.string.kk_im_sensitive_word_tip);
    }
}
