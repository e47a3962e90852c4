/*
 * Declares the view type that HotFragment implements and an abstract model base that adds nothing
 * to BaseModel.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.mvp.MvpView;
import com.galmeto.meshow.main.homeFrag.m.BaseModel;

public class HotInterface {
    public interface HotView extends BaseView {

    }

    public static abstract class IModel<V extends MvpView> extends BaseModel<V> {
    }
}
