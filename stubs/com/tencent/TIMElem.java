// Stand-in for the Tencent IM SDK (which can't be had here): one part of a message, held as data.
package com.tencent;

public abstract class TIMElem implements Cloneable {
    private final TIMElemType type;

    TIMElem(TIMElemType type) {
        this.type = type;
    }

    public TIMElemType getType() {
        return type;
    }

    /** The same element for another message (what the receiver gets). */
    TIMElem copy() {
        try {
            // The clone is shallow, so a custom or face element's byte array stays shared with the
            // sender's element.
            return (TIMElem) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
