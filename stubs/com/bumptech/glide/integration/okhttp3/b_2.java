// Stand-in for glide's OkHttpUrlLoader as a shrunk build names it
// (com.bumptech.glide.integration.okhttp3.b_2): its factory is the served okhttp3-integration's.
package com.bumptech.glide.integration.okhttp3;

import okhttp3.OkHttpClient;

public class b_2 {
    private b_2() {
    }

    /** OkHttpUrlLoader.Factory(client): network loads go through the client. */
    public static class a_2 extends OkHttpUrlLoader.Factory {
        public a_2(OkHttpClient client) {
            super(client);
        }
    }
}
