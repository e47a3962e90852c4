/*
 * Binds a list of LadderMatchRecord entries to RecyclerView rows. setData replaces the whole list
 * and redraws it, and onBindViewHolder maps each record's fields onto the three text views that
 * RecordHolder holds.
 */
package com.galmeto.meshow.push.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmeto.kkcommon.struct.LadderMatchRecord;
import com.galmeto.meshow.push.R;

import java.util.ArrayList;
import java.util.List;

/**
 * The actor's ladder PKs (LadderMatchPopup): a row a PK with the opponent, the result (1 won,
 * -1 lost, else a draw) and the points it brought.
 */
public class ActivityListAdapter extends RecyclerView.Adapter<ActivityListAdapter.RecordHolder> {

    private final Context context;
    /**
     * The adapter's own list: setData copies the given items in, so later changes to the caller's
     * list do not show until setData is called again.
     */
    private final List<LadderMatchRecord> records = new ArrayList<>();

    public ActivityListAdapter(Context context) {
        this.context = context;
    }

    /** The PKs to show; null shows none. */
    public void setData(List<LadderMatchRecord> list) {
        records.clear();
        if (list != null) {
            records.addAll(list);
        }
        // A full redraw, since the whole list may have changed, including to empty.
        notifyDataSetChanged();
    }

    @Override
    public RecordHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return new RecordHolder(LayoutInflater.from(context).inflate(R.layout.kk_ladder_match_record_item, parent, false));
    }

    @Override
    public void onBindViewHolder(RecordHolder holder, int position) {
        LadderMatchRecord record = records.get(position);
        holder.opponent.setText(record.opponentNickname);
        // Any result other than 1 or -1, such as 0 or 2, shows as a draw.
        holder.result.setText(record.matchResult == 1 ? R.string.kk_ladder_match_win
                : record.matchResult == -1 ? R.string.kk_ladder_match_lose : R.string.kk_ladder_match_draw);
        // The score is passed as a format argument to the string resource.
        holder.score.setText(context.getString(R.string.kk_ladder_match_score, record.receiveScore));
    }

    @Override
    public int getItemCount() {
        return records.size();
    }

    /**
     * Finds the three views once per inflated row, so each bind only sets text.
     */
    static class RecordHolder extends RecyclerView.ViewHolder {
        final TextView opponent, result, score;

        RecordHolder(View itemView) {
            super(itemView);
            opponent = (TextView) itemView.findViewById(R.id.ladder_opponent);
            result = (TextView) itemView.findViewById(R.id.ladder_result);
            score = (TextView) itemView.findViewById(R.id.ladder_score);
        }
    }
}
