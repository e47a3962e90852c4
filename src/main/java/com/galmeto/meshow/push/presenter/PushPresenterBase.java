/*
 * Stores the room's root view, the name callback and the context for subclasses, along with the
 * last member count and notice. setMemberCount stores the count at once, but it updates the
 * audience TextView through post, so the text changes on that view's thread. setNotice only stores
 * the string.
 */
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

    /** The count shows on the panel's audience count (posted: the room server's thread calls this). */
    public void setMemberCount(final int memberCount) {
        this.memberCount = memberCount;
        final android.widget.TextView count = (android.widget.TextView) rootView.findViewById(com.galmeto.pdb.R.id.kk_room_audience_count);
        // If the layout has no audience view, the count is kept but nothing shows.
        if (count != null) {
            count.post(new Runnable() {
                @Override
                public void run() {
                    // memberCount here is the final parameter, not the field, so each post shows
                    // the value it was called with.
                    count.setText(context.getString(com.galmeto.pdb.R.string.kk_room_audience_count, memberCount));
                }
            });
        }
    }

    public void setNotice(String notice) {
        this.notice = notice;
    }
}
