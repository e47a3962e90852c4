/*
 * Local system entry whose summary is the given text, backed by an empty TIMMessage so the base
 * methods still have a message.
 */
package com.galmeto.bangim.message;

import com.tencent.TIMMessage;

public class PlainTextMessage extends BaseMessage {
    String text;

    public PlainTextMessage(String text) {
        this.system = true;
        this.text = text;
        this.message = new TIMMessage();
    }

    @Override
    public CharSequence getSummary() {
        return text;
    }
}
