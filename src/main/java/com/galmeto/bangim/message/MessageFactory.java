/*
 * Picks the BaseMessage subclass for a received TIMMessage from the type of its first element
 * only; any later elements do not affect the choice.
 */
package com.galmeto.bangim.message;

import com.galmeto.bangim.im.util.ImLog;
import com.tencent.TIMMessage;

public class MessageFactory {

    private final static String TAG = MessageFactory.class.getSimpleName();

    private MessageFactory() {
    }

    public static BaseMessage create(TIMMessage message) {
        BaseMessage msg = null;
        ImLog.info(TAG, "getMessage : " + message.getElement(0).getType());
        // Text and face elements both become TextMessage, and any other element type returns null,
        // which callers must handle.
        switch (message.getElement(0).getType()) {
            case Text:
            case Face:
                msg = new TextMessage(message);
                break;
            case Custom:
                msg = new CustomMessage(message);
                break;
            case Image:
                msg = new ImageMessage(message);
                break;
            default:
                break;
        }
        return msg;
    }
}
