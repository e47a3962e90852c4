/*
 * Draws one overlay image chosen by id from a list of PictureOverlay items and pins it to a corner
 * of this layout, using margins from the item. showTietuItem rebuilds the only child ImageView and
 * records unscaled size and margins in baseLayoutParams, along with which corner is used.
 * applyScale and adjustScale then derive the real size and margins from those base values, a ratio
 * from CommonUtils and per-side offsets. hide() sets a flag that keeps the layout gone even while
 * new ids are recorded, and clear() forgets the current id.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.callback.RoomCallback;
import com.galmeto.kkcommon.struct.PictureOverlay;
import com.galmeto.kkcommon.struct.TietuInfo;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.meshow.AppSettings;
import com.galmeto.meshow.room.R;

import java.util.ArrayList;

public class RoomTietuLayout extends RelativeLayout {
    private Context context;
    private ArrayList<PictureOverlay> tietuList;
    /**
     * Id last passed to showTietuItem; clear() sets it to -1, which makes show() do nothing.
     */
    private int currentId;

    private boolean isAdjustEnabled;
    private int screenWidth;
    private int screenHeight;

    private boolean alignLeft;
    private boolean alignTop;
    /**
     * Unscaled size and margins of the current image; the scaling code reads it but never changes
     * it. It is null when no image could be built.
     */
    private LayoutParams baseLayoutParams;
    private TietuInfo currentTietu;

    /**
     * While true, showTietuItem only records the id and keeps the layout gone.
     */
    private boolean hidden = false;

    public RoomTietuLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        initScreenSize(context);
    }

    private void initScreenSize(Context context) {
        this.context = context;
        screenWidth = this.context.getResources().getDisplayMetrics().widthPixels;
        screenHeight = this.context.getResources().getDisplayMetrics().heightPixels;
    }

    /**
     * With isShow false, the list is only stored and the current image is not redrawn.
     */
    public void setTietuData(ArrayList<PictureOverlay> data, boolean isShow) {
        this.tietuList = data;
        int currentId = AppSettings.getInstance().getCurrentTietuId();

        if (isShow)
            showTietuItem(currentId);
    }

    /**
     * After clear(), currentId is -1, so nothing is drawn and visibility is left unchanged.
     */
    public void show() {
        this.hidden = false;
        if (currentId > -1) {
            showTietuItem(currentId);
            setVisibility(VISIBLE);
        }
    }

    public void hide() {
        this.hidden = true;
        this.setVisibility(GONE);
    }

    public void clear() {
        this.currentId = -1;
        this.baseLayoutParams = null;
        removeAllViews();
        setVisibility(GONE);
    }

    public void showTietuItem(int itemId) {
        // The id is recorded before the hidden check, so a later show() draws it.
        this.currentId = itemId;
        Logger.info("kkdev", "showTietuItem *** id = " + itemId);
        if (hidden) {
            this.setVisibility(GONE);
            return;
        }

        if (itemId < 0) {
            setVisibility(GONE);
        }

        setVisibility(VISIBLE);
        PictureOverlay tietuItem = findTietuById(itemId);
        Logger.info("kkdev", "showTietuItem *** item = " + tietuItem);
        // This covers an unknown id as well as a negative one, since findTietuById returns null
        // for both. With base params null, adjustScale does nothing. Existing children are not
        // removed on this path.
        if (tietuItem == null) {
            setVisibility(GONE);
            baseLayoutParams = null;

        } else {
            // The layout holds a single ImageView at most; setAdjustEnabled and adjustScale read
            // it as child 0.
            removeAllViews();
            ImageView tietu = new ImageView(context);
            LayoutParams itemLayoutParams = null;
            baseLayoutParams = null;
            tietu.setBackgroundColor(context.getResources().getColor(R.color.transparent));

            if (tietuItem.path != null) {
                Glide.with(context.getApplicationContext()).load(tietuItem.path)
                        .dontAnimate()
                        .into(tietu);
                try {
                    // inJustDecodeBounds reads only the width and height, without decoding pixels.
                    BitmapFactory.Options op = new BitmapFactory.Options();
                    op.inJustDecodeBounds = true;
                    BitmapFactory.decodeFile(tietuItem.path, op);

                    // The product is truncated before halving and the result is used as dp. For
                    // example, a 201×100 image gives 261/2 = 130 and 130/2 = 65 dp.
                    int tietuWidth = (int) (1.3 * op.outWidth) / 2;
                    int tietuHeight = (int) (1.3 * op.outHeight) / 2;

                    itemLayoutParams = new LayoutParams(CommonUtils.dpToPx(context, tietuWidth), CommonUtils.dpToPx(context, tietuHeight));
                    baseLayoutParams = new LayoutParams(CommonUtils.dpToPx(context, tietuWidth), CommonUtils.dpToPx(context, tietuHeight));
                } catch (Exception e) {
                    e.printStackTrace();
                    // On failure the old child is already removed and no new one is added.
                    return;
                }

            } else if (tietuItem.resourceId > 0) {
                tietu.setImageResource(tietuItem.resourceId);
                // WRAP_CONTENT is negative, so applyScale and adjustScale leave these sizes as
                // they are.
                itemLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                baseLayoutParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            } else {
                return;
            }

            // 0 pins the image to the left and any other value to the right. The margin is halved
            // and then treated as dp: a value of 40 gives 20 dp.
            if (tietuItem.horizontalAlign == 0) {
                alignLeft = true;
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                itemLayoutParams.leftMargin = CommonUtils.dpToPx(context, tietuItem.horizontalMargin / (float) 2);
                baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
                baseLayoutParams.leftMargin = CommonUtils.dpToPx(context, tietuItem.horizontalMargin / (float) 2);
            } else {
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                itemLayoutParams.rightMargin = CommonUtils.dpToPx(context, tietuItem.horizontalMargin / (float) 2);
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                itemLayoutParams.rightMargin = CommonUtils.dpToPx(context, tietuItem.horizontalMargin / (float) 2);
                baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                baseLayoutParams.rightMargin = CommonUtils.dpToPx(context, tietuItem.horizontalMargin / (float) 2);
                baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
                baseLayoutParams.rightMargin = CommonUtils.dpToPx(context, tietuItem.horizontalMargin / (float) 2);
                alignLeft = false;
            }

            if (tietuItem.verticalAlign == 0) {
                alignTop = true;
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                itemLayoutParams.topMargin = CommonUtils.dpToPx(context, tietuItem.verticalMargin / (float) 2);
                baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
                baseLayoutParams.topMargin = CommonUtils.dpToPx(context, tietuItem.verticalMargin / (float) 2);
            } else {
                alignTop = false;
                itemLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                itemLayoutParams.bottomMargin = CommonUtils.dpToPx(context, tietuItem.verticalMargin / (float) 2);
                baseLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
                baseLayoutParams.bottomMargin = CommonUtils.dpToPx(context, tietuItem.verticalMargin / (float) 2);
            }

            // Without adjustment, the view keeps the unscaled base size and margins.
            if (isAdjustEnabled) {
                applyScale(tietuItem, itemLayoutParams);
            }
            addView(tietu, itemLayoutParams);
            tietu.requestLayout();
        }
    }

    /**
     * Linear search; if ids repeat, the first match wins.
     */
    private PictureOverlay findTietuById(int id) {
        if (id < 0 || tietuList == null)
            return null;

        for (int i = 0, size = tietuList.size(); i < size; i++) {
            if (tietuList.get(i).id == id) {
                return tietuList.get(i);
            }
        }
        return null;
    }

    public void setAdjustEnabled(boolean enabled) {
        isAdjustEnabled = enabled;

        // The id stored in AppSettings wins unless it is 0 or below; then the last shown id is
        // used.
        int tietuId = AppSettings.getInstance().getCurrentTietuId();
        if (tietuId <= 0) {
            tietuId = currentId;
        }

        // Enabling rescales the existing child in place. Disabling rebuilds it through
        // showTietuItem, which restores the unscaled params.
        if (enabled) {
            ImageView tietu = (ImageView) getChildAt(0);
            if (tietu != null) {
                // update location
                PictureOverlay tietuItem = findTietuById(tietuId);
                if (tietuItem != null) {
                    LayoutParams params = (LayoutParams) tietu.getLayoutParams();
                    applyScale(tietuItem, params);
                    tietu.requestLayout();
                }
            }
        } else {
            showTietuItem(tietuId);
        }
    }

    /**
     * This sets the params in place from the unscaled base params. Calling it twice on the same
     * params gives the same result.
     */
    private void applyScale(PictureOverlay itemData, LayoutParams tietuLayoutParams) {
        // Example: base width 300 px with ratio 1.5 gives 450 px; base left margin 40 px with a
        // left offset of 10 gives 70 px.
        if (baseLayoutParams == null) {
            return;
        }

        int width = baseLayoutParams.width;
        int height = baseLayoutParams.height;
        float ratio = CommonUtils.getScaleRatio();
        tietuLayoutParams.width = width > 0 ? (int) (width * ratio) : width;
        tietuLayoutParams.height = height > 0 ? (int) (height * ratio) : height;

        if (itemData.horizontalAlign == 0) {
            tietuLayoutParams.leftMargin = (int) (baseLayoutParams.leftMargin * ratio + CommonUtils.getLeftOffset());
        } else {
            tietuLayoutParams.rightMargin = (int) (baseLayoutParams.rightMargin * ratio + CommonUtils.getRightOffset());
        }

        if (itemData.verticalAlign == 0) {
            tietuLayoutParams.topMargin = (int) (baseLayoutParams.topMargin * ratio + CommonUtils.getTopOffset());
        } else {
            tietuLayoutParams.bottomMargin = (int) (baseLayoutParams.bottomMargin * ratio + CommonUtils.getBottomOffset());
        }
    }

    public void loadTietuInfo(long itemId) {
        currentTietu = AppSettings.getInstance().getTietuInfo(itemId);
    }

    public void adjustScale() {
        // Does nothing while RoomCallback.isVertical is true.
        if (RoomCallback.isVertical) {
            return;
        }

        ImageView tietu = (ImageView) getChildAt(0);
        if (tietu == null || baseLayoutParams == null) {
            return;
        }

        LayoutParams params = (LayoutParams) tietu.getLayoutParams();
        int width = baseLayoutParams.width;
        int height = baseLayoutParams.height;
        float ratio = CommonUtils.getScaleRatio();
        params.width = width > 0 ? (int) (width * ratio) : width;
        params.height = height > 0 ? (int) (height * ratio) : height;

        // Uses the sides recorded by the last showTietuItem rather than item data, so it gives the
        // same numbers as applyScale for that item.
        if (alignLeft) {
            params.leftMargin = (int) (baseLayoutParams.leftMargin * ratio + CommonUtils.getLeftOffset());
        } else {
            params.rightMargin = (int) (baseLayoutParams.rightMargin * ratio + CommonUtils.getRightOffset());
        }

        if (alignTop) {
            params.topMargin = (int) (baseLayoutParams.topMargin * ratio + CommonUtils.getTopOffset());
        } else {
            params.bottomMargin = (int) (baseLayoutParams.bottomMargin * ratio + CommonUtils.getBottomOffset());
        }
    }
}
