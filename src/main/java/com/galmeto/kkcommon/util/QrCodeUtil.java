/*
 * Encodes a string as a QR code bitmap with ZXing, can draw a logo in its center, and saves the
 * result to a file as JPEG. Both public QR methods pass through generateQrCode, which returns true
 * only when the JPEG was written. The watermark helpers draw one bitmap onto a copy of another and
 * can also save that copy.
 */
package com.galmeto.kkcommon.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.text.TextUtils;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class QrCodeUtil {
    /**
     * Side length in pixels for createQrCode; the field is public and writable, so changing it
     * affects later calls.
     */
    public static int defaultSize = 320;

    /**
     * 生成二维码并保存到文件
     */
    public static boolean createQrCode(String url, Bitmap logoBmp, String cropPath) {
        return generateQrCode(url, defaultSize, defaultSize, logoBmp, cropPath);
    }

    public static boolean createQrCodeScaled(String url, Bitmap logoBmp, String cropPath, float widthScale, float heightScale) {
        // Each scale goes through CommonUtils.dip2px, and the results are used as the pixel width
        // and height.
        return generateQrCode(url, CommonUtils.dip2px(widthScale),
                CommonUtils.dip2px(heightScale), logoBmp, cropPath);
    }

    /**
     * 根据字符串，宽度，高度，logo生成一个带图标的二维码
     */
    private static boolean generateQrCode(String data, int width, int height, Bitmap logoBmp, String cropPath) {
        boolean generated = false;
        try {
            // 判断URL合法性
            if (data == null || "".equals(data)) {
                // Null or empty data returns false before any file is opened.
                return false;
            }

            // 二维码参数
            Map<EncodeHintType, Object> hints = new HashMap<>();
            // 字符转码格式完成utf-8
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            // 容错级别为高
            hints.put(EncodeHintType.ERROR_CORRECTION, ErrorCorrectionLevel.H);
            // 二维码周围白框大小
            hints.put(EncodeHintType.MARGIN, 1);

            // 生成二维码矩阵信息
            BitMatrix bitMatrix = new QRCodeWriter().encode(data, BarcodeFormat.QR_CODE, width, height, hints);
            // 定义数组长度为矩阵高度*矩阵宽度，用于记录矩阵中像素信息
            int[] pixels = new int[width * height];

            // Fills the pixels row by row: module (x, y) goes to index y * width + x, so x=5, y=2
            // at width 320 is index 645. Set modules become opaque black and all others opaque
            // white.
            for (int y = 0; y < height; y++) {
                for (int x = 0; x < width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // 记录黑块信息
                        pixels[y * width + x] = 0xff000000;
                    } else {
                        pixels[y * width + x] = 0xffffffff;
                    }
                }
            }

            // RGB_565 has no alpha channel, which is enough for these fully opaque pixels;
            // overlayLogo returns a new ARGB_8888 bitmap instead.
            Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
            // 通过像素数组生成bitmap
            bitmap.setPixels(pixels, 0, width, 0, 0, width, height);

            if (logoBmp != null) {
                bitmap = overlayLogo(bitmap, logoBmp);
            }

            // overlayLogo can return null, and then nothing is written and the method returns
            // false.
            if (bitmap != null) {
                try (FileOutputStream out = new FileOutputStream(cropPath)) {
                    // Saves as JPEG at quality 100. generated stays false if compress reports
                    // failure, and the stream is closed in every case.
                    if (bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out)) {
                        generated = true;
                    }
                }
            }
        } catch (WriterException | IOException e) {
            // Encoding and file errors are printed and make the method return false; other
            // exceptions are not caught.
            e.printStackTrace();
        }
        return generated;
    }

    /**
     * 在二维码中间添加logo图案
     */
    private static Bitmap overlayLogo(Bitmap qrCodeBmp, Bitmap logoBmp) {
        // 如果原图为null则返回null
        Bitmap res = null;
        if (qrCodeBmp == null) {
            return res;
        }

        // 如果没有logo则直接返回原图
        if (logoBmp == null) {
            return qrCodeBmp;
        }

        // 原图宽度
        int qrCodeWid = qrCodeBmp.getWidth();
        // 原图高度
        int qrCodeHei = qrCodeBmp.getHeight();

        // logo宽度
        int lodoWid = logoBmp.getWidth();
        // logo高度
        int logoHei = logoBmp.getHeight();

        // A zero-sized QR bitmap gives null, while a zero-sized logo returns the QR bitmap
        // unchanged.
        if (qrCodeWid == 0 || qrCodeHei == 0) {
            return res;
        }

        if (lodoWid == 0 || logoHei == 0) {
            return qrCodeBmp;
        }

        // 缩放比例
        float scaleRatio = qrCodeWid * 1F / 5;
        // Scales the logo so its width becomes one fifth of the QR width, with its height scaled
        // by the same factor. For example, a 320-pixel QR and a 128-pixel logo give 64 / 128 =
        // 0.5.
        float scaleValue = scaleRatio / lodoWid;

        // 生成结果
        res = Bitmap.createBitmap(qrCodeWid, qrCodeHei, Bitmap.Config.ARGB_8888);
        Canvas canvas;
        try {
            canvas = new Canvas(res);
            canvas.drawBitmap(qrCodeBmp, 0, 0, null);
            // Scaling about the center keeps that point fixed, so a logo centered in unscaled
            // coordinates stays centered. In the example, the logo drawn at 96 maps to 160 + (96 -
            // 160) * 0.5 = 128 and spans 128..192.
            canvas.scale(scaleValue, scaleValue, qrCodeWid / 2, qrCodeHei / 2);

            // The integer division happens before the float conversion, so an odd difference loses
            // half a pixel.
            float transX = (qrCodeWid - lodoWid) / 2;
            float transY = (qrCodeHei - logoHei) / 2;
            canvas.drawBitmap(logoBmp, transX, transY, null);
            canvas.save(Canvas.ALL_SAVE_FLAG);
            canvas.restore();
        } catch (Exception e) {
            // Any drawing error gives null, which generateQrCode treats as nothing to save.
            res = null;
            e.getStackTrace();
        }
        return res;
    }

    /**
     * 用于添加水印  水印在图片右下角显示
     */
    public static Bitmap addWatermark(Bitmap src, Bitmap watermark, String path) {
        // The watermark bitmap is recycled after drawing, so callers must not use it again; src is
        // only read.
        int w = src.getWidth();
        int h = src.getHeight();
        int ww = watermark.getWidth();
        int wh = watermark.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, src.getConfig());

        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, new Matrix(), null);

        // Places the watermark at the bottom-right corner, dip2px(20) in from the right edge and
        // dip2px(65) up from the bottom.
        cv.drawBitmap(watermark, w - ww - CommonUtils.dip2px(20.0F), h - wh - CommonUtils.dip2px(65.0F), null);
        watermark.recycle();

        try {
            // Saving is optional: an empty path skips it, IO errors are ignored, and the bitmap is
            // returned in every case. The file is written as JPEG at quality 70.
            if (!TextUtils.isEmpty(path)) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    newb.compress(Bitmap.CompressFormat.JPEG, 70, out);
                }
            }
        } catch (IOException ignored) {
        }

        return newb;
    }

    /**
     * 在图片底部水平居中添加水印
     */
    public static Bitmap addCenteredWatermark(Bitmap src, Bitmap watermark, String path) {
        int w = src.getWidth();
        int h = src.getHeight();
        Bitmap newb = Bitmap.createBitmap(w, h, src.getConfig());

        Canvas cv = new Canvas(newb);
        cv.drawBitmap(src, new Matrix(), null);

        w = src.getWidth();
        int ww = watermark.getWidth();
        h = src.getHeight();
        int wh = watermark.getHeight();
        // Centers the watermark horizontally with integer division, so a 1080-wide image and a
        // 400-wide watermark give x = 340; it sits dip2px(20) up from the bottom.
        cv.drawBitmap(watermark, (w - ww) / 2, h - wh - CommonUtils.dip2px(20.0F), null);
        // Recycled here as well, so the caller's watermark cannot be used afterwards.
        watermark.recycle();

        try {
            if (!TextUtils.isEmpty(path)) {
                try (FileOutputStream out = new FileOutputStream(path)) {
                    newb.compress(Bitmap.CompressFormat.JPEG, 70, out);
                }
            }
        } catch (IOException ignored) {
        }

        return newb;
    }


}
