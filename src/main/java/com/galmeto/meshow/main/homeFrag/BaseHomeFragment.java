/*
 * Base of the home pager's channel pages. Subclasses build the view through the two-argument
 * onCreateView and setupView, and fetch through loadData. This class makes the model on first use,
 * passes the pager's current-page changes and the list's scroll states to the HomeStateListener,
 * and turns load results into the loading, empty, failure and list views. Views are looked up in
 * the root kept from onCreateView, so every view helper does nothing until that view exists.
 */
package com.galmeto.meshow.main.homeFrag;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.BannerInfo;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.main.homeFrag.adapter.LoadMoreAdapter;
import com.galmeto.meshow.main.homeFrag.adapter.RoomGridAdapter;
import com.galmeto.meshow.main.homeFrag.i.BaseView;
import com.galmeto.meshow.main.homeFrag.m.BaseModel;
import com.galmeto.meshow.main.liveroom.PullToRefresh;
import com.galmeto.pdb.R;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

/**
 * A page of the home pager: one channel's room list, loaded by its model (the class named by the
 * page's type argument, made on first use). The page's channel id (tabType) comes with its
 * arguments ("key_chanel"). Its list tells the home screen when the user starts and stops
 * scrolling (onFirstShow, onRefreshRequested), the page when it becomes the pager's current one
 * (onVisible); a tap on a room opens it, a tap on a banner opens its page.
 */
public abstract class BaseHomeFragment<T extends BaseModel> extends Fragment implements BaseView {
    private static final String TAG = "BaseHomeFragment";

    /**
     * Set together with tabType from the "key_chanel" argument; it is also the id the log lines
     * report.
     */
    protected int channelId;
    public int tabType;
    protected final Handler handler = new Handler(Looper.getMainLooper());
    protected HomeFragment.HomeStateListener listener;
    protected PullToRefresh.UpdateHandle refreshHandle;
    private View rootView;
    private T model;
    /**
     * Whether this page was last told it is the pager's current one; setMenuVisibility compares
     * against it so that only changes pass on.
     */
    private boolean presenting;

    /**
     * Null rooms are ignored; any other room is opened through CommonUtils with the fragment's
     * activity.
     */
    protected final RoomGridAdapter.OnItemClickListener<NearbyActor> itemListener = new RoomGridAdapter.OnItemClickListener<NearbyActor>() {
        @Override
        public void onItemClick(NearbyActor room, int position) {
            if (room != null) {
                CommonUtils.enterRoom(getActivity(), room);
            }
        }
    };

