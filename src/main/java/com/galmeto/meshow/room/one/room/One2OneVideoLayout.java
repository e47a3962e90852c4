/*
 * Arranges the two video surfaces of a one-to-one call: a full-screen big SurfaceView kept at
 * child index 0, and a small little SurfaceView topped by a draggable cover view. It also manages
 * a loading image, which setLoadingView puts at the bottom and showLoadingView puts just above the
 * big surface. The set, remove, swap and resize methods change the child list while holding a
 * shared lock. Touch events on the cover drag the little window within bounds; a short tap swaps
 * the two surfaces, and a longer release slides the window to the nearer side. surfaceStatus
 * tracks which surface shows the local preview, and the exchange listener receives it after each
 * swap.
 */
package com.galmeto.meshow.room.one.room;

import android.animation.Animator;
import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.galmeto.bangim.im.util.ImLog;
import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.util.AnimatorEndListener;
import com.galmeto.kkcommon.util.BackgroundExecutor;
import com.galmeto.kkcommon.util.BitmapUtils;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.meshow.room.R;
import com.galmeto.meshow.room.widget.One2OneLittleCoverView;
import com.galmeto.meshow.room.widget.One2OneVideoLoadingView;

public class One2OneVideoLayout extends RelativeLayout {

    private static final String TAG = One2OneVideoLayout.class.getSimpleName();
    private Context context;
    private SurfaceView bigSurface;
    private View.OnTouchListener littleTouchListener;
    private One2OneVideoLoadingView loadingView;
    private Bitmap defaultHeadBitmap;
    private Handler mainHandler;
    private LayoutInflater layoutInflater;
    /**
     * Last status applied by resizeLittleSurface; -1 matches no real status, so the next resize is
     * never skipped.
     */
    private int littleSurfaceStatus = -1;
    private SurfaceView littleSurface;
    private One2OneLittleCoverView littleCover;
    /**
     * Lower bound for the little window's top margin while dragging, 41 dp in pixels.
     */
    private int minTopMargin = 0;
    /**
     * Space kept free below the little window when dragging, 127 dp in pixels.
     */
    private int bottomReserve = 0;

    /**
     * Offset between the finger's raw position and the cover's margins at ACTION_DOWN; subtracting
     * it during moves keeps the grabbed point under the finger.
     */
    int xDelta, yDelta; //坐标
    int upX, upY;
    int downX, downY;
    /**
     * Last clamped margins from ACTION_MOVE; xDistance is also the start value of the snap-to-edge
     * animation on release.
     */
    int xDistance, yDistance;

    private SurfaceExchangeListener exchangeListener;
    /**
     * Guards child-list changes and the big/little surface references across the add, remove and
     * swap methods.
     */
    private Object lock = new Object();
    // 2：预览画面在小窗；1：预览画面在大窗
    private int surfaceStatus = 2;
    private boolean isActor;


    public void setExchangeListener(SurfaceExchangeListener exchangeListener) {
        this.exchangeListener = exchangeListener;
    }

    public One2OneVideoLayout(Context context) {
        this(context, null, 0);
    }

