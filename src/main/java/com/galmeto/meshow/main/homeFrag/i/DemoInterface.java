/*
 * Declares an abstract model base over BaseModel that adds no methods of its own.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.mvp.MvpView;
import com.galmeto.meshow.main.homeFrag.m.BaseModel;

public class DemoInterface {
    public static abstract class IModel<V extends MvpView> extends BaseModel<V> {

    }
}
