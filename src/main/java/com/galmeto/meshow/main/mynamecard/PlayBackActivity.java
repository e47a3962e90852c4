/*
 * Lists a user's playbacks in a two-column grid, fetched 20 at a time through PlayBackListTask for
 * the user id in the launching intent. An offset of 0 starts over, on first load, pull-to-refresh
 * or retry, and clears the adapter when its result arrives; the adapter's load-more callback
 * advances loadOffset by 20 for the next page. The activity also registers with CallbackManager,
 * and onResult routes the results it delivers to adapter updates until onDestroy unregisters it
 * and releases the adapter.
 */
package com.galmeto.meshow.main.mynamecard;

import android.graphics.Rect;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;

import com.aspsine.irecyclerview.IRecyclerView;
import com.aspsine.irecyclerview.OnLoadMoreListener;
import com.aspsine.irecyclerview.OnRefreshListener;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.parser.BaseParser;
import com.galmeto.kkcommon.parser.CoinSettingParser;
import com.galmeto.kkcommon.parser.ResultHolder;
import com.galmeto.meshow.room.sns.httpparser.UserInfoParser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.CallbackManager;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.struct.CommentPayload;
import com.galmeto.kkcommon.struct.CommentMessage;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.widget.AnimProgressBar;
import com.galmeto.kkcommon.widget.KKRefreshHeaderView;
import com.galmeto.meshow.room.sns.httpparser.CommentLikeResponse;
import com.galmeto.meshow.room.sns.httpparser.CommentListResponse;
import com.galmeto.meshow.room.sns.request.PlayBackListTask;
import com.galmeto.pdb.R;

public class PlayBackActivity extends BaseActivity implements Callback2<BaseParser>{

	private long userId;
	private IRecyclerView recyclerView;
	private PlayBackAdapter adapter;
	/**
	 * Offset of the most recently requested page; reset to 0 by any offset-0 request and rolled
	 * back by 20 when a later page fails.
	 */
	private int loadOffset = 0;

