/*
 * Declares the home view, which receives the loaded HomeItem list through onHomeDataLoaded, and an
 * abstract model base that adds nothing to BaseModel.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.mvp.MvpView;
import com.galmeto.meshow.main.homeFrag.m.BaseModel;
import com.galmeto.meshow.struct.HomeItem;

import java.util.List;

public class HomeInterface {
    public interface HomeView extends MvpView {
        void onHomeDataLoaded(List<HomeItem> homeItems);
    }

    public static abstract class IModel<V extends MvpView> extends BaseModel<V> {
    }
}
