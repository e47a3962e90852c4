/*
 * Declares the recommend view and a model base that inherits the channel model's loadTags and
 * loadChannels.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.mvp.MvpView;

public class RecommendInterface {
    public interface RecommendView extends BaseView {

    }

    public static abstract class IModel<V extends MvpView> extends ChannelInterface.IModel<V> {

    }
}
