/*
 * Shows a sideways-scrolling, two-row grid of animated emotions, where the first cell is always a
 * "no emotion" entry that the adapter adds. On construction it starts an EmotionListTask. A
 * successful result is handed to DownloadManager, and that manager's saved list is posted into the
 * adapter on the main looper. A tap selects a cell that is already downloaded, or starts a
 * download and marks the cell busy until the unzip callbacks report back. The choice reaches
 * OnEmotionSelectListener mostly while rows are bound: binding a selected, downloaded cell (or the
 * selected "none" cell) calls the listener and stores the index in AppSettings.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.net.parser.result.EmotionListResult;
import com.galmeto.kkcommon.struct.AnimationsListDownloadInfo;
import com.galmeto.kkcommon.task.Callback2;
import com.galmeto.kkcommon.task.TaskManager;
import com.galmeto.kkcommon.net.task.request.EmotionListTask;
import com.galmeto.analytics.Analytics;
import com.galmeto.kkcommon.util.DownloadManager;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

/**
 * 动态图表情、表情包
 */
public class RoomDynamicEmotionLayout extends LinearLayout {
    private static final String TAG = RoomDynamicEmotionLayout.class.getSimpleName();
    private RecyclerView emotionRecyclerView;
    private RelativeLayout loadingLayout;
    private ExpressionAdapter adapter;
    private ArrayList<AnimationsListDownloadInfo> emotionData;
    private DownloadManager emotionManager;
    /**
     * Span count 2 with horizontal orientation gives two rows that scroll left and right.
     */
    private GridLayoutManager layoutManager = new GridLayoutManager(this.context, 2, GridLayoutManager.HORIZONTAL, false);
    private Context context;
    /**
     * Created on the main looper in initViews; the adapter changes made from the task and download
     * callbacks are posted through it.
     */
    private Handler mainHandler;

    private OnEmotionSelectListener listener;

    // 是否需要默认选择上次使用的表情
    private boolean needShowLastSaved = false;
    //选中的动态表情是否需要保存下标
    private boolean needSaveSelectedIndex = false;

    /**
     * Read only inside setExpressionData, so it must be set before data arrives to affect which
     * cell starts selected.
     */
    public void setIsNeedShowLastSaved(boolean isNeedShowLastSaved) {
        this.needShowLastSaved = isNeedShowLastSaved;
    }

    /**
     * Read by saveSelectedIndex: while false, every save writes 0 instead of the real position.
     */
    public void setIsNeedSaveSelectedIndex(boolean isNeedSaveSelectedIndex) {
        this.needSaveSelectedIndex = isNeedSaveSelectedIndex;
    }

    public RoomDynamicEmotionLayout(Context context) {
        this(context, null);
    }

