/*
 * Wraps an image message. It either keeps an incoming TIMMessage unchanged or builds an outgoing
 * one that holds a single image element for a local file path. Its summary is always the fixed
 * image string from resources.
 */
package com.galmeto.bangim.message;

import com.galmeto.bangim.BangImInitializer;
import com.galmeto.bangim.R;
import com.tencent.TIMImageElem;
import com.tencent.TIMMessage;

public class ImageMessage extends BaseMessage {

    private static final String TAG2 = ImageMessage.class.getSimpleName();

    public ImageMessage(TIMMessage message) {
        this.message = message;
    }

    /**
     * @param filePath 图片文件路径
     * @param original 原图或压缩图
     */
    public ImageMessage(String filePath, boolean original) {
        message = new TIMMessage();
        TIMImageElem image = new TIMImageElem();
        image.setPath(filePath);
        //0：原图，1：压缩图
        image.setLevel(original ? 0 : 1);
        message.addElement(image);
    }

    @Override
    public CharSequence getSummary() {
        return BangImInitializer.getAppContext().getString(R.string.summary_image);
    }
}
