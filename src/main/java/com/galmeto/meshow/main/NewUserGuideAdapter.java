/*
 * Shows new-user guide cards in a RecyclerView. Each row gets a poster image, a title and a
 * description. A single click listener set from outside is shared by all rows. Before calling that
 * listener, each row puts its own card on the clicked view as a tag, so the listener can tell
 * which card was tapped.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;
import com.galmeto.meshow.struct.NewUserGuideCata;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 新人引导
 */
public class NewUserGuideAdapter extends RecyclerView.Adapter<NewUserGuideAdapter.GuideViewHolder> {

    private static final String TAG = NewUserGuideAdapter.class.getSimpleName();
    /**
     * Owned by the adapter and never replaced. setCards copies into it, so later changes to the
     * caller's list do not reach the rows.
     */
    private List<NewUserGuideCata> cards;
    private Context context;
    private View.OnClickListener clickListener;

    public NewUserGuideAdapter(Context context) {
        this.context = context;
        cards = new ArrayList<>();
    }

    public void setOnItemClickListener(View.OnClickListener clickListener) {
        this.clickListener = clickListener;
    }

    /**
     * Clears and refills the list, then redraws every row. A null argument leaves the adapter
     * empty, so getItemCount returns 0.
     */
    public void setCards(List<NewUserGuideCata> cards) {
        this.cards.clear();
        if (cards != null) {
            this.cards.addAll(cards);
        }
        notifyDataSetChanged();
    }

    @Override
    public GuideViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(context).inflate(R.layout.kk_new_user_guide_item, parent, false);
        return new GuideViewHolder(view);
    }

    @Override
    public void onBindViewHolder(final GuideViewHolder holder, int position) {
        final NewUserGuideCata card = cards.get(position);
        // A null entry returns early, so the recycled holder keeps whatever poster, text and click
        // handler it was last bound with.
        if (card == null) {
            return;
        }

        // The application context does not tie the image request to an activity's lifecycle. The
        // placeholder drawable stays until the bitmap arrives.
        Glide.with(context.getApplicationContext()).load(card.posterPath).asBitmap()
                .placeholder(R.drawable.kk_corner_shade)
                .into(holder.poster);

        holder.title.setText(card.title == null ? "" : card.title);
        holder.desc.setText(card.desc == null ? "" : card.desc);

        // Tapping a row sets that row's card as the view's tag, then calls the shared listener. If
        // no listener is set, the tap does nothing.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (clickListener != null) {
                    v.setTag(card);
                    clickListener.onClick(v);
                }
            }
        });
    }

    @Override
    public int getItemCount() {
        return cards == null ? 0 : cards.size();
    }

    static class GuideViewHolder extends RecyclerView.ViewHolder {
        private RoundedImageView poster;
        private TextView title, desc;

        GuideViewHolder(View itemView) {
            super(itemView);
            poster = (RoundedImageView) itemView.findViewById(R.id.poster);
            title = (TextView) itemView.findViewById(R.id.title);
            desc = (TextView) itemView.findViewById(R.id.desc);
        }

    }
}
