/*
 * Drives the PK rank screen inside a given root view. It wires the title bar, the integral-rule
 * link, a paged ranking list with pull-to-refresh and load-more, and a header with the signed-in
 * user's own rank. The page and loadFinished fields hold the paging position, which loadFirstPage,
 * loadNextPage, requestRanks and reset all share. The refresh listener, its timeout and
 * finishRefresh share refreshState. Ranking pages come from LadderChartTask and the own rank from
 * UserRankTask; both are queued on TaskManager and handled in their callbacks. The constructor
 * runs initViews, and reload and showMyRank use the views found there.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.KKCommonApplication;
import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.server.ServerUrl;
import com.galmeto.kkcommon.parser.LadderChartParser;
import com.galmeto.kkcommon.net.parser.impl.UserRankParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.impl.LadderChartTask;
import com.galmeto.kkcommon.net.task.impl.UserRankTask;
import com.galmeto.kkcommon.struct.RankMatchInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.CircleImageView;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;

public class PKRankView {

    /**
     * Entries requested per page; a page shorter than this marks the end of the list.
     */
    private static final int PAGE_SIZE = 10;

    private RelativeLayout myRankLayout;
    private TextView rankingText;
    private CircleImageView portraitImage;
    private TextView nameText;
    private TextView integralText;
    private ImageView danImage;


    private IRecyclerView recyclerView;
    private PKRankAdapter adapter;
    private TextView emptyView;
    private AnimProgressBar progressBar;

    /**
     * The 1-based page last requested; loadNextPage never raises it past 5.
     */
    private int page = 1;
    /**
     * Set once the server returns a short page or the page cap is reached. It blocks further
     * loadNextPage requests until loadFirstPage or reset clears it.
     */
    private boolean loadFinished = false;

    private View rootView;
    private Context context;
    private OnRankUserClickListener userClickListener;

    public PKRankView(Context context, View rootView){
        this.rootView = rootView;
        this.context = context;
        initViews();
    }

    public void setUserClickListener(OnRankUserClickListener listener){
        this.userClickListener = listener;
    }

    public void reload(){
        loadFirstPage();
    }

    /**
     * Holds refreshing only between a pull-to-refresh and either finishRefresh or the 5-second
     * timeout.
     */
    RefreshState refreshState = RefreshState.none;

    private void finishRefresh(){
        // Runs after a successful, non-empty first page. It hides the loader and the empty text,
        // and stops the refresh spinner only while a pull-to-refresh is in progress; this also
        // keeps the timeout from showing its toast later.
        progressBar.hideLoading();
        emptyView.setVisibility(View.GONE);
        if (refreshState == RefreshState.refreshing){
            refreshState = RefreshState.none;
            recyclerView.setRefreshing(false);
        }
    }

    /**
     * Used when the first page succeeds with no entries.
     */
    public void showEmpty(){
        progressBar.hideLoading();
        emptyView.setVisibility(View.VISIBLE);
    }

    public void showMyRank(RankMatchInfo myrank){
        // A null entry means the caller had none, so the rank is fetched. Otherwise it is bound at
        // once with no request.
        if (myrank == null){
            requestMyRank();
        }else {
            bindMyRank(myrank);
        }
    }


    public interface OnRankUserClickListener{
        void onUserClick(RankMatchInfo user);
    }

    private View findView(int resId){
        // Lookups are made against the root view passed to the constructor, not against an
        // activity.
        return rootView != null ? rootView.findViewById(resId) : null;
    }

    private void initViews(){
        if (rootView != null){
            //标题
            TextView title = (TextView) findView(R.id.kk_title_text);
            title.setText(context.getString(R.string.kk_pk_rank));

            //积分规则
            TextView right = (TextView) findView(R.id.right_bt_text);
            right.setText(context.getString(R.string.kk_pk_rank_integral_rule));
            right.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    //展示积分规则H5
                    try {
                        // The web view activity is resolved by class name at run time. If it is
                        // not present, the exception is printed and the tap does nothing.
                        Intent intent = new Intent(context, Class.forName("com.galmeto.meshow.ActionWebview"));
                        intent.putExtra("ActionWebview.url", ServerUrl.PK_RANK_INTEGRAL_RULE.getUrl());
                        intent.putExtra("ActionWebview.title", context.getString(R.string.kk_pk_rank_integral_rule));
                        context.startActivity(intent);
                    } catch (ClassNotFoundException e) {
                        e.printStackTrace();
                    }
                }
            });

            emptyView = (TextView) findView(R.id.pk_rank_empty_tv);
            emptyView.setVisibility(View.GONE);
            progressBar = (AnimProgressBar) findView(R.id.loading_progress);
            progressBar.setRetryClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyView.setVisibility(View.GONE);
                    progressBar.showLoading();
                    loadFirstPage();
                }
            });
            //列表
            recyclerView = (IRecyclerView) findView(R.id.pk_rank_rv);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
            recyclerView.setOnRefreshListener(new OnRefreshListener() {
                @Override
                public void onRefresh() {
                    // A refresh reloads page 1 and then marks refreshState, so finishRefresh can
                    // stop the spinner. The handler posted on the main looper stops it after 5 *
                    // 1000 = 5000 ms with a no-network toast if no non-empty first page has
                    // arrived by then.
                    loadFirstPage();
                    refreshState = RefreshState.refreshing;
                    //强制五秒后结束刷新
                    new Handler(context.getMainLooper()).postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            if (refreshState == RefreshState.refreshing){
                                refreshState = RefreshState.none;
                                recyclerView.setRefreshing(false);
                                CommonUtils.showToast(context, R.string.kk_home_error_no_network);
                            }
                        }
                    }, 5 * 1000);
                }
            });
            KKRefreshHeaderView refreshHeaderView = new KKRefreshHeaderView(context);
            // The refresh header is full width and 80 dp tall, converted to pixels by
            // CommonUtils.dp2px.
            refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(80f)));
            recyclerView.setRefreshHeaderView(refreshHeaderView);
            recyclerView.setRefreshEnabled(true);

            recyclerView.setLoadMoreEnabled(true);
            // This footer layout is swapped for an empty View when paging ends; loadFirstPage and
            // reset put it back.
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
            recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
                @Override
                public void onLoadMore() {
                    loadNextPage();
                }
            });
            recyclerView.setLayoutManager(new LinearLayoutManager(context));
            adapter = new PKRankAdapter(context);
            adapter.setOnItemClickListener(new PKRankAdapter.OnRankItemClickListener() {
                @Override
                public void onItemClick(RankMatchInfo user) {
                    // Adapter taps go to whichever listener is set at the moment of the tap, so
                    // setUserClickListener works whether it is called before or after reload.
                    if (userClickListener != null){
                        userClickListener.onUserClick(user);
                    }
                }
            });
            recyclerView.setIAdapter(adapter);

            //我的排名
            myRankLayout = (RelativeLayout) findView(R.id.my_rank_rl);
            // The own-rank header shows only for a signed-in user; requestMyRank makes the same
            // check before asking the server.
            if (AppConfig.getInstance().isLogin()) {
                myRankLayout.setVisibility(View.VISIBLE);
            }else{
                myRankLayout.setVisibility(View.GONE);
            }
            rankingText = (TextView) findView(R.id.ranking_tv);
            portraitImage = (CircleImageView) findView(R.id.portrait_img);
            // The header portrait draws its background, unlike the list rows.
            portraitImage.setDrawBackground(true);
            nameText = (TextView) findView(R.id.name_tv);
            integralText = (TextView) findView(R.id.integral_tv);
            danImage = (ImageView) findView(R.id.game_dan_img);
            danImage.setVisibility(View.INVISIBLE);
        }
    }

    private void loadFirstPage(){
        // Returns paging to page 1 and re-enables load-more with its footer, since an earlier
        // short page or the page cap may have turned it off.
        loadFinished = false;
        page = 1;
        recyclerView.setLoadMoreEnabled(true);
        recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        requestRanks(page, PAGE_SIZE);
    }

    private void loadNextPage(){
        if (!loadFinished){
            // At most five pages are fetched. From page 4 the next call asks for page 5, and the
            // call after that ends paging, which caps the list at 5 × 10 = 50 entries.
            if (page < 5){
                page++;
                requestRanks(page, PAGE_SIZE);
            }else {
                loadFinished = true;
                recyclerView.setLoadMoreEnabled(false);
                recyclerView.setLoadMoreFooterView(new View(context));
            }
        }
    }

    /**
     * Fills the own-rank header from one entry. Placings above 99 get a plus, and no placing with
     * no matches shows "--", but unlike the list rows, ranks 1 to 3 stay as text. An empty
     * nickname leaves the current name text in place.
     */
    public void bindMyRank(RankMatchInfo match){
        //排行榜名次（超过99名时名次后加+）
        if (match.ranking > 99){
            rankingText.setText(String.valueOf((match.ranking) + "+"));
        }else {
            if (match.ranking == 0 && match.matchCount == 0){
                rankingText.setText("--");
            }else {
                rankingText.setText(String.valueOf(match.ranking));
            }
        }

        if (match.gender == 1){
            portraitImage.setImageResource(R.drawable.kk_head_avatar_men);
        }else {
            portraitImage.setImageResource(R.drawable.kk_head_avatar_women);
        }
        if (!TextUtils.isEmpty(match.portraitUrl)) {
            Glide.with(KKCommonApplication.getInstance())
                    .load(match.portraitUrl)
                    .asBitmap()
                    .placeholder(match.gender == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_head_avatar_women)
                    .error(match.gender == 1 ? R.drawable.kk_head_avatar_men : R.drawable.kk_head_avatar_women)
                    .into(portraitImage);
        }
        if (!TextUtils.isEmpty(match.nickname)){
            nameText.setText(CommonUtils.truncateText(match.nickname, 7));
        }
        // The integral is formatted by CommonUtils.formatNumber and placed into the kk_pk_rnak_fen
        // string.
        integralText.setText(context.getString(R.string.kk_pk_rnak_fen, CommonUtils.formatNumber(Long.valueOf(match.integral))));
        //段位
        if (match.gameDan > 0){
            danImage.setVisibility(View.VISIBLE);
            danImage.setBackgroundResource(CommonUtils.getGameDanIcon(match.gameDan, 2));
        }else {
            danImage.setVisibility(View.INVISIBLE);
        }
    }

    private void requestRanks(final int page, int pageSize){
        // Any page but 1 counts as load-more. Its entries are appended instead of replacing the
        // list, and it never shows the empty or retry state.
        final boolean loadMore = page != 1;
        TaskManager.getInstance().addTask(new LadderChartTask(context, page, pageSize, new Callback2<LadderChartParser>() {
            @Override
            public void onResult(LadderChartParser responce) throws Exception {
                if (responce.isSuccess()){
                    // A null list, or one shorter than PAGE_SIZE, ends paging; e.g. 7 entries on
                    // page 2 remove the load-more footer and stop loadNextPage.
                    if (responce.rankList == null || responce.rankList.size() < PAGE_SIZE){
                        loadFinished = true;
                        recyclerView.setLoadMoreEnabled(false);
                        recyclerView.setLoadMoreFooterView(new View(context));
                    }
                    if (adapter != null){
                        if (loadMore){
                            adapter.appendItems(responce.rankList);
                        }else {
                            adapter.setItems(responce.rankList);
                            if (responce.rankList == null || responce.rankList.size() == 0){
                                showEmpty();
                            }else {
                                finishRefresh();
                            }
                        }
                    }
                } else if (!loadMore && refreshState != RefreshState.refreshing){
                    // A failed first load offers the retry; a failed refresh ends by the timeout.
                    emptyView.setVisibility(View.GONE);
                    progressBar.showRetry();
                }
            }
        }));
    }

    /**
     * Skipped when nobody is signed in. A failed reply, or one for another user id, leaves the
     * header as it is.
     */
    private void requestMyRank(){
        if (AppConfig.getInstance().isLogin()){
            TaskManager.getInstance().addTask(new UserRankTask(context, AppConfig.getInstance().getUserId(), new Callback2<UserRankParser>() {
                @Override
                public void onResult(UserRankParser responce) throws Exception {
                    if (responce.isSuccess()){
                        //是否当前用户
                        if (responce.rankInfo != null && responce.rankInfo.userId == AppConfig.getInstance().getUserId()){
                            bindMyRank(responce.rankInfo);
                        }
                    }
                }
            }));
        }
    }

    enum RefreshState{
        none, refreshing
    }

    /**
     * Empty hooks that PKRankActivity calls from its own onResume and onPause.
     */
    public void onResume(){

    }

    public void onPause(){

    }

    /**
     * Called from PKRankActivity.onDestroy. It returns paging to page 1, re-enables load-more and
     * empties the list, but leaves the refresh state and the header unchanged.
     */
    public void reset(){
        page = 1;
        loadFinished = false;
        if (recyclerView != null){
            recyclerView.setLoadMoreEnabled(true);
            recyclerView.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
        }
        if (adapter != null){
            adapter.clearItems();
        }
    }
}
