/*
 * Shows rooms in a two-column grid, loaded in pages through RoomListRequest, with pull-to-refresh
 * and load-more. onActivityCreated builds the views, binds the listeners and loads the first page,
 * in that order. It skips all three when onCreateView handed back a root that was already built,
 * so the earlier setup stays in place. Refresh and retry reset pageIndex to 0, so the next result
 * replaces the adapter's data. Load-more keeps pageIndex, so the next result is appended. Each
 * result's rooms are added to pageIndex, which is sent with the fixed page size of 20.
 */
package com.galmeto.meshow.dynamic;

import android.content.Context;
import android.graphics.Rect;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.parser.RoomListParser2;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.dynamic.adapter.DynamicAdapter;
import com.galmeto.meshow.room.sns.request.RoomListRequest;
import com.galmeto.meshow.room.struct.RoomColumn;
import com.galmeto.pdb.R;

public class DynamicListFragment extends Fragment {
    private IRecyclerView recyclerView;
    private DynamicAdapter dynamicAdapter;
    private AnimProgressBar progressBar;
    private int listType;
    /**
     * Counts rooms received so far, not pages: it grows by each successful result's size, for
     * example 0, then 20, then 40.
     */
    private int pageIndex;
    private final int pageSize = 20;
    private GridLayoutManager layoutManager;
    private View rootView;
    /**
     * True when onCreateView reused an existing root; onActivityCreated then returns early instead
     * of building a second adapter and set of listeners.
     */
    private boolean rootReused;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // A root still attached to an old parent must be detached before it is returned again. A
        // root with no parent is inflated anew, and rootReused stays false.
        if (rootView != null && rootView.getParent() != null) {
            ((ViewGroup) rootView.getParent()).removeView(rootView);
            rootReused = true;
        } else {
            rootView = inflater.inflate(R.layout.kk_tab_pk_layout, container, false);
            rootReused = false;
        }
        return rootView;
    }

    /**
     * Must run before bindListeners and reload, which use layoutManager, progressBar and
     * dynamicAdapter.
     */
    private void initViews() {
        recyclerView = rootView.findViewById(R.id.rv_list);
        dynamicAdapter = new DynamicAdapter(getContext());
        layoutManager = new GridLayoutManager(getContext(), 2);
        recyclerView.setIAdapter(dynamicAdapter);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setLayoutManager(layoutManager);
        progressBar = rootView.findViewById(R.id.loading_progress);
        KKRefreshHeaderView headerView = new KKRefreshHeaderView(getContext());
        headerView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(80.0F)));
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until the first full page arrives; loadDynamics turns it on.
        recyclerView.setLoadMoreEnabled(false);
    }

    private void bindListeners() {
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // The count comes from the RecyclerView's own adapter, not dynamicAdapter.
                // Positions 0, 1 and the last span both columns, and the rest take one. With 10
                // items, positions 2 to 8 take one column each. With no data, every position spans
                // both columns.
                int lastPosition = recyclerView.getAdapter().getItemCount() - 1;
                if (dynamicAdapter.getDataCount() <= 0)
                    return layoutManager.getSpanCount();
                if (position <= 1
                    || position >= lastPosition)
                    return layoutManager.getSpanCount();
                else
                    return 1;
            }
        });
        recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int position = parent.getChildLayoutPosition(view);
                // Even layout positions get 2.5dp on the right and odd ones 2.5dp on the left.
                // Nothing is added while there is no data, or for a view with no layout position
                // (-1).
                if (dynamicAdapter.getDataCount() > 0 && position >= 0) {
                    if (position % 2 == 0)
                        outRect.right = CommonUtils.dpToPx(2.5f);
                    else
                        outRect.left = CommonUtils.dpToPx(2.5f);
                }
            }
        });
        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pageIndex = 0;
                loadDynamics();
            }
        });
        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadDynamics();
            }
        });
        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadNextPage();
            }
        });
    }

    /**
     * Leaves pageIndex unchanged, so the request continues from the rooms already loaded and the
     * result is appended.
     */
    private void loadNextPage() {
        loadDynamics();
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // A reused root already has its adapter, listeners and data from the first time through.
        if (rootReused) return;
        int index = savedInstanceState != null ? savedInstanceState.getInt("position", 0) : 0;
        if (index > 0) {

        }
        initViews();
        bindListeners();
        reload();
    }

    @Override
    public void onResume() {
        super.onResume();
        Analytics.onEvent(getActivity(), "80", "99");
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * The append-or-replace choice reads pageIndex before it is advanced. Load-more is enabled
     * only when a full page of 20 comes back. With 13 rooms it is disabled and the no-more footer
     * is shown. With 0 rooms it is disabled, and the footer changes only if earlier rooms exist. A
     * failed result stops the refresh spinner, hides the list and shows the retry view.
     */
    private void loadDynamics() {
        TaskManager.getInstance().submit(new RoomListRequest(getContext(), new Callback2<RoomListParser2>() {
            @Override
            public void onResult(RoomListParser2 roomListParser2) {
                if (roomListParser2.isSuccess()) {
                    recyclerView.setRefreshing(false);
                    recyclerView.setVisibility(View.VISIBLE);
                    progressBar.finishLoading();
                    if (pageIndex > 0) {
                        dynamicAdapter.appendData(roomListParser2.getRooms());
                    } else {
                        dynamicAdapter.setData(roomListParser2.getRooms());
                    }
                    pageIndex += roomListParser2.getRooms().size();
                    if (roomListParser2.getRooms().size() <= 0) {
                        recyclerView.setLoadMoreEnabled(false);
                        if (pageIndex > 0)
                            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                    } else {
                        if (roomListParser2.getRooms().size() < pageSize) {
                            recyclerView.setLoadMoreEnabled(false);
                            recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
                        } else {
                            recyclerView.setLoadMoreEnabled(true);
                            recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
                        }
                    }
                } else {
                    recyclerView.setRefreshing(false);
                    progressBar.setRetryView(R.string.kk_load_failed);
                    progressBar.setVisibility(View.VISIBLE);
                    recyclerView.setVisibility(View.GONE);
                }
            }
        }, listType, RoomColumn.PayInfo.API, pageIndex, pageSize));
    }

    /** The activity; the support library's Fragment here has no getContext of its own. */
    public Context getContext() {
        return getActivity();
    }

    private void reload() {
        // Fixes the list type used both by the adapter and by every request, and starts again from
        // offset 0.
        listType = 1603;
        pageIndex = 0;
        dynamicAdapter.setListType(listType);
        loadDynamics();
    }


}
