// Stand-in for the Tencent IM SDK (which can't be had here): a message, its elements held as data.
// A new message is the signed-in user's own; the receiver's copy carries the sender and the time
// it was sent (seconds).
package com.tencent;

import java.util.ArrayList;
import java.util.List;

public class TIMMessage {
    private final List<TIMElem> elements = new ArrayList<>();
    private String sender;
    private boolean self = true;
    private long timestamp = System.currentTimeMillis() / 1000;

    /** 0 when the element was added. */
    public int addElement(TIMElem elem) {
        elements.add(elem);
        // This is always 0 because the stub takes any element, where the SDK can refuse one with a
        // nonzero code.
        return 0;
    }

    public TIMElem getElement(int i) {
        return elements.get(i);
    }

    public int getElementCount() {
        return elements.size();
    }

    public boolean isSelf() {
        return self;
    }

    public long timestamp() {
        return timestamp;
    }

    /** Null until the message is sent or received. */
    public String getSender() {
        return sender;
    }

    /** Marks the message as sent now by the user. */
    void sent(String user) {
        sender = user;
        timestamp = System.currentTimeMillis() / 1000;
    }

    /** The message as its receiver gets it. */
    TIMMessage received() {
        TIMMessage copy = new TIMMessage();
        for (TIMElem elem : elements) {
            copy.elements.add(elem.copy());
        }
        copy.sender = sender;
        copy.self = false;
        copy.timestamp = timestamp;
        return copy;
    }
}
