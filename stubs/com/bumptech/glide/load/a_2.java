// Stand-in for glide's DecodeFormat as a shrunk build names it (com.bumptech.glide.load.a_2); each
// value stands for the served glide 3.7.0 value of the same name.
package com.bumptech.glide.load;

public enum a_2 {
    PREFER_ARGB_8888(DecodeFormat.PREFER_ARGB_8888);

    public final DecodeFormat format;

    a_2(DecodeFormat format) {
        this.format = format;
    }
}
