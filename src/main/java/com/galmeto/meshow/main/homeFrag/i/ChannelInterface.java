/*
 * Defines the channel view type and the model contract that ChannelListFragment calls: loadTags
 * for a channel, and loadChannels with a paging flag and a page.
 */
package com.galmeto.meshow.main.homeFrag.i;

import com.galmeto.kkcommon.mvp.MvpView;
import com.galmeto.meshow.main.homeFrag.m.BaseModel;

public class ChannelInterface {
    public interface ChannelView extends BaseView {

    }

    public static abstract class IModel<V extends MvpView> extends BaseModel<V> {
        public abstract void loadTags(int channel);

        public abstract void loadChannels(int channel, boolean hasMore, int page);
    }

}