	private AnimProgressBar progressBar;
	private String registerToken;
	/**
	 * Set once a page returns fewer than 20 items, blocking further load-more requests until the
	 * next offset-0 request.
	 */
	private boolean noMoreData = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.play_back_layout);
		// The token is kept so onDestroy can unregister.
		registerToken = CallbackManager.getInstance().register(this);

		if (getIntent() != null) {
			userId = getIntent().getLongExtra("key_userId", 0L);
		}
		// The title picks one of two fixed strings depending on whether the shown user is the
		// logged-in user; userId stays 0 when the extra is missing.
		initTitleBar(getResources().getString(R.string.kk_name_card_play_back,
				userId == AppConfig.getInstance().getUserId() ? "我" : "TA"));
		initViews();
		requestPlayBacks(0);
	}

	private void initViews() {

		progressBar = (AnimProgressBar) findViewById(R.id.loading_progress);
		// Retry hides the list, shows the spinner and starts over from offset 0.
		progressBar.setRetryClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				recyclerView.setVisibility(View.GONE);
				progressBar.showLoading();
				requestPlayBacks(0);
			}
		});

		recyclerView = (IRecyclerView) findViewById(R.id.recycler_view);
		recyclerView.setVisibility(View.VISIBLE);
		recyclerView.setOnRefreshListener(new OnRefreshListener() {
			@Override
			public void onRefresh() {
				requestPlayBacks(0);
				// Both the delayed check below and finishRefresh act only while the state is
				// refreshing, so whichever runs first ends the refresh animation.
				refreshState = RefreshState.refreshing;

				// stop the refresh animation if no result arrives in time
				new Handler(getMainLooper()).postDelayed(new Runnable() {

					@Override
					public void run() {
						if (refreshState == RefreshState.refreshing) {
							refreshState = RefreshState.none;
							recyclerView.setRefreshing(false);
							CommonUtils.showToast(PlayBackActivity.this,
									R.string.kk_home_error_no_network);
						}
					}
				}, 5000);
			}
		});
		KKRefreshHeaderView refreshHeaderView = new KKRefreshHeaderView(this);
		refreshHeaderView.setLayoutParams(new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, CommonUtils.dp2px(80f)));
		recyclerView.setRefreshHeaderView(refreshHeaderView);
		recyclerView.setRefreshEnabled(true);
		recyclerView.setLoadMoreEnabled(true);
		recyclerView
				.setLoadMoreFooterView(R.layout.kk_room_mem_item_loadmore);
		// The list's own load-more hook does nothing; paging is driven by the adapter's
		// LoadMoreListener below.
		recyclerView.setOnLoadMoreListener(new OnLoadMoreListener() {
			@Override
			public void onLoadMore() {
			}
		});
		recyclerView.setLayoutManager(new GridLayoutManager(this, 2));
		recyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

			@Override
			public void getItemOffsets(Rect outRect, View view,
									   RecyclerView parent, RecyclerView.State state) {
				// Even layout positions form the left column: 5 dp on the outer side and 2.5 dp
				// toward the middle, so the columns are 5 dp apart and 5 dp from each edge.
				if (parent.getChildLayoutPosition(view) % 2 == 0) {
					outRect.left = CommonUtils.dp2px(5f);
					outRect.right = CommonUtils.dp2px(2.5f);
				} else {
					outRect.left = CommonUtils.dp2px(2.5f);
					outRect.right = CommonUtils.dp2px(5f);
				}

			}
		});
		adapter = new PlayBackAdapter(this);
		adapter.setLoadMoreListener(new AdapterCallbacks.LoadMoreListener() {
			@Override
			public void onLoadMore(int itemsCount) {
				// A page is requested only once the adapter holds at least 10 items past the
				// current offset, so repeated calls with one count don't duplicate requests: after
				// a first page of 20, a call with 20 moves loadOffset to 20 and fetches it, and
				// another call with 20 fails 20 >= 30.
				if (!noMoreData && itemsCount >= loadOffset + 10) {
					loadOffset = loadOffset + 20;
					requestPlayBacks(loadOffset);
				}
			}
		});
		recyclerView.setIAdapter(adapter);

	}

	/**
	 * Hides the spinner, shows the list and ends a pull-to-refresh if one is in progress.
	 */
	private void finishRefresh() {
		progressBar.hideLoading();
		recyclerView.setVisibility(View.VISIBLE);
		if (refreshState == RefreshState.refreshing) {
			refreshState = RefreshState.none;
			recyclerView.setRefreshing(false);
		}
	}

	public void showLoadFailed() {
		progressBar.setRetryView(R.string.kk_load_failed);
		recyclerView.setVisibility(View.GONE);
	}

	private void requestPlayBacks(final int offset) {
		if (adapter != null) {
			// Starting from the beginning clears the end-of-data flag and the paging offset.
			if (offset == 0) {
				noMoreData = false;
				loadOffset = 0;
			}
			TaskManager.getInstance().addTask(new PlayBackListTask(this, userId, offset, 20, new Callback2<CommentListResponse>() {
				@Override
				public void onResult(CommentListResponse result) throws Exception {
					if (result.isSuccess()) {
						// Old items are cleared only once a first page succeeds, so a failed
						// refresh keeps what is shown.
						if (offset == 0) {
							finishRefresh();
							adapter.clear();
						}
						if (result.totalCount > 0) {
							if (result.getList() != null) {
								adapter.addItems(result.getList());
								// A short page is the last one: load-more is switched off and the
								// footer becomes the no-more layout.
								if (result.getList().size() < 20) {
									noMoreData = true;
									if (recyclerView != null) {
										recyclerView.setLoadMoreEnabled(false);
										recyclerView.setLoadMoreFooterView(R.layout.kk_dynamic_video_no_more);
									}
								}
							} else if (adapter.getItemCount() == 0) {
								showLoadFailed();
							}
						} else {
							recyclerView.setVisibility(View.GONE);
						}
					} else {
						// Rolls loadOffset back so the next load-more asks for the same page: a
						// failed request for 40 sets it to 20, and a later call with 40 items
						// passes 40 >= 30 and retries 40. No rollback happens if another request
						// has moved loadOffset since.
						if (offset > 0 && loadOffset == offset) {
							loadOffset = offset - 20;
						}
						if (adapter.getItemCount() == 0) {
							showLoadFailed();
						}
					}
				}
			}));
		}
	}

	enum RefreshState {
		none,
		refreshing
	}

	RefreshState refreshState = RefreshState.none;

	/**
	 * Parser type is tested before tag, so user info and coin setting results never reach the tag
	 * branches; each tag then maps to one adapter update, except the first, which reloads the list
	 * from offset 0.
	 */
	@Override
	public void onResult(BaseParser result) throws Exception {
		if (result instanceof UserInfoParser) {
			if (result.isSuccess()) {
				if (adapter != null) {
					adapter.onUserInfoUpdated();
				}
			}
		} else if (result instanceof CoinSettingParser) {
			if (result.isSuccess() && adapter != null) {
				adapter.onCoinSettingChanged();
			}
		} else if (result.getTag() == -65501) {
			requestPlayBacks(0);
		} else if (result.getTag() == -65518) {
			if (result instanceof ResultHolder) {
				CommentMessage commentMessage = (CommentMessage) ((ResultHolder) result).getData();
				if (commentMessage != null && adapter != null) {
					adapter.deleteComment(commentMessage);
				}
			}
		} else if (result.getTag() == -65519) {
			if (result instanceof ResultHolder) {
				CommentMessage deleteLikeMessage = (CommentMessage) ((ResultHolder) result).getData();
				if (deleteLikeMessage != null && adapter != null) {
					adapter.deleteLike(deleteLikeMessage);
				}
			}
		} else if (result.getTag() == 20006006) {

			if (result.isSuccess() && result.getExtra("NewsComment") instanceof CommentPayload) {
				CommentPayload newComment = (CommentPayload) result.getExtra
						("NewsComment");
				if (newComment != null && adapter != null) {
					adapter.addComment(newComment);
				}
			}
		} else if (result.getTag() == -65481) {
			if (result instanceof ResultHolder) {
				CommentMessage commentMessage = (CommentMessage) ((ResultHolder) result).getData();
				if (commentMessage != null && adapter != null) {
					adapter.addCommentMessage(commentMessage);
				}
			}
		} else if (result.getTag() == 20006026) {
			if (result.isSuccess()) {
				if (result instanceof CommentLikeResponse) {
					if(adapter != null) {
						adapter.onLike(((CommentLikeResponse) result).data);
					}

				}
			}
		} else if (result.getTag() == 20006027) {
			if (result.isSuccess()) {
				if (result instanceof CommentLikeResponse) {
					if(adapter != null){
						adapter.onDislike(((CommentLikeResponse) result).data);
					}

				}
			}
		}
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Unregistering stops CallbackManager from delivering results to the finished activity;
		// the adapter is released after it.
		if (registerToken != null) {
			CallbackManager.getInstance().unregister(registerToken);
		}
		if (adapter != null) {
			adapter.release();
		}
	}

}
