/*
 * Shows one channel's rooms in a pinned-section list fed by a HomeFeedAdapter, with the model of
 * type T doing the loading. setupView runs the base setup, then finds the list, attaches the
 * adapter, wires its listeners and starts the first load. Requests go out through getModel() with
 * channelId, and results come back into updateChannels and updateItems, which append to the
 * adapter. Visibility and tab changes are passed on to the adapter as well as to the base class.
 */
package com.galmeto.meshow.main.homeFrag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.meshow.main.homeFrag.BaseHomeFragment;
import com.galmeto.meshow.main.homeFrag.adapter.HomeFeedAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.ChannelInterface;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class ChannelListFragment<T  extends ChannelInterface.IModel> extends BaseHomeFragment<T> implements ChannelInterface.ChannelView {

    private PinnedSectionListView channelListView;

    private HomeFeedAdapter adapter;

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup query) {
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    @Override
    public void setupView(View root, @Nullable Bundle savedInstanceState) {
        // The base setup runs before initViews, which depends on findView and getModel.
        super.setupView(root, savedInstanceState);
        initViews();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        // The adapter is created only in initViews, so it can still be null if visibility changes
        // before the view is set up.
        if (adapter != null)
            adapter.resetState();
        super.onVisibilityChanged(isVisible);
    }

    @Override
    public void onTabChanged(boolean isPresentingPage) {
        super.onTabChanged(isPresentingPage);
        if (adapter != null)
            adapter.setPresenting(isPresentingPage);
    }

    private void initViews() {
        channelListView = (PinnedSectionListView) findView(R.id.channel_list_view);
        adapter = new HomeFeedAdapter(this.getContext());
        // The adapter gets the channel id before it is attached to the list.
        adapter.setChannelId(channelId);
        channelListView.setAdapter(adapter);
        bindListView(channelListView);
        adapter.setItemListener(itemListener);
        adapter.setActionListener(actionListener);
        // When the adapter asks for the next page, loadChannels runs with more=true and that page
        // number; the first page is always requested as page 0 with more=false.
        adapter.setPageListener(new LoadMoreAdapter.PageLoadListener() {
            @Override
            public void onLoadNextPage(int nextPage) {
                loadChannels(true, nextPage);
            }
        });

        // The first load is non-manual, so the loading state is shown.
        loadData(false);
    }

    @Override
    public ListView getListView() {
        return channelListView;
    }

    @Override
    protected void loadData(boolean manual) {
        // Only a non-manual load shows the loading indicator; both kinds fetch the tags and page 0
        // of the channel.
        if (!manual)
            showLoading();
        loadChannelTags();
        loadChannels(false, 0);
    }

    private void loadChannels(boolean more, int page) {
        getModel().loadChannels(channelId, more, page);
    }

    private void loadChannelTags() {
        getModel().loadTags(channelId);
    }

    public void clearData() {
    }

    /**
     * Appends a page of rooms with its cover list, and ends the loading state even when the
     * adapter is null.
     */
    public void updateChannels(int page, ArrayList<NearbyActor> datas, ArrayList<NearbyActor> cover) {
        if (adapter != null)
            adapter.appendRoomList(page, datas, cover);
        finishLoading();
    }

    /**
     * Unlike updateChannels, this does not call finishLoading.
     */
    public void updateItems(ArrayList<BannerInfo> items) {
        if (adapter != null)
            adapter.appendAdData(items);
    }
}
