/*
 * Checks a phone verify code. phoneNum and verifyCode go into the URL under the task's own id, and
 * a TagCodeParser reads the reply. Unlike most requests here, it extends HttpTask rather than
 * NonBlockingTask.
 */
package com.galmeto.meshow.room.sns.request;

import android.content.Context;

import com.galmeto.kkcommon.parser.TagCodeParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.kkcommon.task.UrlBuilder;

/**
 * Checks the verify code that was sent to the signed-in user's own phone (SMS type 30) before
 * the phone is changed (FuncTag 10001023). The reply's code comes back to the callback on the
 * main thread; no error is shown here.
 */
public class CheckVerifyCodeRequest extends HttpTask<TagCodeParser> {

    private final String verifyCode;
    private final String phoneNum;

    /**
     * The constructor takes verifyCode before phoneNum, while the URL puts phoneNum first.
     */
    public CheckVerifyCodeRequest(Context context, Callback2<TagCodeParser> callback, String verifyCode, String phoneNum) {
        super(context, callback);
        this.verifyCode = verifyCode;
        this.phoneNum = phoneNum;
    }

    @Override
    public String getUrl() {
        // The tag comes from getId, so 10001023 is written only once. A subclass that changes
        // getId changes the URL as well.
        return UrlBuilder.entrance(getId(), "phoneNum", phoneNum, "verifyCode", verifyCode);
    }

    @Override
    public int getId() {
        return 10001023;
    }

    @Override
    public TagCodeParser createResult() {
        return new TagCodeParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
