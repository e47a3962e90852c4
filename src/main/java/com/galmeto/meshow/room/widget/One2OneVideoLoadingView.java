/*
 * An ImageView that shows either a bitmap fetched from a URL or a local close-cover drawable.
 * setLoadingUrl hands the URL to the BitmapLoader built in the constructor and sets whatever
 * bitmap its callback delivers, while showCloseCover swaps in a resource at once, so whichever
 * image is set last stays on screen.
 */
package com.galmeto.meshow.room.widget;

import android.content.Context;
import android.graphics.Bitmap;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.galmeto.kkcommon.util.BitmapLoader;
import com.galmeto.meshow.room.R;

public class One2OneVideoLoadingView extends ImageView {
    private Context context;

    private BitmapLoader loader;

    public One2OneVideoLoadingView(Context context) {
        this(context, null, 0);
    }

    public One2OneVideoLoadingView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public One2OneVideoLoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        this.context = context;
        loader = new BitmapLoader(context);
        setDrawingCacheEnabled(true);
    }

    public void setLoadingUrl(String loadingUrl) {
        // Null or empty URLs are skipped, leaving the current image as it is.
        if (!TextUtils.isEmpty(loadingUrl)) {
            // The callback may arrive after showCloseCover has run, in which case the loaded
            // bitmap replaces the cover.
            loader.load(loadingUrl, new BitmapLoader.Callback() {
                @Override
                public void onLoaded(Bitmap bitmap, String tag) {
                    setImageBitmap(bitmap);
                }
            });
        }
    }

    public void showCloseCover() {
        setImageResource(R.drawable.kk_one2one_camera_close_cover_bg);
    }
}
