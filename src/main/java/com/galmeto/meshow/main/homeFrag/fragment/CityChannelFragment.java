/*
 * Shows a city channel: the channel list driven by ChannelCityModel, which reloads page 0 of the
 * channel when a matching activity result arrives or when reloadChannels or initViews is called.
 */
package com.galmeto.meshow.main.homeFrag.fragment;

import android.content.Intent;
import android.os.Bundle;

import com.galmeto.bangim.common.log.LogUtil;
import com.galmeto.meshow.main.homeFrag.BaseHomeFragment;
import com.galmeto.meshow.main.homeFrag.m.ChannelCityModel;

public class CityChannelFragment extends ChannelListFragment<ChannelCityModel> {

    public static BaseHomeFragment newInstance(int channelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channelId);
        CityChannelFragment fragment = new CityChannelFragment();
        fragment.channelId = channelId;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        LogUtil.debug("dev", "onActivityResult city " + requestCode + "," + resultCode);
        // Only request code 11 together with result code 10 triggers the reload; unlike
        // reloadChannels, the model is not null-checked here.
        if (requestCode == 11 && resultCode == 10) {
            getModel().loadChannels(channelId, false, 0);
        }
    }

    /** The city changed: its rooms are loaded again (same as reloadChannels). */
    public void initViews() {
        // This public method is separate from the parent's private initViews, which setupView
        // still calls.
        reloadChannels();
    }

    public void reloadChannels() {
        if(getModel() != null)
            getModel().loadChannels(channelId, false, 0);
    }
}
