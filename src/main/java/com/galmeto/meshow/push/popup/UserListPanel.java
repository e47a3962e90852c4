/*
 * Builds the PK menu on MenuPopup: first a hidden carousel line, then five items whose clicks go
 * straight to the listener. setCarousel fills and toggles that line. updateRank stores the place
 * that the ladder and rank clicks pass on. The clicks read it when they happen, so they get
 * whatever was set last, or null if updateRank never ran.
 */
package com.galmeto.meshow.push.popup;

import android.content.Context;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.galmeto.kkcommon.popup.MenuPopup;
import com.galmeto.kkcommon.struct.CarouselInfo;
import com.galmeto.kkcommon.struct.PkRankUser;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;

/**
 * The actor's PK panel at the bottom of the room: PK, dance match, dance practice, the ladder and
 * the PK rank, with the carousel room the actor's room is in.
 */
public class UserListPanel extends MenuPopup {

    public interface Listener {
        void onPkClick();

        void onDanceMatchClick();

        void onDancePracticeClick();

        void onLadderClick(PkRankUser ladderModel);

        void onRankClick(PkRankUser ranksModel);
    }

    private final Context context;
    private final TextView carouselView;
    private PkRankUser rank;
    private ArrayList<PkRankUser> ranks;

    /**
     * listener must not be null, since every item calls it without a check.
     */
    public UserListPanel(Context context, final Listener listener) {
        super(context);
        this.context = context;
        carouselView = new TextView(context);
        carouselView.setVisibility(View.GONE);
        ((LinearLayout) getView()).addView(carouselView);
        addItem(context.getString(R.string.kk_pk), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onPkClick();
            }
        });
        addItem(context.getString(R.string.kk_push_dance_match), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDanceMatchClick();
            }
        });
        addItem(context.getString(R.string.kk_push_dance_practice), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onDancePracticeClick();
            }
        });
        addItem(context.getString(R.string.kk_push_pk_ladder), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onLadderClick(rank);
            }
        });
        addItem(context.getString(R.string.kk_pk_rank), new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The ladder and rank items both hand over the same rank field, read when the
                // click happens.
                listener.onRankClick(rank);
            }
        });
    }

    /** Shows the carousel room the actor's room is in, or hides the line when it is in none. */
    public void setCarousel(boolean enabled, CarouselInfo info) {
        // Both conditions are needed: enabled with no info also hides the line. The room name
        // fills the string's placeholder.
        if (enabled && info != null) {
            carouselView.setText(context.getString(R.string.kk_push_carousel, info.roomName));
            carouselView.setVisibility(View.VISIBLE);
        } else {
            carouselView.setVisibility(View.GONE);
        }
    }

    /** The actor's own place, handed to the ladder and rank popups. */
    public void updateRank(PkRankUser rank) {
        this.rank = rank;
    }

    public void updateRanks(ArrayList<PkRankUser> ranks) {
        this.ranks = ranks;
    }
}
