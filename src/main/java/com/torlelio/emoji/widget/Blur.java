package com.torlelio.emoji.widget;

import android.graphics.Bitmap;

/**
 * Blurs a bitmap with a box blur run twice (along the rows, then along the columns).
 */
public class Blur {

    /**
     * Returns a copy of the bitmap scaled by scale and blurred over radius pixels of that copy, or
     * null when radius is below 1. The source bitmap is left as it is.
     */
    public static Bitmap fastblur(Bitmap sentBitmap, float scale, int radius) {
        if (radius < 1) {
            return null;
        }
        int width = Math.max(1, Math.round(sentBitmap.getWidth() * scale));
        int height = Math.max(1, Math.round(sentBitmap.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(sentBitmap, width, height, false)
                .copy(Bitmap.Config.ARGB_8888, true);

        int[] pixels = new int[width * height];
        int[] rows = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        blurLines(pixels, rows, height, width, width, 1, radius);
        blurLines(rows, pixels, width, height, 1, width, radius);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    /**
     * Each output pixel is the mean of the 2 * radius + 1 pixels around it on its line; pixels past
     * the ends of a line count as the end pixel. Line n starts at n * lineStride and its pixels are
     * step apart.
     */
    private static void blurLines(int[] in, int[] out, int lines, int length, int lineStride,
                                  int step, int radius) {
        int window = radius * 2 + 1;
        for (int line = 0; line < lines; line++) {
            int start = line * lineStride;
            int a = 0, r = 0, g = 0, b = 0;
            for (int k = -radius; k <= radius; k++) {
                int p = in[start + clamp(k, length) * step];
                a += p >>> 24;
                r += (p >> 16) & 0xff;
                g += (p >> 8) & 0xff;
                b += p & 0xff;
            }
            for (int i = 0; i < length; i++) {
                out[start + i * step] = ((a / window) << 24) | ((r / window) << 16)
                        | ((g / window) << 8) | (b / window);
                int add = in[start + clamp(i + radius + 1, length) * step];
                int remove = in[start + clamp(i - radius, length) * step];
                a += (add >>> 24) - (remove >>> 24);
                r += ((add >> 16) & 0xff) - ((remove >> 16) & 0xff);
                g += ((add >> 8) & 0xff) - ((remove >> 8) & 0xff);
                b += (add & 0xff) - (remove & 0xff);
            }
        }
    }

    private static int clamp(int i, int length) {
        return i < 0 ? 0 : (i >= length ? length - 1 : i);
    }
}
