/*
 * Maps a home tab type to its page fragment: -1 gives HotFragment, 16 RecommendFragment, 42
 * CityChannelFragment, and every other type ChannelFragment, each built by its newInstance with
 * the type. HomeFragment calls it only for types with no existing fragment and casts the result to
 * BaseHomeFragment.
 */
package com.galmeto.meshow.main.homeFrag;

import android.support.v4.app.Fragment;

import com.galmeto.meshow.main.homeFrag.fragment.ChannelFragment;
import com.galmeto.meshow.main.homeFrag.fragment.CityChannelFragment;
import com.galmeto.meshow.main.homeFrag.fragment.HotFragment;
import com.galmeto.meshow.main.homeFrag.fragment.RecommendFragment;

public class HomeFragmentFactory {
    /**
     * The default branch covers every other type, so the result is never null.
     */
    public static Fragment createTabFragment(int type) {
        Fragment fragment = null;
        switch (type) {
            case -1:
                fragment = HotFragment.newInstance(type);
                break;
            case 16:
                fragment = RecommendFragment.newInstance(type);
                break;
            case 42:
                fragment = CityChannelFragment.newInstance(type);
                break;
            default:
                fragment = ChannelFragment.newInstance(type);
                break;
        }
        return fragment;
    }
}
