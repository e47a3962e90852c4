/*
 * Builds the plain channel tab: a ChannelListFragment driven by ChannelModel, created through
 * newInstance, which stores the channel id both in the field the list logic reads and in the
 * fragment arguments.
 */
package com.galmeto.meshow.main.homeFrag.fragment;

import android.os.Bundle;

import com.galmeto.meshow.main.homeFrag.BaseHomeFragment;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.main.homeFrag.m.ChannelModel;

public class ChannelFragment extends ChannelListFragment<ChannelModel> implements ChannelInterface.ChannelView {

    public static BaseHomeFragment newInstance(int channelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channelId);
        ChannelFragment fragment = new ChannelFragment();
        fragment.channelId = channelId;
        fragment.setArguments(bundle);
        return fragment;
    }


}
