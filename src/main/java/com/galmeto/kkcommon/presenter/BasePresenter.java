/*
 * Holds the view a presenter reports to and works out a context for its requests.
 */
package com.galmeto.kkcommon.presenter;

import android.content.Context;

/**
 * A presenter's requests report to its view; mContext is the context they are made with, and
 * without one, the view's own when the view is a screen.
 */
public class BasePresenter<V> {
    protected Context mContext;
    private V view;

    public void attachView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        // mContext is used when it is set; otherwise a view that is itself a Context is returned,
        // else null. For example, an Activity attached as view with no mContext set is returned.
        return mContext == null && view instanceof Context ? (Context) view : mContext;
    }
}