    /**
     * Only views whose tag is a BannerInfo react; the banner's name and linkUrl are passed on, and
     * the three numeric arguments are zero.
     */
    protected final View.OnClickListener actionListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v.getTag() instanceof BannerInfo) {
                BannerInfo banner = (BannerInfo) v.getTag();
                CommonUtils.openWebPage(getActivity(), 0, 0, 0, banner.name, banner.linkUrl);
            }
        }
    };

    protected abstract View onCreateView(LayoutInflater inflater, ViewGroup container);

    /** The activity; the support library's Fragment here has no getContext of its own. */
    public Context getContext() {
        return getActivity();
    }

    public abstract ListView getListView();

    protected abstract void loadData(boolean manual);

    public void clearData() {
    }

    @Override
    public void setArguments(Bundle args) {
        super.setArguments(args);
        // A missing key keeps the current channelId, e.g. 0 for a new page; a null bundle leaves
        // both ids as they are.
        if (args != null) {
            channelId = tabType = args.getInt("key_chanel", channelId);
        }
    }

    public void setListener(HomeFragment.HomeStateListener listener) {
        this.listener = listener;
    }

    public void setUpdateHandle(PullToRefresh.UpdateHandle handle) {
        this.refreshHandle = handle;
    }

    @SuppressWarnings("unchecked")
    protected T getModel() {
        // Made once, then cached. The walk goes up from the concrete class to the first
        // parameterized superclass, and that superclass's first type argument is created by its
        // no-argument constructor. For example, a page declared as extending BaseHomeFragment<M>
        // gets a new M.
        if (model == null) {
            Type type = getClass().getGenericSuperclass();
            while (!(type instanceof ParameterizedType)) {
                type = ((Class<?>) type).getGenericSuperclass();
            }
            try {
                // Any failure here becomes an IllegalStateException that names the page class.
                // This covers an abstract model, no accessible no-argument constructor, or a type
                // argument that is not a plain Class, whose cast fails inside the try.
                model = ((Class<T>) ((ParameterizedType) type).getActualTypeArguments()[0]).newInstance();
            } catch (Exception e) {
                throw new IllegalStateException("no model for " + getClass().getName(), e);
            }
            // The model gets this view and the activity before its first use; getActivity is null
            // while the page is not attached.
            model.setView(this);
            model.setContext(getActivity());
        }
        return model;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The root is stored before setupView runs, so findView already works inside setupView.
        rootView = onCreateView(inflater, container);
        setupView(rootView, savedInstanceState);
        return rootView;
    }

    public void setupView(View root, Bundle savedInstanceState) {
    }

    protected View findView(int id) {
        return rootView == null ? null : rootView.findViewById(id);
    }

    /** The pager's current page is told true, the one it leaves false. */
    @Override
    public void setMenuVisibility(boolean menuVisible) {
        super.setMenuVisibility(menuVisible);
        // Only a change from the stored state passes on, and repeated calls with the same value do
        // nothing. This depends on onTabChanged storing the new state, so overrides of
        // onTabChanged must call super.
        if (menuVisible != presenting) {
            onTabChanged(menuVisible);
            // The listener hears onVisible only when the page becomes current, not when it stops
            // being current.
            if (menuVisible && listener != null) {
                listener.onVisible();
            }
        }
    }

    public void onTabChanged(boolean isPresentingPage) {
        presenting = isPresentingPage;
    }

    public void onVisibilityChanged(boolean isVisible) {
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming and hide/show both end in onVisibilityChanged: true on resume, and the opposite
        // of hidden otherwise.
        onVisibilityChanged(true);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        onVisibilityChanged(!hidden);
    }

    @Override
    public void onDetach() {
        super.onDetach();
        if (listener != null) {
            listener.onDetach();
        }
    }

    /** The page is shown again from its tab: back to the list's top. */
    public void onShow() {
        if (getListView() != null) {
            getListView().setSelection(0);
        }
    }

    /** A reload the user asked for. */
    public void onRefresh() {
        loadData(true);
    }

    protected void bindListView(ListView listView) {
        // SCROLL_STATE_IDLE calls onRefreshRequested, while touch scrolling and flinging both call
        // onFirstShow. Nothing is sent while no listener is set.
        listView.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(AbsListView view, int state) {
                if (listener == null) {
                    return;
                }
                if (state == SCROLL_STATE_IDLE) {
                    listener.onRefreshRequested();
                } else {
                    listener.onFirstShow();
                }
            }

            @Override
            public void onScroll(AbsListView view, int first, int visible, int total) {
            }
        });
    }

    public void showLoading() {
        setVisible(R.id.home_list_loading, true);
    }

    public void hideLoading() {
        setVisible(R.id.home_list_loading, false);
    }

    /** The first page is empty: the list gives way to the empty text. */
    public void showEmpty() {
        showState(R.string.kk_home_list_empty);
    }

    public void finishLoading() {
        hideLoading();
        finishRefresh();
    }

    public void finishRefresh() {
        // Ends a running pull update; does nothing unless the view with id refresh_root is a
        // PullToRefresh.
        View refresh = findView(R.id.refresh_root);
        if (refresh instanceof PullToRefresh) {
            ((PullToRefresh) refresh).onRefreshComplete();
        }
    }

    public void onLoadSucceeded(boolean loadMore) {
        // Hides the empty/failure text and shows the list again, then tells a LoadMoreAdapter that
        // the page succeeded.
        setVisible(R.id.home_list_empty, false);
        if (getListView() != null) {
            getListView().setVisibility(View.VISIBLE);
        }
        finishPage(true);
    }

    /** A first page that failed shows the failure in place of the list; a next page, as a toast. */
    public void onLoadFailed(boolean loadMore) {
        // Loading and the pull end first, then the load-more footer hears of the failure, and only
        // then is the message chosen.
        finishLoading();
        finishPage(false);
        if (loadMore) {
            CommonUtils.showToast(getActivity(), R.string.kk_load_failed);
        } else {
            showState(R.string.kk_load_failed);
        }
    }

    public void onTagsLoadFailed() {
        Logger.info(TAG, "banners of " + channelId + " not loaded");
    }

    public void onRankLoadFailed() {
        Logger.info(TAG, "ranks of " + channelId + " not loaded");
    }

    private void finishPage(boolean success) {
        // Only a LoadMoreAdapter that getAdapter returns directly is told; when a ListView has
        // headers or footers, getAdapter returns its wrapper instead.
        ListAdapter adapter = getListView() == null ? null : getListView().getAdapter();
        if (adapter instanceof LoadMoreAdapter) {
            ((LoadMoreAdapter) adapter).finishRefresh(success);
        }
    }

    private void showState(int textRes) {
        finishLoading();
        // The text shows only if home_list_empty is a TextView; otherwise the list stays visible
        // and only the loading and the pull end.
        View empty = findView(R.id.home_list_empty);
        if (empty instanceof TextView) {
            ((TextView) empty).setText(textRes);
            empty.setVisibility(View.VISIBLE);
            if (getListView() != null) {
                getListView().setVisibility(View.GONE);
            }
        }
    }

    private void setVisible(int id, boolean visible) {
        View v = findView(id);
        if (v != null) {
            // Hidden means GONE, so the view takes no layout space.
            v.setVisibility(visible ? View.VISIBLE : View.GONE);
        }
    }
}
