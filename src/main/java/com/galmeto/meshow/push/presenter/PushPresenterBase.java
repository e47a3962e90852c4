package com.galmeto.meshow.push.presenter;

import android.content.Context;
import android.view.View;

/** The push room's top panel over the room's view; a tap on the actor's name goes to the callback. */
public abstract class PushPresenterBase {
    protected final View rootView;
    protected final PushCallbacks.Callback callback;
    protected final Context context;

    protected PushPresenterBase(View rootView, PushCallbacks.Callback callback, Context context) {
        this.rootView = rootView;
        this.callback = callback;
        this.context = context;
    }

    /** How many are in the room, and the room's notice, as the room server last gave them. */
    protected int memberCount;
    protected String notice;

    public void setMemberCount(int memberCount) {
        this.memberCount = memberCount;
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
