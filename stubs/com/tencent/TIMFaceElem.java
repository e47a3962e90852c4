// Stand-in for the Tencent IM SDK (which can't be had here): a face (emoticon) element; its data
// is what the sender put in.
package com.tencent;

public class TIMFaceElem extends TIMElem {
    private byte[] data;

    public TIMFaceElem() {
        super(TIMElemType.Face);
    }

    public void setData(byte[] data) {
        this.data = data;
    }

    public byte[] getData() {
        return data;
    }
}
