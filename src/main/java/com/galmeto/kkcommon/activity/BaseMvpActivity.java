/*
 * Makes the presenter by reflection from the second type argument of the class's direct
 * superclass, attaches it to this screen and calls its onCreate after the base screen's onCreate.
 * onDestroy undoes this in reverse before the base teardown.
 */
package com.galmeto.kkcommon.activity;

import android.os.Bundle;

import com.galmeto.kkcommon.mvp.BasePresenter;
import com.galmeto.kkcommon.mvp.MvpView;

import java.lang.reflect.ParameterizedType;

/**
 * A screen with a presenter: the presenter of the class's second type argument is made and
 * attached in onCreate, and told and detached in onDestroy.
 */
public abstract class BaseMvpActivity<V extends MvpView, P extends BasePresenter<V>> extends BaseActivity {

    protected P presenter;

    @SuppressWarnings("unchecked")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        try {
            // Needs the concrete class to extend BaseMvpActivity directly with both type
            // arguments, and P to have a public no-argument constructor. Otherwise the cast or
            // newInstance fails and onCreate throws.
            Class<P> type = (Class<P>) ((ParameterizedType) getClass().getGenericSuperclass()).getActualTypeArguments()[1];
            presenter = type.newInstance();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException("presenter of " + getClass().getName(), e);
        }
        presenter.attach((V) this, this);
        presenter.onCreate();
    }

    /** Shows the title in the title bar. */
    protected void title(int titleRes) {
        initTitleBar(getString(titleRes));
    }

    @Override
    protected void onDestroy() {
        // The presenter is told and detached before super.onDestroy, while the screen is still
        // whole.
        presenter.onDestroy();
        presenter.detach();
        super.onDestroy();
    }
}
