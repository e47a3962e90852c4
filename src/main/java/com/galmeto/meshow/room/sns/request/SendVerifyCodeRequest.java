/*
 * Builds the SMS verify-code request: SnsUrlBuilder turns the phone number and purpose type into
 * the URL, a plain RcParser reads the reply, and the result goes to the callback on the main
 * thread.
 */
package com.galmeto.meshow.room.sns.request;

import com.galmeto.kkcommon.net.protocol.parser.RcParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.HttpTask;
import com.galmeto.meshow.room.sns.SnsUrlBuilder;

/**
 * Asks the server to send an SMS verify code to a phone number (FuncTag 10001022). smsType says
 * what the code is for (8: phone login, 30: password retrieval). The reply's code comes back to
 * the callback on the main thread; the callers handle every code themselves, so no error is
 * shown here.
 */
public class SendVerifyCodeRequest extends HttpTask<RcParser> {

    private final String phoneNum;
    private final int smsType;

    /** The callback may take any parser RcParser is (a TagCodeParser callback too). */
    @SuppressWarnings("unchecked")
    public SendVerifyCodeRequest(Callback2<? super RcParser> callback, String phoneNum, int smsType) {
        // The cast lets a callback typed for any supertype of RcParser be stored as the HttpTask's
        // Callback2<RcParser>, since such a callback accepts every RcParser.
        super((Callback2<RcParser>) callback);
        this.phoneNum = phoneNum;
        this.smsType = smsType;
    }

    @Override
    public String getUrl() {
        // The third argument to sendSmsUrl is always 0 from this class.
        return SnsUrlBuilder.sendSmsUrl(phoneNum, smsType, 0);
    }

    @Override
    public int getId() {
        return 10001022;
    }

    @Override
    public RcParser createResult() {
        return new RcParser();
    }

    @Override
    public boolean runsOnMainThread() {
        return true;
    }
}
