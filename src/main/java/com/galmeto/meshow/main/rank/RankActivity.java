/*
 * TAB_IDS and TYPES are parallel arrays, so a tab's position picks its ranking type. showRank
 * records the type, marks the selected tab, swaps in the adapter for that type and asks
 * RankRequester for page 0. onPageData then fills the adapter that matches the recorded type and
 * shows the empty view for an empty page. Both adapters live for the whole screen and receive the
 * activity's resume and destroy calls.
 */
package com.galmeto.meshow.main.rank;

import android.os.Bundle;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.NearbyActor;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.main.playtogether.request.RankRequester;
import com.galmeto.meshow.main.playtogether.view.RankView;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The rankings, opened from the home list's week star row: four tabs (suns received, suns given,
 * actors, rich users), each a page of its ranking from the server. The star rankings (types 4
 * and 5) show in a StarRankAdapter, the others (0 and 1) in a RankAdapter.
 */
public class RankActivity extends BaseActivity implements RankView {
    private static final int[] TAB_IDS = {R.id.rank_tab_star_get, R.id.rank_tab_star_give, R.id.rank_tab_actor,
            R.id.rank_tab_rich};
    /**
     * Must stay in the same order as TAB_IDS. Types 4 and 5 use the star adapter; 0 and 1 use the
     * rank adapter.
     */
    private static final int[] TYPES = {4, 5, 0, 1};

    private ListView listView;
    private StarRankAdapter starAdapter;
    private RankAdapter rankAdapter;
    private RankRequester requester;
    private int type;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_rank_activity);
        listView = (ListView) findViewById(R.id.rank_list);
        starAdapter = new StarRankAdapter(this, 0);
        rankAdapter = new RankAdapter(this, 0);
        requester = new RankRequester();
        requester.attachView(this);
        for (int i = 0; i < TAB_IDS.length; i++) {
            final int tabType = TYPES[i];
            findViewById(TAB_IDS[i]).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    showRank(tabType);
                }
            });
        }
        findViewById(R.id.rank_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        // The screen opens on the first tab's type.
        showRank(4);
    }

    private void showRank(int type) {
        this.type = type;
        for (int i = 0; i < TAB_IDS.length; i++) {
            ((TextView) findViewById(TAB_IDS[i])).setSelected(TYPES[i] == type);
        }
        // The same type >= 4 test is used here and in onPageData to separate the star rankings
        // from the others.
        BaseAdapter adapter = type >= 4 ? starAdapter : rankAdapter;
        listView.setAdapter(adapter);
        requester.requestPage(type, 0);
    }

    @Override
    public void onPageData(List<NearbyActor> page) {
        // The page is copied into a new ArrayList, which is what the adapters take.
        ArrayList<NearbyActor> list = new ArrayList<NearbyActor>(page);
        // Routing uses the type of the latest showRank call. The page index passed is always 0,
        // matching requestPage(type, 0).
        if (type >= 4) {
            starAdapter.setRankList(list, type, 0);
        } else {
            rankAdapter.setRankList(list, type, 0);
        }
        findViewById(R.id.rank_empty).setVisibility(list.isEmpty() ? View.VISIBLE : View.GONE);
    }

    @Override
    public void onRequestFailed(long code) {
        CommonUtils.showToast(this, R.string.kk_load_failed);
    }

    @Override
    protected void onResume() {
        super.onResume();
        starAdapter.onResume();
        rankAdapter.onResume();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        requester.attachView(null);
        starAdapter.onDestroy();
        rankAdapter.onDestroy();
    }
}
