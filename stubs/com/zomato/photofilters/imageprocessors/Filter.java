/*
 * Stand-in for the photo filter library, which no registry here serves: a filter is one colour
 * matrix (4 rows of 5: r, g, b, a, offset) applied to every pixel in Java.
 */
package com.zomato.photofilters.imageprocessors;

import android.graphics.Bitmap;

public class Filter {
    private final float[] matrix;

    public Filter(float... matrix) {
        this.matrix = matrix;
    }

    /** Recolours the given mutable bitmap in place and returns it. */
    public Bitmap processFilter(Bitmap bitmap) {
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        for (int i = 0; i < pixels.length; i++) {
            int p = pixels[i];
            float[] in = {(p >> 16) & 0xff, (p >> 8) & 0xff, p & 0xff, p >>> 24};
            int out = 0;
            for (int row = 0; row < 4; row++) {
                float v = matrix[row * 5 + 4];
                for (int col = 0; col < 4; col++) {
                    v += matrix[row * 5 + col] * in[col];
                }
                out |= Math.max(0, Math.min(255, Math.round(v))) << (row == 3 ? 24 : 16 - 8 * row);
            }
            pixels[i] = out;
        }
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }
}
