// Stand-in for glide's Glide class as a shrunk build names it (com.bumptech.glide.i_2): c(context)
// is Glide.with(context), and the request it gives hands each call on to the served glide 3.7.0;
// an instance is the Glide that a module registers its components with. RequestManager is glide's
// RequestManager under those names.
package com.bumptech.glide;

import android.content.Context;
import android.widget.ImageView;

import com.bumptech.glide.load.model.GlideUrl;
import com.bumptech.glide.load.model.ModelLoaderFactory;

public class i_2 {
    private final com.bumptech.glide.Glide glide;

    public i_2(com.bumptech.glide.Glide glide) {
        this.glide = glide;
    }

    /**
     * register(model, resource, factory); the shrunk GlideUrl (load.c.d) stands for GlideUrl, the
     * model of every network load.
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public <T, Y> void a(Class<T> model, Class<Y> resource, ModelLoaderFactory factory) {
        Class type = model == com.bumptech.glide.load.c.d.class ? GlideUrl.class : model;
        glide.register(type, resource, factory);
    }

    /** Glide.with(context). */
    public static RequestManager c(Context context) {
        return new RequestManager(com.bumptech.glide.Glide.with(context));
    }

    /**
     * Glide as some decompiled files spell it half restored: with, load and into carry their real
     * names, the steps between keep the shrunk ones (h(), a(int)). Same requests as c(context).
     */
    public static final class Glide {
        private Glide() {
        }

        public static RequestManager with(Context context) {
            return c(context);
        }

        /** Same as with(context). */
        public static RequestManager c(Context context) {
            return i_2.c(context);
        }
    }

    /** The RequestManager of a context. */
    public static class RequestManager {
        /** onLowMemory(): the memory caches of the loads are let go. */
        public void f() {
            manager.onLowMemory();
        }
        private final com.bumptech.glide.RequestManager manager;

        RequestManager(com.bumptech.glide.RequestManager manager) {
            this.manager = manager;
        }

        /** load(url). */
        public Request a(String url) {
            return new Request(manager.load(url));
        }

        /** Same as a(url). */
        public Request load(String url) {
            return a(url);
        }

        /** load(resource id). */
        public Request a(int resId) {
            return new Request(manager.load(Integer.valueOf(resId)));
        }
    }

    /** One image load, built up call by call. */
    @SuppressWarnings({"rawtypes", "unchecked"})
    public static class Request {
        /** The load as made, until h() turns it into a bitmap load. */
        private DrawableTypeRequest<?> typeRequest;
        private GenericRequestBuilder builder;

        Request(DrawableTypeRequest<?> request) {
            typeRequest = request;
            builder = request;
        }

        /** asBitmap(). */
        public Request h() {
            if (typeRequest != null) {
                builder = typeRequest.asBitmap();
                typeRequest = null;
            }
            return this;
        }

        /** Same as h(). */
        public Request asBitmap() {
            return h();
        }

        /** asGif(). */
        public Request i() {
            if (typeRequest != null) {
                builder = typeRequest.asGif();
                typeRequest = null;
            }
            return this;
        }

        public Request diskCacheStrategy(com.bumptech.glide.load.engine.DiskCacheStrategy strategy) {
            builder = builder.diskCacheStrategy(strategy);
            return this;
        }

        /** placeholder(drawable). */
        public Request a(android.graphics.drawable.Drawable drawable) {
            builder = builder.placeholder(drawable);
            return this;
        }

        /** error(drawable). */
        public Request b(android.graphics.drawable.Drawable drawable) {
            builder = builder.error(drawable);
            return this;
        }

        /** dontAnimate(). */
        public Request a() {
            builder = builder.dontAnimate();
            return this;
        }

        /** transform(transformations): a drawable load's or, after h(), a bitmap load's. */
        public Request a(com.bumptech.glide.load.g... transformations) {
            if (builder instanceof DrawableRequestBuilder) {
                builder = ((DrawableRequestBuilder) builder).transform(transformations);
            } else if (builder instanceof BitmapRequestBuilder) {
                builder = ((BitmapRequestBuilder) builder).transform(transformations);
            }
            return this;
        }

        /** into(target). */
        public void a(com.bumptech.glide.request.target.Target target) {
            builder.into(target);
        }

        /** Same as a(target). */
        public void into(com.bumptech.glide.request.target.Target target) {
            a(target);
        }

        /** centerCrop(). */
        public Request c() {
            if (builder instanceof DrawableRequestBuilder) {
                builder = ((DrawableRequestBuilder) builder).centerCrop();
            } else if (builder instanceof BitmapRequestBuilder) {
                builder = ((BitmapRequestBuilder) builder).centerCrop();
            }
            return this;
        }

        /** fitCenter(). */
        public Request b() {
            if (builder instanceof DrawableRequestBuilder) {
                builder = ((DrawableRequestBuilder) builder).fitCenter();
            } else if (builder instanceof BitmapRequestBuilder) {
                builder = ((BitmapRequestBuilder) builder).fitCenter();
            }
            return this;
        }

        /** placeholder(resource id). */
        public Request a(int resId) {
            builder = builder.placeholder(resId);
            return this;
        }

        /** error(resource id). */
        public Request b(int resId) {
            builder = builder.error(resId);
            return this;
        }

        /** override(width, height). */
        public Request a(int width, int height) {
            builder = builder.override(width, height);
            return this;
        }

        /** into(view). */
        public void a(ImageView view) {
            builder.into(view);
        }

        /** Same as a(view). */
        public void into(ImageView view) {
            a(view);
        }
    }
}
