// Stand-in for the Tencent IM SDK (which can't be had here): an image element, held as its file
// path and level (0 the original, 1 compressed); no file is uploaded.
package com.tencent;

public class TIMImageElem extends TIMElem {
    private String path;
    private int level;

    public TIMImageElem() {
        super(TIMElemType.Image);
    }

    public void setPath(String path) {
        this.path = path;
    }

    public void setLevel(int level) {
        this.level = level;
    }
}
