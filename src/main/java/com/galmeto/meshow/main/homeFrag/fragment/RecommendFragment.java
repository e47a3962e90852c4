/*
 * Shows the recommend tab: a pinned-section list fed by a RecommendAdapter inside a
 * pull-to-refresh layout, with RecommendModel doing the loading. It declares its own list and
 * adapter fields, so the parent's methods keep using the parent's private fields while this
 * class's overrides use these. Pull-to-refresh, paging and the first load all go through
 * loadChannels, which uses its useCache flag to choose between two model calls. Item clicks open
 * either an actor's info or the room, and onDataLoaded can enter the first recommended room once
 * when an application-wide flag asks for it.
 */
package com.galmeto.meshow.main.homeFrag.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.ChatTypes;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.net.task.command.Command;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.main.homeFrag.BaseHomeFragment;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RecommendAdapter;
import com.galmeto.meshow.main.homeFrag.i.RecommendInterface;
import com.galmeto.meshow.main.homeFrag.m.RecommendModel;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.meshow.room.source.RoomSource;
import com.galmeto.meshow.util.widget.PinnedSectionListView;
import com.galmeto.pdb.R;

import java.util.ArrayList;

public class RecommendFragment extends ChannelListFragment<RecommendModel> implements RecommendInterface.RecommendView {

    /**
     * Separate from the parent's field of the same name; getListView returns this one.
     */
    private PinnedSectionListView channelListView;

    private RecommendAdapter adapter;

    private PullToRefresh refreshLayout;

    public static BaseHomeFragment newInstance(int channelId) {
        Bundle bundle = new Bundle();
        bundle.putInt("key_chanel", channelId);
        RecommendFragment fragment = new RecommendFragment();
        fragment.channelId = channelId;
        fragment.setArguments(bundle);
        return fragment;
    }

    @Override
    protected View onCreateView(LayoutInflater inflater, ViewGroup query) {
        return inflater.inflate(R.layout.kk_home_551_channel, null);
    }

    @Override
    public void setupView(View root, @Nullable Bundle savedInstanceState) {
        // super.setupView also runs the parent's own view setup on the same layout, before this
        // class's initViews attaches the RecommendAdapter to the list.
        super.setupView(root, savedInstanceState);
        initViews();
    }

    @Override
    public void onVisibilityChanged(boolean isVisible) {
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
        refreshLayout = (PullToRefresh) findView(R.id.refresh_root);
        // A pull reloads page 0 directly through loadRecommendPage, asks for the extra rooms,
        // notifies refreshHandle if one is set and sends a command to the HomeFragment callback
        // target.
        refreshLayout.setUpdateHandle(new PullToRefresh.UpdateHandle() {
            @Override
            public void onUpdate() {
                loadChannels(false, 0, false);
                loadChannelTags();
                if (refreshHandle != null)
                    refreshHandle.onUpdate();
                CallbackManager.getInstance().sendCommand("HomeFragment", new Command() {
                    @Override
                    public int getCommandType() {
                        return -65431;
                    }
                });
            }

            @Override
            public void onPullStart() {
                // Pull start and end are only forwarded, and nothing happens when refreshHandle is
                // null.
                if (refreshHandle != null)
                    refreshHandle.onPullStart();
            }

            @Override
            public void onPullEnd() {
                if (refreshHandle != null)
                    refreshHandle.onPullEnd();
            }
        });
        channelListView = (PinnedSectionListView) findView(R.id.channel_list_view);
        adapter = new RecommendAdapter(this.getContext());
        adapter.setChannelId(channelId);
        channelListView.setAdapter(adapter);
        bindListView(channelListView);
        adapter.setItemListener(itemListener);
        adapter.setActionListener(actionListener);
        // Clicks from the adapter go to handleItemClick with the item and its position.
        adapter.setOnItemClickListener(new RecommendAdapter.OnItemClickListener() {
            @Override
            public void onItemClick(NearbyActor item, int position) {
                handleItemClick(item, position);
            }
        });
        // Next pages go to loadRecommendPage with more=true, never to the model's loadChannels.
        adapter.setPageListener(new LoadMoreAdapter.PageLoadListener() {
            @Override
            public void onLoadNextPage(int nextPage) {
                loadChannels(true, nextPage, false);
            }
        });
        loadData(false);
    }

    private void handleItemClick(NearbyActor actor, int position) {
        // A null item is ignored.
        if (actor == null)
            return;
        // liveStatus 0 opens the actor's info instead of a room; any other value enters the room.
        if (actor.liveStatus == 0) {
            CommonUtils.showActorInfo(getContext(), actor.userId, false, false, actor.roomSource, actor.getScreenType());
        } else {
            // These static values are set before enterRoom is called; the position is the one
            // passed in, which is 0 on the auto-enter path.
            AppPaths.stubFlag = 14;
            RoomSource.listPosition = position;
            CommonUtils.enterRoom(getContext(), actor);
            // Event names are built by string concatenation: for example, channelId 5 and position
            // 2 give "71165" and "7116012", and the channel and position are also sent as strings.
            Analytics.logEvent(getContext(), "7116" + channelId, "711601" + position, actor.roomId, "" + channelId, String.valueOf(position));
        }
    }

    @Override
    public ListView getListView() {
        return channelListView;
    }

    @Override
    protected void loadData(boolean manual) {
        // The first, non-manual load shows the loading state and goes through the model's
        // loadChannels, while a manual reload goes through loadRecommendPage; both then request
        // the extra rooms and the tags.
        if (!manual) {
            showLoading();
            loadChannels(false, 0, true);
        } else {
            loadChannels(false, 0, false);
        }
        loadChannelTags();
        loadTags();
    }

    /**
     * Calls the model's loadMoreRooms for the channel; tags are requested separately by loadTags.
     */
    private void loadChannelTags() {
        getModel().loadMoreRooms(channelId);
    }

    /**
     * useCache true calls the model's loadChannels and false calls loadRecommendPage, both with
     * the same channel, paging flag and page.
     */
    private void loadChannels(boolean more, int page, boolean useCache) {
        if (useCache)
            getModel().loadChannels(channelId, more, page);
        else
            getModel().loadRecommendPage(channelId, more, page);
    }

    private void loadTags() {
        getModel().loadTags(channelId);
    }

    @Override
    public void clearData() {
    }

    @Override
    public void updateChannels(int page, ArrayList<NearbyActor> datas, ArrayList<NearbyActor> cover) {
        if (adapter != null)
            adapter.appendRecommendRooms(page, datas, cover);
        finishLoading();
    }

    @Override
    public void updateItems(ArrayList<BannerInfo> items) {
        if (adapter != null)
            adapter.setBannerData(items);
    }

    /**
     * recommendList must not be null because its size is read first; an empty list skips
     * auto-entry but is still passed to the adapter.
     */
    public void onDataLoaded(ArrayList<NearbyActor> recommendList) {
        // Enter the first recommended room once when the auto-enter flag is set
        if (recommendList.size() > 0 && ((int) KKCommonApplication.getInstance().getIntExtra(ChatTypes.IntentKeys.autoInRoomKey)) == 1) {
            // The flag is set to 2 before entering, so later loads that read 2 do not enter again;
            // for example, a stored 1 enters the room at position 0 once, after which the flag
            // reads 2.
            KKCommonApplication.getInstance().putExtra(ChatTypes.IntentKeys.autoInRoomKey, 2);
            handleItemClick(recommendList.get(0), 0);
        }
        if (adapter != null)
            adapter.setRecommendList(recommendList);
        finishLoading();
    }
}