    public One2OneVideoLayout(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public One2OneVideoLayout(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        this.context = context;
        mainHandler = new Handler(Looper.getMainLooper());
        layoutInflater = LayoutInflater.from(this.context);
        // Converted to pixels once here; the drag clamping in the touch listener reuses them.
        minTopMargin = CommonUtils.dipToPx(41);
        bottomReserve = CommonUtils.dipToPx(127);
        initTouchListener();
    }

    public void setIsActor(boolean isActor) {
        this.isActor = isActor;
    }

    private void initTouchListener() { // 小容器
        if (littleTouchListener == null) {
            littleTouchListener = new View.OnTouchListener() {
                @Override
                public boolean onTouch(View view, MotionEvent event) {
                    // Events are consumed only while the cover is attached, and returning true
                    // keeps MOVE and UP events coming to this listener.
                    if (littleCover != null && indexOfChild(littleCover) >= 0) {
                        final int x = (int) event.getRawX();
                        final int y = (int) event.getRawY();
                        final RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) littleCover.getLayoutParams();
                        switch (event.getAction() & MotionEvent.ACTION_MASK) {
                            case MotionEvent.ACTION_DOWN: // 屏幕触摸事件监听，如果按下，则返回true，消费掉后续的Touch MOVE与UP事件
                                xDelta = x - layoutParams.leftMargin;
                                yDelta = y - layoutParams.topMargin;
                                downX = x;
                                downY = y;
                                ImLog.debug(TAG, "ACTION_DOWN ****** xDelta = " + xDelta + " *** yDelta = " + yDelta + " *** layoutParams.leftMargin = " + layoutParams.leftMargin + " *** layoutParams.topMargin = " + layoutParams.topMargin);
                                break;
                            case MotionEvent.ACTION_UP: // Touch抬起事件，如果抬起时与按下位置距离很小，认为是单击，交换大小窗口；否则小窗贴边
                                upX = x;
                                upY = y;
                                // Distance is in raw pixels, for example a press at (100,200)
                                // released at (120,230) gives sqrt(400+900)≈36, which counts as a
                                // tap.
                                double distance = Math.sqrt((upX - downX) * (upX - downX) + (upY - downY) * (upY - downY));
                                if (distance < 40) {//点击
                                    swapSurfaces();
                                } else {
                                    // Picks the nearer side by comparing the left margin with half
                                    // the free horizontal space. With screenWidth 1080 and width
                                    // 360 the free space is 720, so xDistance 300 (600<720) snaps
                                    // left to 12 dp, and 400 (800≥720) snaps to 1080-360-12dp.
                                    if (xDistance * 2 < (AppPaths.screenWidth - layoutParams.width)) {
                                        ValueAnimator animator = ValueAnimator.ofInt(xDistance, CommonUtils.dipToPx(context, 12));
                                        animateToEdge(layoutParams, animator);
                                    } else {
                                        ValueAnimator animator = ValueAnimator.ofInt(xDistance, (AppPaths.screenWidth - layoutParams.width - CommonUtils.dipToPx(context, 12)));
                                        animateToEdge(layoutParams, animator);
                                    }
                                }
                                break;
                            case MotionEvent.ACTION_MOVE:
                                // New margins are the finger position minus the grab offset. The
                                // top clamp runs last, so minTopMargin wins when the bottom limit
                                // would place the window higher.
                                xDistance = x - xDelta;
                                yDistance = y - yDelta;
                                ImLog.debug(TAG, "ACTION_MOVE  1 ****** xDistance = " + xDistance + " *** yDistance = " + yDistance);
                                if (xDistance < 0) {
                                    xDistance = 0;
                                }
                                if (yDistance < 0) {
                                    yDistance = 0;
                                }
                                if (xDistance > AppPaths.screenWidth - layoutParams.width) {
                                    xDistance = AppPaths.screenWidth - layoutParams.width;
                                }
                                // The lower vertical limit subtracts the window height,
                                // AppPaths.minWidthOffset and bottomReserve from
                                // AppPaths.designWidth.
                                if (yDistance > AppPaths.designWidth - layoutParams.height - AppPaths.minWidthOffset - bottomReserve) {
                                    yDistance = AppPaths.designWidth - layoutParams.height - AppPaths.minWidthOffset - bottomReserve;
                                }
                                if (yDistance < minTopMargin) {
                                    yDistance = minTopMargin;
                                }
                                ImLog.debug(TAG, "ACTION_MOVE  2 ****** xDistance = " + xDistance + " *** yDistance = " + yDistance);
                                updateLittlePosition(xDistance, yDistance);
                                break;
                            default:
                                break;
                        }
                        return true;

                    }
                    return false;
                }

            };
        }

    }

