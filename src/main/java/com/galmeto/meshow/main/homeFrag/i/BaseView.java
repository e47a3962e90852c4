/*
 * Marks the home tab views as MvpView types without adding any methods.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.mvp.MvpView;

public interface BaseView extends MvpView {
}
