/*
 * Fills a fixed grid of nine cells for name-card posters. The first cells show the posters in the
 * order given. If there are fewer than nine, the next cell is an "add" button, and any cells after
 * it are hidden. Posters with a URL show an image and a review-state label. Each poster cell
 * carries its PosterInfo as the tag of its layout, so the item click listener can read it. getView
 * and setPosters share one lock around the list and the real-poster count.
 */
package com.galmeto.meshow.main;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.galmeto.bangim.common.log.LogUtil;
import com.galmeto.meshow.room.struct.PosterInfo;
import com.galmeto.pdb.R;

import java.util.ArrayList;
import java.util.List;

public class PosterGridAdapter extends BaseAdapter {

    private static final String TAG = PosterGridAdapter.class.getSimpleName();
    private View.OnClickListener itemClickListener, addClickListener;
    private List<PosterInfo> posters;
    private Context context;
    /**
     * Guards posters and count between setPosters and getView.
     */
    private Object lock = new Object();
    /**
     * The number of real posters, not counting the placeholder added in setPosters. getView
     * compares positions against it.
     */
    private int count;

    public PosterGridAdapter(Context context) {
        this.context = context;
        posters = new ArrayList<>();
    }

    /**
     * The list must be non-null, because addAll runs on it directly. For example, four posters
     * give count 4 and one placeholder is appended: cells 0-3 show posters, cell 4 shows the add
     * button, and cells 5-8 are blank. With nine or more posters, no add cell appears and only the
     * first nine are shown.
     */
    public void setPosters(List<PosterInfo> list) {
        posters.clear();
        LogUtil.debug(TAG, " appendData " + list);
        synchronized (lock) {
            posters.addAll(list);
            count = posters.size();
            if (count < 9) {
                PosterInfo posterInfo = new PosterInfo();
                posters.add(posterInfo);
            }
            notifyDataSetChanged();
        }
    }

    public void setItemClickListener(View.OnClickListener itemClickListener) {
        this.itemClickListener = itemClickListener;
    }

    public void setAddClickListener(View.OnClickListener addClickListener) {
        this.addClickListener = addClickListener;
    }

    @Override
    public int getCount() {
        synchronized (lock) {
            // Always nine cells, whatever the number of posters, so the grid size never changes.
            return 9;
        }
    }

    @Override
    public Object getItem(int position) {
        // Returns no item. Click handlers get the poster from the posterLayout tag instead.
        return null;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        synchronized (lock) {
            PosterViewHolder mHolder;
            if (convertView == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.kk_name_card_posters_item, parent, false);
                mHolder = new PosterViewHolder();
                mHolder.posterLayout = (RelativeLayout) convertView.findViewById(R.id.poster_layout);
                mHolder.addLayout = (LinearLayout) convertView.findViewById(R.id.add_layout);
                mHolder.posterImage = (ImageView) convertView.findViewById(R.id.poster);
                mHolder.stateText = (TextView) convertView.findViewById(R.id.state);

                convertView.setTag(mHolder);
            } else {
                mHolder = (PosterViewHolder) convertView.getTag();
            }
            // Recycled cells may carry either layout visible, so both are hidden before this
            // position's role is chosen.
            resetHolder(mHolder);
            if (position < count) {
                mHolder.posterLayout.setVisibility(View.VISIBLE);
                PosterInfo posterInfo = posters.get(position);
                mHolder.posterLayout.setTag(posterInfo);
                // A poster without a URL shows its layout but leaves the label and image as they
                // were last bound in this recycled cell.
                if (posterInfo != null && !TextUtils.isEmpty(posterInfo.url)) {
                    setState(posterInfo.state, mHolder.stateText);
                    loadPoster(posterInfo.url, mHolder.posterImage);
                }
            } else if (position == count) {
                showAddButton(mHolder);
            }

            // Both listeners are attached to every cell. A hidden layout does not receive taps, so
            // each cell answers only through the layout that is visible.
            mHolder.posterLayout.setOnClickListener(itemClickListener);
            mHolder.addLayout.setOnClickListener(addClickListener);
            return convertView;
        }
    }

    /**
     * State 1 shows the under-review label and 3 shows the failed label on a red background. State
     * 4 shows the cover label and 2 hides the label. Any other value leaves the label visible on
     * the dark background with its earlier text.
     */
    private void setState(int state, TextView stateText) {
        stateText.setVisibility(View.VISIBLE);
        stateText.setBackgroundResource(R.color.kk_99000000);
        switch (state) {
            case 1:
                stateText.setText("审核中");
                break;
            case 2:
                stateText.setVisibility(View.GONE);
                break;
            case 3:
                stateText.setText("审核失败");
                stateText.setBackgroundResource(R.color.kk_99ff0f0f);
                break;
            case 4:
                stateText.setText("封面海报");
                break;
        }
    }

    class PosterViewHolder {
        RelativeLayout posterLayout;
        ImageView posterImage;
        TextView stateText;
        LinearLayout addLayout;
    }

    private void resetHolder(PosterViewHolder mHolder) {
        mHolder.posterLayout.setVisibility(View.GONE);
        mHolder.addLayout.setVisibility(View.GONE);
    }

    private void showAddButton(PosterViewHolder mHolder) {
        mHolder.addLayout.setVisibility(View.VISIBLE);
    }

    // 加载name card
    private void loadPoster(String url, ImageView imageView) {
        if (imageView != null) {
            // CENTER_CROP fills the cell and crops the overflow instead of leaving empty bars.
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            Glide.with(context).load(url).asBitmap().into(imageView);
        }
    }

}
