package com.torlelio.emoji.widget;

import android.content.Context;

/**
 * Screen measures.
 */
public class ImageUtils {

    /**
     * The display's width in pixels.
     */
    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