    public RoomDynamicEmotionLayout(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public RoomDynamicEmotionLayout(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        // Inflation must come before initViews, because initViews finds the recycler and loading
        // views among this layout's children.
        LayoutInflater.from(context).inflate(R.layout.kk_meshow_room_dynamic_emotion_layout, this);
        initViews();
    }

    public void setListener(OnEmotionSelectListener listener) {
        this.listener = listener;
    }

    private void initViews() {
        mainHandler = new Handler(context.getMainLooper());
        emotionManager = DownloadManager.getInstance();
        emotionRecyclerView = (RecyclerView) findViewById(R.id.kk_room_tietu_type_expression);
        loadingLayout = (RelativeLayout) findViewById(R.id.kk_room_tietu_preview_loading);
        loadingLayout.setVisibility(View.GONE);
        // emotionData has not been assigned during construction, so the adapter starts with zero
        // items until refreshAdapter posts data.
        adapter = new ExpressionAdapter(context, emotionData);
        emotionRecyclerView.setAdapter(adapter);
        emotionRecyclerView.setLayoutManager(layoutManager);
        adapter.setOnItemClickListener(new OnItemClickListener() {
            @Override
            public void onItemClick(View view, final int position) {
                Logger.debug(TAG, "llll onItemClick position = " + position);
                // The position comes from the row's view tag, which bindViewHolder sets to the
                // adapter position.
                final AnimationsListDownloadInfo info = adapter.getExpression(position);
                // 第一个图标为“无表情”，点击即取消其他选中
                if (position == 0) {
                    adapter.selectItem(position);
                } else {
                    // A second tap on a cell that is already downloading is ignored, so each cell
                    // has at most one download running from here.
                    if (info.isDownloading) {
                        return;
                    } else {
                        // Status 1 is what bindViewHolder treats as a finished download, so the
                        // cell can be selected at once.
                        if (info.downLoadStatus == 1) {
                            adapter.selectItem(position);
                        } else {
                            // Marks the cell as downloading and selected, and deselects every
                            // other cell, before the request starts, so the spinner shows right
                            // away.
                            adapter.onItemDownloadStart(position);
                            emotionManager.downloadSaveAnimation(info, new DownloadManager.UnzipCallback() {
                                @Override
                                public void onDownloadSuccess() {
                                    Logger.debug(TAG, "llll onDownloadSuccess");
                                }

                                @Override
                                public void onZipSuccess() {
                                    Logger.debug(TAG, "llll onZipSuccess");
                                    // Fires only if the cell is still selected when the unzip
                                    // ends. If the user tapped another cell meanwhile, selectItem
                                    // has cleared isSelected, and the finished emotion is not
                                    // applied.
                                    if (listener != null && info.isSelected) {
                                        listener.onEmotionSelected(info);
                                        saveSelectedIndex(position);
                                    }
                                    // Completion is applied 500 ms later on the main looper. It
                                    // sets status 1 and refreshes, and the rebind of a
                                    // still-selected cell then reaches the listener again through
                                    // bindViewHolder.
                                    mainHandler.postDelayed(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.onItemDownloadComplete(position);
                                        }
                                    }, 500);
                                }

                                @Override
                                public void onFail() {
                                    Logger.debug(TAG, "llll onFail");
                                    // On failure the cell goes back to "not downloaded", so its
                                    // download icon returns and another tap retries.
                                    mainHandler.post(new Runnable() {
                                        @Override
                                        public void run() {
                                            adapter.onItemDownloadFailed(position);
                                        }
                                    });
                                }
                            });
                        }
                    }
                }
            }
        });

