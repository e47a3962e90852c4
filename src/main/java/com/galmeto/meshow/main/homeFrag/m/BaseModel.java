/*
 * Holds the view and Android context a model reports to. The subclasses below call getView() from
 * their request callbacks, so setView must run before any load is started.
 */
package com.galmeto.meshow.main.homeFrag.m;

import android.content.Context;

import com.galmeto.kkcommon.mvp.MvpView;

public abstract class BaseModel<V extends MvpView> {
    protected V view;
    protected Context context;

    public void setView(V view) {
        this.view = view;
    }

    public V getView() {
        return view;
    }

    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    /** Same as setContext. */
    public void init(Context context) {
        setContext(context);
    }
}
