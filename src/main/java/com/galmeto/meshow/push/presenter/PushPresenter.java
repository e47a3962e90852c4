/*
 * Adds nothing to PushPresenterBase and only passes the root view, callback and context through.
 */
package com.galmeto.meshow.push.presenter;

import android.content.Context;
import android.view.View;

/** The portrait push room's top panel. */
public class PushPresenter extends PushPresenterBase {

    public PushPresenter(View rootView, PushCallbacks.Callback callback, Context context) {
        super(rootView, callback, context);
    }
}
