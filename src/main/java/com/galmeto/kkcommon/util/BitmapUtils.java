/*
 * Blurs a bitmap with a separable box filter. blur reads all the pixels, runs boxPass across the
 * rows and then down the columns, and builds a new ARGB_8888 bitmap from the result. The source
 * bitmap is not changed.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;

/**
 * Bitmap helpers.
 */
public class BitmapUtils {

    /**
     * A blurred copy of the bitmap (each pixel the mean of the 9x9 square around it, a row pass
     * then a column pass); null for null.
     */
    public static Bitmap blur(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        int w = bitmap.getWidth();
        int h = bitmap.getHeight();
        int[] pixels = new int[w * h];
        bitmap.getPixels(pixels, 0, w, 0, 0, w, h);
        int[] rows = new int[w * h];
        // Row pass: step 1 within a row, and rows w apart. The column pass swaps these, using step
        // w within a column and columns 1 apart.
        boxPass(pixels, rows, w, h, 1, w, 4);
        boxPass(rows, pixels, h, w, w, 1, 4);
        return Bitmap.createBitmap(pixels, w, h, Bitmap.Config.ARGB_8888);
    }

    /** Means over 2r+1 pixels along each line (length n, step apart) of count lines (lineStep apart). */
    private static void boxPass(int[] in, int[] out, int n, int count, int step, int lineStep, int r) {
        for (int line = 0; line < count; line++) {
            int base = line * lineStep;
            for (int i = 0; i < n; i++) {
                int a = 0, red = 0, g = 0, b = 0, k = 0;
                // The window is clipped at the edges, so the first pixel averages 5 values (itself
                // and the 4 to its right), not 9.
                for (int j = Math.max(0, i - r); j <= Math.min(n - 1, i + r); j++, k++) {
                    int p = in[base + j * step];
                    a += p >>> 24;
                    red += (p >> 16) & 0xff;
                    g += (p >> 8) & 0xff;
                    b += p & 0xff;
                }
                // Each channel is averaged on its own, and integer division rounds down: the
                // values 10, 10 and 11 give 10.
                out[base + i * step] = (a / k) << 24 | (red / k) << 16 | (g / k) << 8 | (b / k);
            }
        }
    }
}