        // initViews runs only from the constructor, before emotionData is ever set, so this branch
        // always starts a list load.
        if ((emotionData == null) || (emotionData.size() == 0)) {
            loadEmotionData();
        }
    }

    public ArrayList<AnimationsListDownloadInfo> getEmotionData() {
        return emotionData;
    }

    /**
     * A null list is stored, but refreshAdapter then does nothing, so the grid keeps its old rows.
     */
    public void setEmotionData(ArrayList<AnimationsListDownloadInfo> emotionData) {
        this.emotionData = emotionData;
        refreshAdapter();
    }

    /**
     * Posting lets callers on any thread use this. The adapter copies the list into its own, so
     * later changes to emotionData are not shown until the next refresh.
     */
    private void refreshAdapter() {
        if (emotionData != null && adapter != null) {
            mainHandler.post(new Runnable() {
                @Override
                public void run() {
                    adapter.setExpressionData(emotionData);
                    adapter.notifyDataSetChanged();
                    // The loading overlay shown by loadEmotionData is hidden only after data is
                    // actually bound.
                    if (loadingLayout != null && loadingLayout.getVisibility() == View.VISIBLE) {
                        loadingLayout.setVisibility(GONE);
                    }
                }
            });
        }
    }

    public void loadEmotionData() {
        // If the result is not a success, refreshAdapter is never called and this overlay stays
        // visible.
        loadingLayout.setVisibility(VISIBLE);
        TaskManager.getInstance().execute(new EmotionListTask(new Callback2<EmotionListResult>() {
            @Override
            public void onResult(final EmotionListResult result) throws Exception {
                if (result.isSuccess()) {
                    // The grid shows the list that DownloadManager returns after this request, not
                    // result.getList() itself. The cast needs that returned list to be an
                    // ArrayList at runtime.
                    DownloadManager.getInstance().requestSaveAnimation(result.getList());
                    emotionData = (ArrayList<AnimationsListDownloadInfo>) DownloadManager.getInstance().getAnimationSaveList();
                    refreshAdapter();
                }
            }
        }));
    }

    public interface OnItemClickListener {
        void onItemClick(View view, int position);
    }

    /**
     * Negative positions are ignored. For example, with needSaveSelectedIndex true, position 3
     * stores 3; with it false, it stores 0.
     */
    private void saveSelectedIndex(int position) {
        if (position < 0) {
            return;
        }
        AppSettings.getInstance().setSelectedIndex(needSaveSelectedIndex ? position : 0);
    }

    /**
     * Keeps its own copy of the items, with the synthetic "none" entry at index 0 after each
     * setExpressionData. One instance acts as the click listener for every row.
     */
    private class ExpressionAdapter extends RecyclerView.Adapter implements View.OnClickListener {
        private ArrayList<AnimationsListDownloadInfo> expressionData = new ArrayList<>();
        private Context context;
        private OnItemClickListener itemClickListener;

        public ExpressionAdapter(Context context, ArrayList<AnimationsListDownloadInfo> expressionData) {
            this.context = context;
        }

        public void setOnItemClickListener(OnItemClickListener listener) {
            this.itemClickListener = listener;
        }

        /**
         * The existing items are replaced by the new ones, and a new default item is put at index 0.
         * The default starts selected unless a saved index is in range.
         */
        public void setExpressionData(ArrayList<AnimationsListDownloadInfo> expressionData) {
            Logger.debug(TAG, "llll setExpressionData");
            this.expressionData.clear();
            if (expressionData != null) {
                this.expressionData.addAll(expressionData);
            }
            AnimationsListDownloadInfo defaultEmotion = new AnimationsListDownloadInfo();
            defaultEmotion.animationId = 0;
            defaultEmotion.isSelected = true;
            this.expressionData.add(0, defaultEmotion);
            // Example: 5 server items give a list of size 6. A saved index of 3 selects item 3 and
            // clears the default, while a saved index of 0 or 6 leaves the default selected.
            if (needShowLastSaved && AppSettings.getInstance().getLastSavedIndex() > 0 && AppSettings.getInstance().getLastSavedIndex() < this.expressionData.size()) {
                this.expressionData.get(0).isSelected = false;
                this.expressionData.get(AppSettings.getInstance().getLastSavedIndex()).isSelected = true;
            }
            notifyDataSetChanged();
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(final ViewGroup parent, int viewType) {
            return createExpressionViewHolder(parent, viewType);
        }

        @Override
        public void onBindViewHolder(final RecyclerView.ViewHolder holder, final int position) {
            bindViewHolder((ExpressionViewHolder) holder, position);
        }

        @Override
        public int getItemCount() {
            return expressionData.size();
        }

        @Override
        public void onClick(View v) {
            if (itemClickListener != null) {
                // The tag holds the position from the row's latest bind, so the tap maps to the
                // item currently shown in that row.
                itemClickListener.onItemClick(v, (Integer) v.getTag());
            }
        }

        public ExpressionViewHolder createExpressionViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.kk_plugin_tietu_expression_item, parent, false);
            ExpressionViewHolder holder = new ExpressionViewHolder(view);

            // One shared listener serves every row; the position is read from the view's tag
            // rather than kept in the holder.
            view.setOnClickListener(this);
            return holder;
        }

        public void bindViewHolder(ExpressionViewHolder holder, final int position) {
            AnimationsListDownloadInfo info = expressionData.get(position);
            Logger.debug(TAG, "llll onBindViewHolder || position = " + position
                    + "|| isDownloading = " + info.isDownloading
                    + "|| isSelected = " + info.isSelected
                    + "|| download success? " + (info.downLoadStatus == 1));
            // Cell 0 always shows the fixed "none" drawable, with no download icon or spinner.
            if (position == 0) {
                Glide.with(context.getApplicationContext())
                        .load(R.drawable.kk_tietu_expression_none)
                        .centerCrop()
                        .into(holder.previewImage);
                holder.downloadIcon.setVisibility(View.GONE);
                holder.progressBar.setVisibility(View.GONE);
                // When "none" is selected, each bind of this row sends null to the listener,
                // stores index 0 and tracks an analytics event with null.
                if (listener != null && info.isSelected) {
                    listener.onEmotionSelected(null);
                    saveSelectedIndex(0);
                    Analytics.trackEmotion(null);
                }
            } else {
                Glide.with(context.getApplicationContext())
                        .load(info.previewUrl)
                        .centerCrop()
                        .into(holder.previewImage);
                //开始下载时 isDownloading 会被设为 true
                if (info.isDownloading) {
                    holder.progressBar.setVisibility(VISIBLE);
                    holder.downloadIcon.setVisibility(GONE);
                } else {
                    holder.progressBar.setVisibility(GONE);
                    // Status 0 shows the download icon. For a status other than 0 or 1, the icon
                    // keeps whatever visibility the recycled view already had.
                    if (info.downLoadStatus == 0) {
                        holder.downloadIcon.setVisibility(VISIBLE);

                    } else if (info.downLoadStatus == 1) {
                        holder.downloadIcon.setVisibility(GONE);
                        // Every bind of a selected, downloaded cell repeats the listener call, the
                        // index save and the analytics event. So any full refresh re-applies the
                        // current choice.
                        if (listener != null && info.isSelected) {
                            listener.onEmotionSelected(info);
                            saveSelectedIndex(position);
                            Analytics.trackEmotion(info.getAnimationPreZipName());
                        }
                    }
                }
            }
            // The selected look is drawn through the preview image's selected state. The tag
            // stores the position for onClick.
            holder.previewImage.setSelected(info.isSelected);
            holder.itemView.setTag(position);
        }

        public AnimationsListDownloadInfo getExpression(int position) {
            return expressionData.get(position);
        }

        public void onItemDownloadStart(int position) {
            Logger.debug(TAG, "llll onItemDownloadStart position = " + position);
            // isSelected is set here and again inside selectItem; selectItem also clears every
            // other cell and refreshes.
            expressionData.get(position).isDownloading = true;
            expressionData.get(position).isSelected = true;
            selectItem(position);
        }

        public void onItemDownloadComplete(int position) {
            Logger.debug(TAG, "llll onItemDownloadComplete position = " + position);
            expressionData.get(position).isDownloading = false;
            // Called from the delayed post after unzip, which flips the cell to downloaded so its
            // icon hides on rebind.
            expressionData.get(position).downLoadStatus = 1;
            notifyDataSetChanged();
        }

        public void onItemDownloadFailed(int position) {
            expressionData.get(position).isDownloading = false;
            // 下载失败时，状态改为未下载
            expressionData.get(position).downLoadStatus = 0;
            notifyDataSetChanged();
        }

        /**
         * Leaves exactly one item selected when position is in range; a position outside the list
         * deselects all items. Synchronized on the adapter instance.
         */
        public synchronized void selectItem(int position) {
            int dataSize = expressionData.size();
            for (int i = 0; i < dataSize; i++) {
                if (i == position) {
                    expressionData.get(i).isSelected = true;
                } else {
                    expressionData.get(i).isSelected = false;
                }
            }
            notifyDataSetChanged();
        }

        public class ExpressionViewHolder extends RecyclerView.ViewHolder {
            private ImageView previewImage;
            private ImageView downloadIcon;
            private ProgressBar progressBar;

            public ExpressionViewHolder(View itemView) {
                super(itemView);
                previewImage = (ImageView) itemView.findViewById(R.id.tietu_expression_img);
                downloadIcon = (ImageView) itemView.findViewById(R.id.tietu_expression_download_img);
                progressBar = (ProgressBar) itemView.findViewById(R.id.tietu_expression_progress);
            }
        }
    }

    /**
     * Receives null when the "none" cell is chosen, and the downloaded item otherwise.
     */
    public interface OnEmotionSelectListener {
        void onEmotionSelected(AnimationsListDownloadInfo info);
    }
}
