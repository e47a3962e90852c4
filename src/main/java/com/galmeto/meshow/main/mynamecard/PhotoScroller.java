/*
 * Shows a horizontal strip of photo items whose width is derived from a fifth of the screen width,
 * and decodes bitmaps only for the index range on or near the screen. setPhotoList, addPhoto and
 * deletePhoto keep photoList and the children of photoContainer index-aligned, with an optional
 * add button as the last child. Scrolling recomputes minIdx and maxIdx and passes them to
 * PhotoLoader. PhotoLoader calls back through PhotoLoadAdapter into loadBitmap, which decodes a
 * cached file or queues a download through TaskModifyManager, and into showBitmap, which places
 * the result. The activity lifecycle callbacks reload the range on resume, cancel loading on pause
 * and release everything on destroy.
 */
package com.galmeto.meshow.main.mynamecard;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.galmeto.kkcommon.AppPaths;
import com.galmeto.kkcommon.net.download.TaskModify;
import com.galmeto.kkcommon.net.download.TaskModifyManager;
import com.galmeto.kkcommon.receiver.ActivityStateListener;
import com.galmeto.kkcommon.struct.UploadResultData;
import com.galmeto.kkcommon.util.CommonUtils;
import com.galmeto.kkcommon.util.Logger;
import com.galmeto.pdb.R;

import java.io.File;
import java.util.ArrayList;

