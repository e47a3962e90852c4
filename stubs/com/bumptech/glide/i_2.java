// Stand-in for glide's Glide class as a shrunk build names it (com.bumptech.glide.i_2): c(context)
// is Glide.with(context), and the request it gives hands each call on to the served glide 3.7.0;
// an instance is the Glide that a module registers its components with.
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
    public static Requests c(Context context) {
        return new Requests(com.bumptech.glide.Glide.with(context));
    }

    /**
     * Glide as some decompiled files spell it half restored: with, load and into carry their real
     * names, the steps between keep the shrunk ones (h(), a(int)). Same requests as c(context).
     */
    public static final class Glide {
        private Glide() {
        }

        public static Requests with(Context context) {
            return c(context);
        }
    }

    /** The RequestManager of a context. */
    public static class Requests {
        /** onLowMemory(): the memory caches of the loads are let go. */
        public void f() {
            manager.onLowMemory();
        }
        private final RequestManager manager;

        Requests(RequestManager manager) {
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

        /** centerCrop(). */
        public Request c() {
            if (builder instanceof DrawableRequestBuilder) {
                builder = ((DrawableRequestBuilder) builder).centerCrop();
            } else if (builder instanceof BitmapRequestBuilder) {
                builder = ((BitmapRequestBuilder) builder).centerCrop();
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
