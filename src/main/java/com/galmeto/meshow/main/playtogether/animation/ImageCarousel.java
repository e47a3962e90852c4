/*
 * Cycles poster images through two views on the main thread. Each tick slides the first view out
 * to the left while the second slides in from the right, then loads the next pair of posters into
 * them, and reschedules itself every 3000 ms while running. Callers must set the views with
 * setImages and a non-null list with setItems before start, since run does nothing while either is
 * missing. stop cancels every pending tick; release also empties the given list and drops the
 * views, so any later tick returns early.
 */
package com.galmeto.meshow.main.playtogether.animation;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.TranslateAnimation;

import com.bumptech.glide.Glide;
import com.galmeto.kkcommon.struct.PosterItem;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.ResourceUtil;
import com.galmeto.kkcommon.widget.roundedimage.RoundedImageView;

import java.util.List;

public class ImageCarousel implements Runnable {

    private RoundedImageView firstImage;
    private RoundedImageView secondImage;
    /**
     * Position of the poster loaded into the first view; it grows by one per tick and is wrapped
     * by imageCount when read.
     */
    private int index;
    private Handler handler;
    private boolean running = false;
    private List<? extends PosterItem> items;
    /**
     * The list size cached at setItems; later changes to the list do not update it.
     */
    private int imageCount;
    private int imageSize;
    private Context context;

    public ImageCarousel(Context context) {
        handler = new Handler(Looper.getMainLooper());
        this.context = context;
    }

    public void setImages(RoundedImageView first, RoundedImageView second, int imageSize) {
        this.firstImage = first;
        this.secondImage = second;
        this.imageSize = imageSize;
    }

    /**
     * The list must be non-null here, because its size is read at once.
     */
    public void setItems(List<? extends PosterItem> items) {
        this.items = items;
        imageCount = items.size();
    }

    public boolean isRunning() {
        return running;
    }

    /**
     * Resets to the first poster and posts the first tick right away rather than after the 3000 ms
     * delay.
     */
    public void start() {
        index = 0;
        running = true;
        if (handler != null) {
            handler.post(this);
        }
    }

    public void stop() {
        running = false;
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }

    public void release() {
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
        if (items != null) {
            items.clear();
        }
        if (secondImage != null) {
            secondImage = null;
        }
        if (firstImage != null) {
            firstImage = null;
        }
        index = 0;
        running = false;
    }

    @Override
    public void run() {
        if (items == null || items.isEmpty() || firstImage == null || secondImage == null) {
            return;
        }
        // Both translations are measured in each view's own width, last 2000 ms and keep their end
        // position through fill-after, so the slide finishes before the next tick 3000 ms later.
        AnimationSet firstSet = new AnimationSet(true);
        AnimationSet secondSet = new AnimationSet(true);
        secondImage.setVisibility(View.VISIBLE);
        TranslateAnimation firstTrans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, -1.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        firstTrans.setDuration(2000);
        firstSet.addAnimation(firstTrans);
        firstSet.setFillAfter(true);
        TranslateAnimation secondTrans = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 1.0f, Animation.RELATIVE_TO_SELF, 0.0f,
                Animation.RELATIVE_TO_SELF, 0.0f, Animation.RELATIVE_TO_SELF, 0.0f);
        secondTrans.setDuration(2000);
        secondSet.addAnimation(secondTrans);
        secondSet.setFillAfter(true);
        //第一张图片滚动到左边离开，第二张图片从右边滚动进来
        firstImage.startAnimation(firstSet);
        secondImage.startAnimation(secondSet);
        // With three items, the first tick loads items 0 and 1, the next 1 and 2, and the third 2
        // and 0, since index grows by one per tick and the modulo wraps it.
        Glide.with(context).load(items.get((index) % imageCount).getPoster())
                .placeholder(ResourceUtil.getDefaultImage(imageSize))
                .error(ResourceUtil.getDefaultImage(imageSize))
                .override(CommonUtils.dp2px(180f), CommonUtils.dp2px(127f))
                .into(firstImage);
        index++;
        Glide.with(context).load(items.get((index) % imageCount).getPoster())
                .placeholder(ResourceUtil.getDefaultImage(imageSize))
                .error(ResourceUtil.getDefaultImage(imageSize))
                .override(CommonUtils.dp2px(180f), CommonUtils.dp2px(127f))
                .into(secondImage);
        // Reschedules only while running, so once stop has cleared the flag no new tick is queued.
        if (running) {
            handler.postDelayed(this, 3000);
        }
    }

}
