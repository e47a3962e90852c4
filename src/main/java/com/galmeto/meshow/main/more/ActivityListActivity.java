/*
 * Shows a paged list of activities with pull-to-refresh and load-more. The page counter is the
 * shared state. loadFirstPage, refresh and retry set it to 1, load-more reuses it, and each
 * successful response advances it by one. Results from page 1 replace the adapter's contents, and
 * later pages are appended. Load-more is switched on only after a page arrives full.
 */
package com.galmeto.meshow.main.more;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.parser.GenericParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.room.sns.request.GetActivityListReq;
import com.galmeto.meshow.room.struct.ActivityBean;
import com.galmeto.pdb.R;

public class ActivityListActivity extends BaseActivity {

    private TextView titleText;
    private IRecyclerView recyclerView;
    private AnimProgressBar progressBar;

    private ActivityListAdapter activityAdapter;
    /**
     * Next page to request. It is 1 before the first load and is incremented only on success, so
     * after a failure the next load-more asks for the same page again.
     */
    private int page;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.kk_sing_rank_layout);

        initViews();
        initListeners();
        loadFirstPage();
    }

    private void initViews() {
        titleText = (TextView) findViewById(R.id.kk_title_text);
        titleText.setText(getString(R.string.kk_me_activity));

        recyclerView = (IRecyclerView) findViewById(R.id.rv_list);
        progressBar = (AnimProgressBar) findViewById(R.id.loading_progress);

        activityAdapter = new ActivityListAdapter(this);
        KKRefreshHeaderView headerView = new KKRefreshHeaderView(this);
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dpToPx(80));
        headerView.setLayoutParams(layoutParams);
        recyclerView.setRefreshHeaderView(headerView);
        recyclerView.setRefreshEnabled(true);
        // Load-more stays off until a response shows a full page.
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setIAdapter(activityAdapter);

    }

    private void initListeners() {
        findViewById(R.id.left_bt).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        recyclerView.setOnRefreshListener(new OnRefreshListener() {
            @Override
            public void onRefresh() {
                reloadFirstPage();
            }
        });

        recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
            @Override
            public void onLoadMore() {
                loadMore();
            }
        });

        progressBar.setRetryClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                reloadFirstPage();
            }
        });

    }

    /**
     * Pull-to-refresh and the retry button both restart from page 1, so the next result replaces
     * the list instead of appending to it.
     */
    private void reloadFirstPage() {
        page = 1;
        requestActivities();
    }

    private void loadMore() {
        requestActivities();
    }

    private void requestActivities() {
        // The current page is passed when the request is built. A change to page after submit does
        // not affect a request already in flight.
        TaskManager.getInstance().submit(new GetActivityListReq(this, page, new Callback2<GenericParser<ActivityBean>>() {
            @Override
            public void onResult(GenericParser<ActivityBean> genericParser) throws Exception {
                if (genericParser.isSuccess()) {
                    onActivitiesLoaded(genericParser.getData());
                } else {
                    onLoadError(genericParser.getCode());
                }
            }
        }));
    }

    private void loadFirstPage() {
        progressBar.setVisibility(View.VISIBLE);
        progressBar.startLoading();
        recyclerView.setVisibility(View.GONE);
        page = 1;
        requestActivities();
    }

    public void onActivitiesLoaded(ActivityBean activityBean) {
        recyclerView.setRefreshing(false);
        recyclerView.setVisibility(View.VISIBLE);
        progressBar.hideLoading();

        // Here page still holds the page that was requested: 1 replaces the list, anything higher
        // appends.
        if (page > 1) {
            activityAdapter.appendActivities(activityBean.getActivityList());
        } else {
            activityAdapter.setActivities(activityBean.getActivityList());
        }

        page++;

        if (activityBean.getActivityList().size() <= 0) {
            recyclerView.setLoadMoreEnabled(false);
            if (page > 1) {
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            }
        } else {
            // A page with fewer than 10 items is taken as the last one. For example, 10 items on
            // page 1 leave page at 2 with load-more on; 4 items on page 2 are appended, page
            // becomes 3 and the no-more footer is shown.
            if (activityBean.getActivityList().size() < 10) {
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_list_no_more);
            } else {
                recyclerView.setLoadMoreEnabled(true);
                recyclerView.setLoadMoreFooterView(R.layout.kk_play_loadmore);
            }
        }

    }

    /**
     * Any failure, including one on a later page, hides the whole list and shows the retry view.
     * Retry reloads from page 1.
     */
    public void onLoadError(long resultCode) {
        recyclerView.setRefreshing(false);
        progressBar.setRetryView(R.string.kk_load_failed);
        progressBar.setVisibility(View.VISIBLE);
        recyclerView.setVisibility(View.GONE);
    }

}
