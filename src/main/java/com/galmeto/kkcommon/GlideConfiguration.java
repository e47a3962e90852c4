/*
 * Glide module that tunes Glide's memory use and sends its network image loads through an OkHttp
 * client. applyOptions sizes the resource cache and the bitmap pool, sets the view tag id and
 * prefers ARGB_8888 decoding. registerComponents then replaces the loader for GlideUrl models with
 * an OkHttpUrlLoader built on that client.
 */
package com.galmeto.kkcommon;

import android.content.Context;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.integration.okhttp3.OkHttpUrlLoader;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.load.engine.bitmap_recycle.LruBitmapPool;
import com.bumptech.glide.load.engine.cache.LruResourceCache;
import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.request.target.ViewTarget;

import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;

public class GlideConfiguration implements GlideModule {
    private static final String TAG = "Glide";
    // Connection timeout in seconds
    private final int CONNECT_TIMEOUT = 10;
    // Write timeout in seconds
    private final int WRITE_TIMEOUT = 10;
    // Read timeout in seconds
    private final int READ_TIMEOUT = 30;

    @Override
    public void applyOptions(Context context, GlideBuilder builder) {
        // 取最大内存的八分之一作为缓存大小
        int memorySize = (int) Runtime.getRuntime().maxMemory() / 8;
        // The cast binds before the division, and the same size goes to both the cache and the
        // pool: a 256 MB heap gives 32 MB each, a quarter of the heap in total.
        builder.setMemoryCache(new LruResourceCache(memorySize));
        builder.setBitmapPool(new LruBitmapPool(memorySize));
        // Glide stores its request on each view under this id, leaving the view's plain tag free
        // for app code.
        ViewTarget.setTagId(R.id.glide_tag);
        // 设置默认请求的图片解码格式
        builder.setDecodeFormat(DecodeFormat.PREFER_ARGB_8888);
    }


    /**
     * The timeouts are 10 s to connect, 10 s to write and 30 s to read, after which that image
     * load fails.
     */
    @Override
    public void registerComponents(Context context, Glide glide) {
        // Construct the OkHttpClient used by Glide.

        //设置 okhttp 请求
        OkHttpClient okHttpClient = new OkHttpClient.Builder().connectTimeout(CONNECT_TIMEOUT, TimeUnit.SECONDS)
                .writeTimeout(WRITE_TIMEOUT, TimeUnit.SECONDS)
                .readTimeout(READ_TIMEOUT, TimeUnit.SECONDS)
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // Passes each request on unchanged.
                        return chain.proceed(chain.request());
                    }
                })
                .build();

        // Register the OkHttpUrlLoader using the custom client
        glide.register(GlideUrl.class, InputStream.class,
                new OkHttpUrlLoader.Factory(okHttpClient));
    }

}