@SuppressWarnings("unused")
public class PhotoScroller extends HorizontalScrollView implements
		ActivityStateListener {
	private final String tag = "PhotoScroller";
	// width of one photo item, including its spacing
	private static int itemWidth = (int) (AppPaths.density * 5 + (AppPaths.screenWidth - 15
			* AppPaths.density) / 5);

	@SuppressWarnings("deprecation")
	public PhotoScroller(Context context) {
		super(context);
		this.context = context;
		initViews();
	}

	@SuppressWarnings("deprecation")
	public PhotoScroller(Context context, AttributeSet attrs) {
		super(context, attrs);
		this.context = context;
		initViews();
	}

	@SuppressWarnings("deprecation")
	public PhotoScroller(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		this.context = context;
		initViews();
	}

	/**
	 * Builds the single LinearLayout child that holds every item and connects PhotoLoader to this
	 * view through PhotoLoadAdapter; each constructor calls this once, so later methods can rely
	 * on photoContainer, photoList and photoLoader until release.
	 */
	private void initViews() {
		Logger.debug(tag, "initViews");
		photoContainer = new LinearLayout(context);
		this.addView(photoContainer);
		photoList = new ArrayList<UploadResultData>();
		loaderCallback = new PhotoLoadAdapter();
		photoLoader = new PhotoLoader(loaderCallback);
		photoLoader.setPhotoIdleListener(new PhotoLoader.PhotoIdleListener() {

			@Override
			public void onPhotoIdle(int photoIdx) {
				// An idle index falls back to the default image, except index photoList.size()
				// while the add button is shown, because that child is the add button and keeps
				// its own drawable.
				if (!hasAddButton || photoIdx != photoList.size()) {
					setDefaultImg(photoIdx);
				}
			}
		});
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
		// scrollWidth is taken once, from the first non-zero measured width minus 15 dp; if
		// setPhotoList already filled it from the screen width, this is skipped.
		if (scrollWidth == 0 && this.getWidth() != 0) {
			scrollWidth = (int) (this.getWidth() - 15 * AppPaths.density);
		}
	}

	@Override
	protected void onScrollChanged(int l, int t, int oldl, int oldt) {
		super.onScrollChanged(l, t, oldl, oldt);
		// tMaxIdx holds the new lower bound and tMinIdx the new upper one; getMinIdx is clamped to
		// 0, while getMaxIdx can return -1, for example on an empty list, and then the previous
		// maxIdx is kept.
		int tMaxIdx = getMinIdx();
		int tMinIdx = getMaxIdx();
		if (tMaxIdx != -1)
			minIdx = tMaxIdx;
		if (tMinIdx != -1)
			maxIdx = tMinIdx;
		Logger.debug(tag, "onScrollChanged:" + minIdx + "->" + maxIdx);
		photoLoader.setShowRange(minIdx, maxIdx);

	}

	/**
	 * Returns the last item touched by the right edge, scrollX + scrollWidth. With density 2 and
	 * screenWidth 720, itemWidth is 10 + 690/5 = 148; at scrollX 0 a right edge of 690 gives
	 * 690/148 = 4, while 592 ends exactly on a boundary and gives 592/148 - 1 = 3. The clamp to
	 * the last photo keeps the add button out of the range.
	 */
	private int getMaxIdx() {
		int veiwLeftX = this.getScrollX() + scrollWidth;
		int maxShowIdx;
		if (veiwLeftX % itemWidth == 0) {
			maxShowIdx = veiwLeftX / itemWidth - 1;
		} else {
			maxShowIdx = veiwLeftX / itemWidth;
		}
		return maxShowIdx >= photoList.size() ? photoList.size() - 1
                : maxShowIdx;
	}

	/**
	 * Index of the first partly visible item minus one, so one item to the left is included;
	 * scrollX 300 with itemWidth 148 gives 300/148 - 1 = 1, and anything under two items clamps to
	 * 0.
	 */
	private int getMinIdx() {
		int fixIdx = this.getScrollX() / itemWidth - 1;
		return fixIdx < 0 ? 0 : fixIdx;
	}

	/**
	 * Inclusive bounds of the range PhotoLoader may load; -1 in both means there is no range, as
	 * after clearPhotos.
	 */
	private int minIdx = -1;
	private int maxIdx = -1;

	private LinearLayout photoContainer;
	private ArrayList<UploadResultData> photoList;

	private Context context;
	private PhotoLoadAdapter loaderCallback;
	private PhotoLoader photoLoader;
	private double scale = 1;
	/**
	 * When true, the last child of photoContainer is the add button at index photoList.size(); it
	 * is only ever set, to true, inside setPhotoList.
	 */
	private boolean hasAddButton;
	private View.OnClickListener photoClickListener;
	private View.OnLongClickListener photoLongClickListener;

	/**
	 * Bound to the looper of the thread that constructs the view; loadBitmap posts its toast and
	 * default-image updates through it.
	 */
	private Handler handler = new Handler();

	class PhotoLoadAdapter implements PhotoLoader.PhotoLoadCallback {

		@Override
		public Bitmap decodeBitmap(int photoIdx) {
			return loadBitmap(photoIdx);
		}

		@Override
		public void onBitmapDecoded(Bitmap bitmap, int photoIdx) {
			showBitmap(photoIdx, bitmap);
		}

	}

	/**
	 * Returns the decoded bitmap, or null when the index has scrolled out of range, the URL is not
	 * http, no SD card is available, the file is still downloading, or decoding failed. The cache
	 * path is AppPaths.pictureDir plus the URL's hashCode, so one URL always maps to one file.
	 */
	private Bitmap loadBitmap(final int photoIdx) {
		Bitmap photoBmp = null;
		if (photoIdx >= minIdx && photoIdx <= maxIdx) {
			if (photoIdx >= 0 && photoIdx < photoList.size()) {
				String photo = photoList.get(photoIdx).fileUrl;
				if (photo != null && !photo.equals("") && photo.startsWith("http://") && CommonUtils.isSdcardAvailable()) {
					String photoSavePath = AppPaths.pictureDir + photo.hashCode();
					File file = new File(photoSavePath);
					if (file.exists()) {
						// A file whose download is still in progress is not decoded; null is
						// returned and the item keeps whatever it shows.
						if (TaskModifyManager.getInstance().isDownloading(photo)) {
							Logger.warn(tag, "the photo is downloading -" + photo);
							return null;
						}
						try {
							photoBmp = BitmapFactory.decodeFile(photoSavePath);
							if (photoBmp != null)
								return photoBmp;
						} catch (OutOfMemoryError e) {
							// This path runs off the main thread, so the toast is posted to the
							// main-thread handler.
							handler.post(new Runnable() {

								@Override
								public void run() {
									CommonUtils.showToast(context, R.string.kk_error_oom);
								}
							});
							e.printStackTrace();
							return null;
						}
						// the cached file could not be decoded: download it again
						Logger.debug(tag, "bad im file and delete it ,download it again");
						// The undecodable file is removed, the same URL is queued again to the
						// same path, and the item shows the default image meanwhile.
						file.delete();
						TaskModify imTaskModify = new TaskModify(photo,
								photoSavePath);
						TaskModifyManager.getInstance().addTask(imTaskModify);
						handler.post(new Runnable() {

							@Override
							public void run() {
								setDefaultImg(photoIdx);
							}
						});

					} else {
						// No cached file yet, so a download is queued and the default image is
						// shown; the bitmap only appears on a later loadPhoto for this index, such
						// as one from updatePhoto.
						TaskModify taskModify = new TaskModify(photo,
								photoSavePath);
						TaskModifyManager.getInstance().addTask(taskModify);
						handler.post(new Runnable() {

							@Override
							public void run() {
								setDefaultImg(photoIdx);
							}
						});

					}
				} else {
					Logger.debug(tag, "no sdcard or url error =>" + photo);
				}
			}
		} else {
			Logger.warn(tag, "decodeBitmap but " + photoIdx
					+ " has scroll out:" + minIdx + "->" + maxIdx);
		}
		return photoBmp;
	}

	/**
	 * Bitmaps that are null, recycled or for an index now outside minIdx..maxIdx are dropped;
	 * otherwise the image is resized by fitImageSize and given the bitmap.
	 */
	private void showBitmap(int photoIdx, Bitmap bitmap) {
		Logger.debug(tag, ">>updatePhoto->" + photoIdx);
		if (bitmap == null || bitmap.isRecycled()) {
			Logger.warn(tag, "updatePhoto but bmp null");
			return;
		}
		if (photoIdx >= minIdx && photoIdx <= maxIdx) {
			View view = getPhotoView(photoIdx);
			if (view == null) {
				Logger.warn(tag, "updatePhotoView getChild at " + photoIdx + " == null");
				return;
			}
			ImageView photoImg = (ImageView) view.findViewById(R.id.photo_img);
			fitImageSize(photoImg);
			if (photoImg != null) {
				photoImg.setImageBitmap(bitmap);
			}
		} else {
			Logger.warn(tag, "updatePhoto but " + photoIdx + " has scroll out:"
					+ minIdx + "->" + maxIdx);
		}
	}

	private void setDefaultImg(int photoIdx) {
		Logger.debug(tag, "setDefaultImg->" + photoIdx);
		View view = getPhotoView(photoIdx);
		if (view == null) {
			Logger.warn(tag, "setDefaultImg " + photoIdx + " but view == null");
			return;
		}
		ImageView photoImg = (ImageView) view.findViewById(R.id.photo_img);
		fitImageSize(photoImg);
		photoImg.setImageResource(R.drawable.kk_dynamic_img_default);
	}

	/**
	 * Forces the image to itemWidth wide and itemWidth * scale high; with scale at its initial 1
	 * and itemWidth 148 this gives a 148 x 148 square. The cast requires photo_img to sit in a
	 * FrameLayout in the item layout.
	 */
	private void fitImageSize(ImageView view) {
		FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) view.getLayoutParams();
		params.height = (int) (itemWidth * scale);
		params.width = itemWidth;
		view.setLayoutParams(params);
	}

	/**
	 * Container children are index-aligned with photoList, so photoIdx is used as the child index;
	 * out-of-range indexes, including -1, return null with a warning.
	 */
	private View getPhotoView(int photoIdx) {
		View photoView = null;
		if (photoContainer == null || photoIdx < 0 || photoIdx >= photoContainer.getChildCount()) {
			Logger.warn(tag, "updatePhotoView can't getChild at " + photoIdx);
			return null;
		}
		photoView = photoContainer.getChildAt(photoIdx);
		return photoView;
	}

	/**
	 * Visible strip width used in all index math: the measured width minus 15 dp, or the screen
	 * width minus 15 dp when setPhotoList runs before the first measure.
	 */
	private int scrollWidth;

	/**
	 * Replaces all items. The click listeners are read while inflating, so they must be set before
	 * this call to reach these items.
	 */
	@SuppressLint("InflateParams")
	public void setPhotoList(ArrayList<UploadResultData> photoList, boolean addbutton) {
		Logger.debug(tag, "setPhotoList-" + addbutton + ",scrollWidth=" + scrollWidth);
		if (this.photoList != null && this.photoList.size() > 0)
			this.photoList.clear();
		if (photoContainer != null && photoContainer.getChildCount() > 0)
			photoContainer.removeAllViews();
		LayoutInflater inflater = LayoutInflater.from(context);
		if (photoList != null) {
			this.photoList.addAll(photoList);
			for (UploadResultData photo : photoList) {
				View itemView = inflater.inflate(R.layout.kk_meshow_namecard_photo_item, null);
				View photoFrame = itemView.findViewById(R.id.photoFrame);
				Object tag = photo;
				// Each frame carries its UploadResultData as the view tag, so click listeners get
				// the photo through getTag.
				photoFrame.setTag(tag);
				photoFrame.setOnClickListener(photoClickListener);
				photoFrame.setOnLongClickListener(photoLongClickListener);
				photoContainer.addView(itemView);
			}
		}
		if (addbutton) {
			hasAddButton = addbutton;
			View itemView = inflater.inflate(R.layout.kk_meshow_namecard_photo_item, null);
			// The add button's click listener goes on the image itself rather than photoFrame, and
			// no tag is set on it here.
			ImageView photoImg = (ImageView) itemView.findViewById(R.id.photo_img);
			fitImageSize(photoImg);
			photoImg.setScaleType(ImageView.ScaleType.FIT_XY);
			photoImg.setImageResource(R.drawable.kk_add_photo_img_pressed);
			photoImg.setOnClickListener(photoClickListener);
			photoContainer.addView(itemView);
		}
		if (scrollWidth == 0)
			scrollWidth = (int) (AppPaths.screenWidth - 15 * AppPaths.density);
		// Computes the first range from the current scroll position and starts a load for each
		// index in it; an empty list gives maxIdx -1 and no loads.
		minIdx = getMinIdx();
		maxIdx = getMaxIdx();
		Logger.debug(tag, "setPhotoList:" + minIdx + "->" + maxIdx);
		photoLoader.setShowRange(minIdx, maxIdx);

		if (maxIdx != -1 && minIdx != -1) {
			for (int i = minIdx; i <= maxIdx; i++) {
				photoLoader.loadPhoto(i);
			}
		}
	}

	/**
	 * Setting both bounds to -1 before cancelLoading makes its loop visit only index -1, which
	 * getPhotoView rejects, so only the pending loads are cancelled before the views go.
	 */
	public void clearPhotos() {
		minIdx = maxIdx = -1;
		cancelLoading();
		if (photoList != null)
			photoList.clear();
		photoContainer.removeAllViews();
	}

	/**
	 * Drops listeners, data and the loader; afterwards photoList and photoLoader are null, so the
	 * view must not be used again.
	 */
	private void release() {
		cancelLoading();
		if (photoContainer != null) {
			photoContainer.removeAllViews();
		}
		this.photoClickListener = null;
		this.photoLongClickListener = null;
		if (photoList != null) {
			photoList.clear();
			photoList = null;
		}
		loaderCallback = null;
		if (photoLoader != null) {
			photoLoader.release();
			photoLoader = null;
		}
	}

	/**
	 * Only minIdx..maxIdx is searched for the URL, and the first match is loaded again; a URL
	 * outside the shown range is logged and ignored.
	 */
	public void updatePhoto(String photoUrl) {
		Logger.info(tag, "updatePhoto->" + photoUrl);
		if (TextUtils.isEmpty(photoUrl)) {
			Logger.warn(tag, "updatePhoto but url error->" + photoUrl);
			return;
		}
		int photoIdx = -1;
		for (int i = Math.max(0, minIdx); i <= maxIdx; i++) {
			UploadResultData photo = photoList.get(i);
			if (photo != null && photoUrl.equals(photo.fileUrl)) {
				photoIdx = i;
				break;
			}
		}
		Logger.info(tag, "idx=" + photoIdx);
		if (photoIdx == -1) {
			Logger.warn(tag, minIdx + "->" + maxIdx + " updatePhoto by url:" + photoUrl + " but photo Idx not show currently");
			return;
		} else {
			photoLoader.loadPhoto(photoIdx);
		}
	}

	public void setPhotoCilckListener(View.OnClickListener listener) {
		this.photoClickListener = listener;
	}

	public void setPhotoLongClickListener(View.OnLongClickListener listener) {
		this.photoLongClickListener = listener;
	}

	/**
	 * Adds one photo in front of the add button; this needs more children than photos, which holds
	 * only while the add button exists. With 3 photos and the button, viewCount 4 > 3 and the item
	 * goes in at child index 3, pushing the button to 4.
	 */
	@SuppressLint("InflateParams")
	public void addPhoto(UploadResultData photoNode) {

		final int photoSize = photoList.size();
		final int viewCount = photoContainer.getChildCount();

		Logger.info(tag, "viewCount = " + viewCount + "  -- photoSize=" + photoSize);

		if (viewCount <= photoSize) {
			Logger.warn(tag, "view photo only");
			return;
		}
		Logger.info(tag, "add photo " + photoSize + " -> " + photoNode);
		this.photoList.add(photoNode);
		LayoutInflater inflater = LayoutInflater.from(context);
		View itemView = inflater.inflate(R.layout.kk_meshow_namecard_photo_item, null);
		View photoFrame = itemView.findViewById(R.id.photoFrame);
		Object tag = photoNode;
		photoFrame.setTag(tag);
		photoFrame.setOnClickListener(photoClickListener);
		photoFrame.setOnLongClickListener(photoLongClickListener);
		// insert before the add button
		photoContainer.addView(itemView, photoSize);
		// The range grows by one to cover the new item, or becomes 0..0 for the first one; only
		// the range changes, no load starts here.
		if (maxIdx == -1 && minIdx == -1) {
			maxIdx = 0;
			minIdx = 0;
		} else {
			maxIdx++;
		}
		photoLoader.setShowRange(minIdx, maxIdx);
	}

	/**
	 * Removes the first photo whose fileId equals photoNode's, together with its view at the same
	 * index; a null argument throws and an unmatched fileId is only logged.
	 */
	public void deletePhoto(UploadResultData photoNode) {
		if (photoNode == null)
			throw new NullPointerException("PhotoNode null");

		int photoNodeIdx = -1;
		for (int i = 0; i < photoList.size(); i++) {
			if (photoList.get(i) != null && photoList.get(i).fileId == photoNode.fileId) {
				photoNodeIdx = i;
				break;
			}
		}

		if (photoNodeIdx < 0) {
			Logger.warn(tag, "no this photoNode be found in list-" + photoNodeIdx);
			return;
		} else {
			this.photoList.remove(photoNodeIdx);
			photoContainer.removeViewAt(photoNodeIdx);
			updateIndexAfterRemove(photoNodeIdx);
			Logger.debug(tag, "after deletePhoto =============>:" + minIdx + "->" + maxIdx);
		}
	}

	/**
	 * Adjusts minIdx and maxIdx after photoList and the container have already lost index
	 * photoNodeIdx.
	 */
	private void updateIndexAfterRemove(int photoNodeIdx) {
		Logger.debug(tag, ">>updateIdx:" + minIdx + "->" + maxIdx);
		if (minIdx == 0) {
			// At the left edge the bounds stay if maxIdx still points at a photo, since the next
			// item moved into the gap; otherwise the range shrinks by one, and reaching -1 means
			// the list is empty.
			if (maxIdx < this.photoList.size() && this.photoList.get(maxIdx) != null) {
				photoLoader.removePhoto(photoNodeIdx);
				photoLoader.setShowRange(minIdx, maxIdx);
			} else {
				maxIdx = maxIdx - 1;
				if (maxIdx == -1) {
					minIdx = -1;
				}
				photoLoader.removePhoto(photoNodeIdx);
			}
		} else {
			// Number of whole items beyond the right edge of the visible strip, from the container
			// width, scrollWidth and the scroll offset.
			int rightCount = (photoContainer.getWidth() - scrollWidth - this
					.getScrollX()) / itemWidth;
			Logger.info(tag, "rightPhotoCount = " + rightCount);
			if (rightCount > 0) {
				// If the only item to the right is the add button, no photo slides in, so the
				// upper bound drops by one.
				if (rightCount == 1 && hasAddButton) {
					maxIdx = maxIdx - 1;
					photoLoader.removePhoto(photoNodeIdx);
				} else {
					photoLoader.removePhoto(photoNodeIdx);
					photoLoader.setShowRange(minIdx, maxIdx);
				}
			} else {
				int maxShowCount = (int) Math
						.ceil(scrollWidth / itemWidth);
				Logger.info(tag, "maxShowCount = " + maxShowCount);
				if (hasAddButton) {
					photoLoader.removePhoto(photoNodeIdx);
					// Scrolled to the end with the add button, the range shifts to end one below
					// the old maxIdx and span maxShowCount items: maxIdx 7 and maxShowCount 4 give
					// 4..6; if that start already equals minIdx only maxIdx changes.
					int tempMaxIdx = maxIdx - 1;
					int tempMinIdx = maxIdx - maxShowCount + 1;
					if (tempMinIdx == minIdx) {
						maxIdx = tempMaxIdx;
					} else {
						minIdx = tempMinIdx;
						maxIdx = tempMaxIdx;
						photoLoader.setShowRange(minIdx, maxIdx);
					}
				}
			}
		}
	}

	/**
	 * Scrolls until the strip's right edge meets the container's right edge, bringing the last
	 * child into view.
	 */
	public void scrollToEnd() {
		this.smoothScrollTo(photoContainer.getWidth() - scrollWidth, 0);
	}

	@Override
	public void onActivityResume() {
		Logger.info(tag, "onActivityResume");
		if (maxIdx != -1 && minIdx != -1) {
			for (int i = minIdx; i <= maxIdx; i++) {
				photoLoader.loadPhoto(i);
			}
		}
	}

	@Override
	public void onActivityPaused() {
		Logger.info(tag, "onActivityPaused");
		cancelLoading();
	}

	/**
	 * Cancels every pending load and resets each item in minIdx..maxIdx to the default image.
	 */
	private void cancelLoading() {
		photoLoader.cancelAll();
		for (int i = minIdx; i <= maxIdx; i++) {
			setDefaultImg(i);
		}
	}

	@Override
	public void onActivityDestroy() {
		Logger.info(tag, "onActivityDestroy");
		release();
	}
}
