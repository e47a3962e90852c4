/*
 * Hosts the PK rank screen: it reads the caller's own rank entry from the intent, builds a
 * PKRankView over the inflated layout, sends row taps to the user profile, and passes resume,
 * pause and destroy on to the view.
 */
package com.galmeto.kkcommon.room.pkrank;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;

import com.galmeto.kkcommon.R;
import com.galmeto.kkcommon.activity.BaseActivity;
import com.galmeto.kkcommon.struct.RankMatchInfo;
import com.galmeto.kkcommon.util.CommonUtils;

public class PKRankActivity extends BaseActivity {

    private PKRankView pkRankView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.kk_pk_rank_layout);
        // Stays null when there is no intent or no "my_rank_match_info" extra; showMyRank then
        // fetches the rank from the server instead.
        RankMatchInfo myRankInfo = null;
        if (getIntent() != null){
            myRankInfo = (RankMatchInfo) getIntent().getSerializableExtra("my_rank_match_info");
        }
        pkRankView = new PKRankView(this, findViewById(R.id.rootview));
        pkRankView.setUserClickListener(new PKRankView.OnRankUserClickListener() {
            @Override
            public void onUserClick(RankMatchInfo user) {
                // Rows with a null entry are ignored; otherwise the profile opens from the entry's
                // userId and portraitUrl.
                if (user != null){
                    CommonUtils.openUserProfile(PKRankActivity.this, user.userId, false, false, user.portraitUrl, true);
                }
            }
        });
        pkRankView.reload();

        pkRankView.showMyRank(myRankInfo);
        //返回按钮
        ImageView back = (ImageView) findViewById(R.id.left_bt);
        back.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                PKRankActivity.this.finish();
            }
        });
    }


    @Override
    protected void onResume() {
        super.onResume();
        if(pkRankView != null){
            pkRankView.onResume();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        if(pkRankView != null){
            pkRankView.onPause();
        }
    }

    @Override
    protected void onDestroy() {
        // reset empties the list and returns paging to page 1.
        super.onDestroy();
        if(pkRankView != null){
            pkRankView.reset();
        }
    }
}
