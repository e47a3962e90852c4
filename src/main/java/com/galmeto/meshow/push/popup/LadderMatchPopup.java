/*
 * Shows the user's own PK record in a full-screen popup: a list of past matches under a header
 * with points, match count and win rate. showAt submits a request for the match list and shows the
 * popup at the bottom of the anchor's window, and the request's callback fills the adapter when it
 * succeeds. The header is filled separately through updateRecord, either straight from a
 * PkRankUser the caller already has or by requesting the current user's record. The views and the
 * adapter are set up once in the constructor, so later loads only swap data.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.aspsine.irecyclerview.IRecyclerView;
import com.galmeto.kkcommon.cfg.AppConfig;
import com.galmeto.kkcommon.parser.LadderMatchParser;
import com.galmeto.kkcommon.net.http.parser.UserRecordParser;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.MyRecordRequest;
import com.galmeto.kkcommon.net.task.request.UserRecordRequest;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.push.R;
import com.galmeto.meshow.push.adapter.ActivityListAdapter;

/**
 * 我的连麦PK记录
 */

public class LadderMatchPopup extends PopupWindow {

    private Context context;
    private View contentView;
    private IRecyclerView recyclerView;
    private ActivityListAdapter adapter;

    private TextView winningRateText;
    private TextView pkIntegralText;
    private TextView pkEventText;
    private View headerView;

    public LadderMatchPopup(Context context) {
        // The inflated layout becomes the content, full-screen in both directions, and the last
        // argument makes the window focusable.
        super(LayoutInflater.from(context).inflate(R.layout.kk_my_ladder_match_layout, null),
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT, true);
        this.context = context;
        contentView = getContentView();

        // initViews reads contentView, so it has to run after getContentView.
        initViews();
    }

    /**
     * Returns null when there is no content view instead of throwing.
     */
    private View findView(int id) {
        return contentView == null ? null : contentView.findViewById(id);
    }


    private void initViews() {
        if (contentView == null) {
            return;
        }

        ImageView close = (ImageView) findView(R.id.left_bt);
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        TextView title = (TextView) findView(R.id.kk_title_text);
        title.setText(context.getString(R.string.kk_pk_rank_my_record));

        recyclerView = (IRecyclerView) findView(R.id.match_recycler);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        // Refresh and load-more are off because the whole list comes from a single request.
        recyclerView.setRefreshEnabled(false);
        recyclerView.setLoadMoreEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        // createHeader also stores the header's text views, which bindRecord writes to.
        recyclerView.a(createHeader());

        // 列表
        adapter = new ActivityListAdapter(context);
        recyclerView.setIAdapter(adapter);
    }

    private View createHeader() {
        headerView = LayoutInflater.from(context).inflate(R.layout.kk_my_ladder_match_head, null);
        pkIntegralText = (TextView) headerView.findViewById(R.id.pk_integral_tv);
        pkEventText = (TextView) headerView.findViewById(R.id.pk_event_tv);
        winningRateText = (TextView) headerView.findViewById(R.id.pk_winning_rate_tv);
        return headerView;
    }


    /**
     * 加载我的PK记录
     */
    private void loadMyRecord() {
        TaskManager.getInstance().submit(new MyRecordRequest(context, new Callback2<LadderMatchParser>() {
            @Override
            public void onResult(LadderMatchParser result) throws Exception {
                // On failure the list keeps whatever data it already had.
                if (result.isSuccess()) {
                    if (adapter != null) {
                        adapter.setData(result.ladderRecords);
                    }
                }
            }
        }));
    }

    /**
     * A null user means the caller has no record at hand, so the current user's record is fetched;
     * otherwise the given record is shown at once.
     */
    public void updateRecord(PkRankUser user) {
        if (user == null) {
            loadUserRecord();
        } else {
            bindRecord(user);
        }
    }


    private void loadUserRecord() {
        TaskManager.getInstance().submit(new UserRecordRequest(context, AppConfig.getInstance().getUserId(), new Callback2<UserRecordParser>() {
            @Override
            public void onResult(UserRecordParser result) throws Exception {
                if (result.isSuccess() && result.record != null) {
                    // A record for any user other than the one logged in is dropped, so the header
                    // only ever shows the current user.
                    if (result.record.userId == AppConfig.getInstance().getUserId()) {
                        bindRecord(result.record);
                    }
                }
            }
        }));
    }

    private void bindRecord(PkRankUser user) {
        if (pkIntegralText != null) {
            // Points and match count go through formatNumber, while the win rate is shown as it is
            // with a percent sign, so 62 becomes "62%".
            pkIntegralText.setText(CommonUtils.formatNumber(Long.valueOf(user.pkIntegral)));
        }
        if (pkEventText != null) {
            pkEventText.setText(CommonUtils.formatNumber(Long.valueOf(user.pkEventCount)));
        }
        if (winningRateText != null) {
            winningRateText.setText(user.winningRate + "%");
        }
    }

    public void showAt(View anchor) {
        // The list is requested before showing, so the popup can appear with old or no entries
        // until the callback arrives.
        loadMyRecord();
        showAtLocation(anchor, Gravity.BOTTOM, 0, 0);
    }
}
