/*
 * Shows the hot tab: a plain ListView fed by a HomeListAdapter2, with HotModel loading the hot
 * rooms, categories and tags. setupView connects the adapter to the list and to the base item and
 * action listeners, then starts the first load. Model results come back through updateChannels,
 * updateItems and updateList, which add to the adapter and end the loading or refresh state.
 * Visibility and tab changes reach the adapter, and pending handler work is dropped on destroy.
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
import com.galmeto.kkcommon.struct.WeekStarRank;
import com.galmeto.meshow.main.homeFrag.BaseHomeFragment;
import com.galmeto.meshow.main.homeFrag.adapter.HomeListAdapter2;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.i.HotInterface;
import com.galmeto.meshow.main.homeFrag.m.HotModel;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public class HotFragment extends BaseHomeFragment<HotModel> implements HotInterface.HotView {
    private ListView listView;
    private HomeListAdapter2 adapter;


    public static BaseHomeFragment newInstance(int channelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channelId);
        HotFragment fragment = new HotFragment();
        fragment.channelId = channelId;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup query) {
        return inflater.inflate(R.layout.kk_home_551_hot, null);
    }

    @Override
    public void setupView(View root, @Nullable Bundle savedInstanceState) {
        super.setupView(root, savedInstanceState);
        initViews();
    }

    private void initViews() {
        listView = (ListView) findView(R.id.hot_list_view);
        // The adapter receives the list view itself as well as the context.
        adapter = new HomeListAdapter2(getContext(), listView);
        adapter.setItemListener(itemListener);
        // Next pages are loaded with more=true; the first load asks for page 0 with more=false.
        adapter.setPageListener(new LoadMoreAdapter.PageLoadListener() {
            @Override
            public void onLoadNextPage(int nextPage) {
                getModel().loadHotRooms(true, nextPage);
            }
        });
        adapter.setActionListener(actionListener);
        listView.setAdapter(adapter);
        listView.setVisibility(View.VISIBLE);
        bindListView(listView);
        loadData(false);
    }

    @Override
    public ListView getListView() {
        return listView;
    }

    @Override
    public void loadData(boolean manual) {
        // Only a non-manual load shows the loading indicator; rooms, categories and tags are all
        // requested on every load.
        if (!manual)
            showLoading();

        getModel().loadHotRooms(false, 0);
        getModel().loadHotCategories();
        getModel().loadHotTags();
    }

    public void updateChannels(int page, ArrayList<NearbyActor> datas, ArrayList<NearbyActor> cover) {
        // The page, rooms, the fixed count argument 4 and the cover list are passed straight to
        // the adapter; room pages end the loading state.
        adapter.appendRoomListWithCount(page, datas, 4, cover);
        finishLoading();
    }

    /**
     * Banners and rank columns end the refresh state rather than the loading state.
     */
    public void updateItems(ArrayList<BannerInfo> items) {
        adapter.appendAdData(items);
        finishRefresh();
    }

    public void updateList(int type, List<WeekStarRank> items) {
        adapter.addRankColumn(type, items);
        finishRefresh();
    }

    public void clearData() {
    }

    public void reload() {
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // removeCallbacksAndMessages(null) drops every pending Runnable and message on the
        // handler, so none of them run after the fragment is destroyed.
        handler.removeCallbacksAndMessages(null);
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
        if (adapter != null)
            adapter.resetState();
        super.onVisibilityChanged(isVisible);
    }

    @Override
    public void onTabChanged(boolean isPresentingPage) {
        // Here the adapter is updated before the base handles the tab change, the reverse of the
        // order in ChannelListFragment.
        if (adapter != null)
            adapter.setPresenting(isPresentingPage);
        super.onTabChanged(isPresentingPage);
    }

}
