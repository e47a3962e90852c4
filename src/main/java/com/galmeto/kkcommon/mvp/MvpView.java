package com.galmeto.kkcommon.mvp;

/**
 * A screen part that a model or presenter reports its results to.
 */
public interface MvpView {
}
