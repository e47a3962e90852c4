/*
 * Builds an outgoing message holding one text element, or wraps a received one, and summarises it
 * by joining every element in order. Text elements add their text, face elements add their data
 * bytes decoded as UTF-8, and other element types add nothing.
 */
package com.galmeto.bangim.message;

import com.tencent.TIMElem;
import com.tencent.TIMFaceElem;
import com.tencent.TIMMessage;
import com.tencent.TIMTextElem;

import java.nio.charset.Charset;

public class TextMessage extends BaseMessage {

    public TextMessage(TIMMessage message) {
        this.message = message;
    }

    public TextMessage(String text) {
        message = new TIMMessage();
        TIMTextElem elem = new TIMTextElem();
        elem.setText(text);
        message.addElement(elem);
    }

    @Override
    public CharSequence getSummary() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < message.getElementCount(); i++) {
            TIMElem elem = message.getElement(i);
            switch (elem.getType()) {
                case Text:
                    sb.append(((TIMTextElem) elem).getText());
                    break;
                case Face:
                    // A face with null data adds nothing; e.g. text "hi", a face with no data and
                    // text "!" give "hi!".
                    byte[] data = ((TIMFaceElem) elem).getData();
                    if (data != null) {
                        sb.append(new String(data, Charset.forName("UTF-8")));
                    }
                    break;
                default:
                    break;
            }
        }
        return sb.toString();
    }
}
