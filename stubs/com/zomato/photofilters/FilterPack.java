/*
 * Stand-in for the photo filter library's filter pack, which no registry here serves: sixteen
 * distinct colour filters (tone, tint, contrast, channel mixes), each a Filter of its own.
 */
package com.zomato.photofilters;

import android.content.Context;

import com.zomato.photofilters.imageprocessors.Filter;

public class FilterPack {

    private static Filter tint(float r, float g, float b, float offset) {
        return new Filter(r, 0, 0, 0, offset, 0, g, 0, 0, offset, 0, 0, b, 0, offset, 0, 0, 0, 1, 0);
    }

    private static Filter mix(float[] weights, float offset) {
        float[] m = new float[20];
        for (int row = 0; row < 3; row++) {
            System.arraycopy(weights, row * 3, m, row * 5, 3);
            m[row * 5 + 4] = offset;
        }
        m[18] = 1;
        return new Filter(m);
    }

    /** Grey. */
    public static Filter a(Context context) {
        return mix(new float[]{.3f, .59f, .11f, .3f, .59f, .11f, .3f, .59f, .11f}, 0);
    }

    /** Sepia. */
    public static Filter b(Context context) {
        return mix(new float[]{.39f, .77f, .19f, .35f, .69f, .17f, .27f, .53f, .13f}, 0);
    }

    /** Warm. */
    public static Filter c(Context context) {
        return tint(1.2f, 1.05f, .8f, 0);
    }

    /** Cool. */
    public static Filter d(Context context) {
        return tint(.8f, 1, 1.25f, 0);
    }

    /** Negative. */
    public static Filter e(Context context) {
        return tint(-1, -1, -1, 255);
    }

    /** Strong contrast. */
    public static Filter f(Context context) {
        return tint(1.6f, 1.6f, 1.6f, -77);
    }

    /** Faded. */
    public static Filter g(Context context) {
        return tint(.7f, .7f, .7f, 50);
    }

    /** Bright. */
    public static Filter h(Context context) {
        return tint(1, 1, 1, 45);
    }

    /** Dark. */
    public static Filter i(Context context) {
        return tint(.6f, .6f, .6f, 0);
    }

    /** Rose. */
    public static Filter j(Context context) {
        return tint(1.25f, .85f, 1, 10);
    }

    /** Green. */
    public static Filter k(Context context) {
        return tint(.85f, 1.2f, .85f, 0);
    }

    /** Red and blue swapped. */
    public static Filter l(Context context) {
        return mix(new float[]{0, 0, 1, 0, 1, 0, 1, 0, 0}, 0);
    }

    /** Vivid. */
    public static Filter m(Context context) {
        return mix(new float[]{1.6f, -.4f, -.2f, -.2f, 1.4f, -.2f, -.2f, -.4f, 1.6f}, 0);
    }

    /** Washed out. */
    public static Filter n(Context context) {
        return mix(new float[]{.65f, .3f, .05f, .15f, .8f, .05f, .15f, .3f, .55f}, 20);
    }

    /** Cyan tone. */
    public static Filter o(Context context) {
        return mix(new float[]{.2f, .4f, .1f, .3f, .6f, .2f, .35f, .65f, .25f}, 30);
    }

    /** Golden. */
    public static Filter p(Context context) {
        return mix(new float[]{.5f, .5f, .2f, .4f, .45f, .15f, .1f, .2f, .2f}, 25);
    }
}
