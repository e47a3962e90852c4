// Stand-in for the Tencent IM SDK (which can't be had here): an element of the app's own bytes.
package com.tencent;

public class TIMCustomElem extends TIMElem {
    private byte[] data;

    public TIMCustomElem() {
        super(TIMElemType.Custom);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
