/*
 * Holds the view between attach and detach. getView returns null after detach, so a result
 * callback must check it before use. detach leaves context as it was.
 */
package com.galmeto.kkcommon.mvp;

import android.content.Context;

/**
 * The logic behind one screen: the screen attaches itself (attach(view, context)) when it is made
 * and detaches when it goes; between the two the presenter's requests report to getView().
 */
public abstract class BasePresenter<V extends MvpView> {

    protected Context context;
    private V view;

    /** The screen attaches itself; then attach() runs. */
    public void attach(V view, Context context) {
        this.view = view;
        this.context = context;
        // The hook runs after both fields are set, so a subclass's attach() can already use
        // getView and context.
        attach();
    }

    public void attach() {
    }

    /** The screen is gone: later results find no view. */
    public void detach() {
        view = null;
    }

    public void onCreate() {
    }

    public void onDestroy() {
    }

    public V getView() {
        return view;
    }

    public Context getContext() {
        return context;
    }
}