    /**
     * Only leftMargin is animated and topMargin stays put. Each frame writes into the given params
     * and reapplies them through updateLittlePosition, and the end listener reapplies the final
     * value once more.
     */
    protected void animateToEdge(final LayoutParams layoutParams, ValueAnimator animator) {
        animator.setDuration(300);
        animator.addListener(new AnimatorEndListener() {
            @Override
            public void onAnimationEnd(Animator animation) {
                updateLittlePosition(layoutParams.leftMargin, layoutParams.topMargin);
            }
        });
        animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animator) {
                layoutParams.leftMargin = (Integer) animator.getAnimatedValue();
                updateLittlePosition(layoutParams.leftMargin, layoutParams.topMargin);
            }
        });

        animator.start();
    }

    /**
     * A null surface is ignored and the current big surface stays. Otherwise the old surface and
     * the loading view are removed, and the new surface goes in at index 0, beneath the little
     * surface and its cover, with media-overlay Z-order off.
     */
    public void setBigSurface(SurfaceView surfaceV) {
        ImLog.debug(TAG, "setBigSurface **** surfaceV = " + surfaceV);
        if (surfaceV != null) {
            removeBigSurface();

            synchronized (lock) {
                removeLoadingView();

                bigSurface = surfaceV;
                bigSurface.setLayoutParams(new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                bigSurface.setZOrderMediaOverlay(false);
                addView(bigSurface, 0);
            }
        }
    }

    /**
     * Takes ownership of the new surface after detaching the old one and its cover. The last
     * applied status is reset first, so the new surface is always added.
     */
    public void setLittleSurface(SurfaceView surfaceV, int status) { // 这里是小窗口
        ImLog.debug(TAG, "setLittleSurface **** surfaceV = " + surfaceV + " *** status = " + status);
        if (surfaceV != null) {
            removeLittleSurface();
            littleSurface = surfaceV;
            littleSurfaceStatus = -1;
            resizeLittleSurface(status);
        }
    }


    /**
     * Does nothing unless both surfaces exist and are attached. The references are exchanged and
     * surfaceStatus flips between 1 and 2. The new little window gets the default top-right
     * params, so any dragged position is lost.
     */
    public void swapSurfaces() {
        if (littleSurface == null || bigSurface == null) {
            return;
        }
        synchronized (lock) {

            if (indexOfChild(littleSurface) < 0 || indexOfChild(bigSurface) < 0) {
                return;
            }

            removeView(littleSurface);
            removeView(bigSurface);

            SurfaceView tempSurface = bigSurface;
            bigSurface = littleSurface;
            littleSurface = tempSurface;

            switch (surfaceStatus) {
                case 1:
                    surfaceStatus = 2;
                    break;
                case 2:
                    surfaceStatus = 1;
                    break;
                default:
                    break;
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            bigSurface.setLayoutParams(params);
            bigSurface.setZOrderMediaOverlay(false);
            addView(bigSurface, 0);

            // The cover is removed and then re-added, which places it after the new little surface
            // in the child list, on top of it.
            removeLittleCover();

            RelativeLayout.LayoutParams layoutParams = buildLayoutParams(false);
            littleSurface.setLayoutParams(layoutParams);

            if (indexOfChild(littleSurface) < 0) {
                littleSurface.setZOrderMediaOverlay(true);
                addView(littleSurface);
            }
            RelativeLayout.LayoutParams layoutParamsCover = buildLayoutParams(false);

            setLittleCover(layoutParamsCover);

            // Runs inside the lock, after the surfaces are re-attached.
            if (exchangeListener != null) {
                exchangeListener.onPreviewSurfaceChanged(getPreviewSurface());
            }

        }


    }

    private SurfaceView getPreviewSurface() {
        return surfaceStatus == 2 ? littleSurface : bigSurface;
    }

    /**
     * 拖拉小窗改变位置
     */
    public void updateLittlePosition(int leftMargin, int topMargin) {
        // Nothing moves unless the little surface and its cover are both attached.
        if (littleSurface == null || littleCover == null
                || indexOfChild(littleSurface) < 0 || indexOfChild(littleCover) < 0) {
            return;
        }
        synchronized (lock) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) littleSurface.getLayoutParams();

            if (layoutParams != null) {
                layoutParams.leftMargin = leftMargin;
                layoutParams.topMargin = topMargin;

                // The same params object is given to both views, so the cover tracks the surface
                // exactly, and later edits to it, as animateToEdge makes, move both.
                littleSurface.setLayoutParams(layoutParams);
                littleCover.setLayoutParams(layoutParams);
            }
        }
    }

    /**
     * The status is recorded before the null check, so a call made without a little surface still
     * blocks a later identical call until setLittleSurface resets it.
     */
    public void resizeLittleSurface(int status) {
        if (littleSurfaceStatus == status) {
            return;
        }
        littleSurfaceStatus = status;
        ImLog.debug(TAG, "resizeLittleSurface   mLittleSurface = " + littleSurface);
        if (littleSurface == null) {
            return;
        }
        // 状态2时小窗按全屏宽度显示
        if (status == 2) {
            synchronized (lock) {
                RelativeLayout.LayoutParams layoutParams = buildLayoutParams(true);

                littleSurface.setLayoutParams(layoutParams);
                if (indexOfChild(littleSurface) < 0) {
                    littleSurface.setZOrderMediaOverlay(true);
                    addView(littleSurface);
                }

                removeLittleCover();
            }
        } else {
            // Any status other than 2 gets the 120x180 dp window with a draggable cover.
            synchronized (lock) {

                RelativeLayout.LayoutParams layoutParams = buildLayoutParams(false);

                littleSurface.setLayoutParams(layoutParams);

                if (indexOfChild(littleSurface) < 0) {
                    littleSurface.setZOrderMediaOverlay(true);
                    addView(littleSurface);
                }


                // A fresh params object for the cover; setLittleCover applies it only if the cover
                // is not already attached.
                RelativeLayout.LayoutParams l = buildLayoutParams(false);
                setLittleCover(l);
            }

        }
        requestLayout();
        invalidate();
    }

    public int getCurrentLittleSurfaceStatus() {
        return littleSurfaceStatus;
    }

    /**
     * Null params are ignored. The cover is created once and reused, and while it is attached this
     * does nothing, so new params take effect only when it is re-attached. It is appended last, on
     * top of the little surface. The touch listener is set again here because removeLittleSurface
     * clears it.
     */
    public void setLittleCover(RelativeLayout.LayoutParams params) {
        if (params == null) {
            return;
        }
        if (littleCover == null) {
            littleCover = new One2OneLittleCoverView(context);
        }
        if (littleCover != null && indexOfChild(littleCover) < 0) {
            littleCover.setLayoutParams(params);
            addView(littleCover);
            if (littleTouchListener != null) {
                littleCover.setOnTouchListener(littleTouchListener);
            }
        }
    }

    public void removeLittleCover() {
        if (littleCover != null && indexOfChild(littleCover) >= 0) {
            removeView(littleCover);
        }
    }

    /**
     * Has no effect while the cover is detached, for example when the little surface is at status
     * 2.
     */
    public void setLittleCameraCloseCoverVisible(boolean visible) {
        if (littleCover != null && indexOfChild(littleCover) >= 0) {
            littleCover.setCameraCloseCoverVisibel(visible);
        }
    }

    /**
     * The big size is screen width by a 16:9 portrait height, for example 1080 gives 1920. If the
     * little surface is attached, its existing params are edited in place and ALIGN_PARENT_TOP is
     * cleared. The small size is 120x180 dp, 50 dp from the top, with its right edge 12 dp from
     * the screen edge.
     */
    private RelativeLayout.LayoutParams buildLayoutParams(boolean isBigSurface) {
        RelativeLayout.LayoutParams layoutParams;

        int bigSurfaceHeight = AppPaths.screenWidth * 16 / 9;
        if (isBigSurface) {
            if (indexOfChild(littleSurface) >= 0) {
                layoutParams = (RelativeLayout.LayoutParams) littleSurface.getLayoutParams();
                layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP, 0);
                layoutParams.topMargin = 0;
                layoutParams.width = AppPaths.screenWidth;
                layoutParams.height = bigSurfaceHeight;
            } else {
                layoutParams = new RelativeLayout.LayoutParams(AppPaths.screenWidth, bigSurfaceHeight);
            }

            // An over-tall surface is centred with equal negative margins, for example a
            // designWidth of 1920 with a 60 px status bar and height 1920 gives (1860-1920)/2 =
            // -30 on the top and the bottom.
            if (bigSurfaceHeight > (AppPaths.designWidth - CommonUtils.getStatusBarHeight(context))) {
                layoutParams.addRule(CENTER_IN_PARENT);
                layoutParams.bottomMargin = (AppPaths.designWidth - CommonUtils.getStatusBarHeight(context) - bigSurfaceHeight) / 2;
                layoutParams.topMargin = (AppPaths.designWidth - CommonUtils.getStatusBarHeight(context) - bigSurfaceHeight) / 2;
            }

            layoutParams.leftMargin = 0;
        } else {

            layoutParams = new RelativeLayout.LayoutParams(CommonUtils.dipToPx(context, 120), CommonUtils.dipToPx(context, 180));
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            layoutParams.topMargin = CommonUtils.dipToPx(context, 50);
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            layoutParams.leftMargin = AppPaths.screenWidth - CommonUtils.dipToPx(context, 12) - CommonUtils.dipToPx(120);
        }

        return layoutParams;
    }

    /**
     * The loading view goes in at index 0, and setBigSurface removes it, so it shows only until a
     * big surface arrives.
     */
    public void setLoadingView(final String url) {
        synchronized (lock) {
            removeLoadingView();

            if (loadingView == null) {
                loadingView = new One2OneVideoLoadingView(context);
                loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            loadingView.setLayoutParams(params);
            addView(loadingView, 0);

            // With no URL, the default head is decoded and blurred once on a background thread and
            // cached. Later calls set the cached bitmap directly.
            if (TextUtils.isEmpty(url)) {
                if (defaultHeadBitmap == null) {
                    BackgroundExecutor.getInstance().execute(new Runnable() {
                        @Override
                        public void run() {
                            Bitmap bitmap = BitmapFactory.decodeResource(getResources(), R.drawable.kk_user_head_default);
                            defaultHeadBitmap = BitmapUtils.blur(bitmap);
                            // The bitmap is set on the main thread through mainHandler, and
                            // release drops posts still queued.
                            mainHandler.post(new Runnable() {
                                @Override
                                public void run() {
                                    loadingView.setImageBitmap(defaultHeadBitmap);
                                }
                            });
                        }
                    });
                } else {
                    loadingView.setImageBitmap(defaultHeadBitmap);
                }
            } else {
                loadingView.setLoadingUrl(url);
            }

        }
    }

    /**
     * Hiding removes the loading view entirely, including one placed by setLoadingView.
     */
    public void setBigCameraCloseCoverVisible(boolean visible) {
        if (visible) {
            showLoadingView();
        } else {
            hideLoadingView();
        }
    }

    private void showLoadingView() {
        synchronized (lock) {
            removeLoadingView();

            if (loadingView == null) {
                loadingView = new One2OneVideoLoadingView(context);
                loadingView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            }

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

            loadingView.setLayoutParams(params);
            // The cover sits just above the big surface. When the big surface is missing, index -1
            // becomes 0; when the index is past the end, it is clamped to the end.
            int bigSurfaceIndex = indexOfChild(bigSurface);
            int childIndex = bigSurfaceIndex + 1;
            if (childIndex > getChildCount()) {
                childIndex = getChildCount();
            }
            if (childIndex < 0) {
                childIndex = 0;
            }
            // Here the view shows its camera-closed cover instead of a loading image.
            addView(loadingView, childIndex);
            loadingView.showCloseCover();
        }
    }


    private void hideLoadingView() {
        removeLoadingView();
    }

    /**
     * Takes no lock itself; most callers already hold it.
     */
    public void removeLoadingView() {
        if (loadingView != null && indexOfChild(loadingView) >= 0) {
            removeView(loadingView);
        }
    }

    /**
     * The loading view goes too, and the reference is cleared even when the surface was not
     * attached.
     */
    public void removeBigSurface() {
        synchronized (lock) {
            if (bigSurface != null && indexOfChild(bigSurface) >= 0) {
                removeView(bigSurface);
                removeLoadingView();
                bigSurface = null;
            } else {
                bigSurface = null;
            }
        }
    }

    /**
     * The cover is detached and its touch listener cleared, but the cover object is kept for reuse
     * by setLittleCover.
     */
    public void removeLittleSurface() {
        if (littleSurface != null && indexOfChild(littleSurface) >= 0) {
            synchronized (lock) {
                removeView(littleSurface);
                littleSurface = null;
                if (littleCover != null) {
                    littleCover.setOnTouchListener(null);
                    if (indexOfChild(littleCover) >= 0) {
                        removeView(littleCover);
                    }
                }

            }
        } else {
            littleSurface = null;
        }
    }

    public void removeSurfaces() {
        removeBigSurface();
        removeLittleSurface();
    }

    /**
     * Clears the context, the cached bitmap and queued main-thread posts but detaches no views;
     * removeSurfaces does that.
     */
    public void release() {
        context = null;
        defaultHeadBitmap = null;
        mainHandler.removeCallbacksAndMessages(null);
    }

    /**
     * Receives the surface now showing the local preview after a swap, called while the layout
     * lock is held.
     */
    public interface SurfaceExchangeListener {
        void onPreviewSurfaceChanged(SurfaceView surface);
    }

}
