/*
 * Reads the current configuration: whether it is landscape, and the display width in pixels, which
 * changes when the device rotates.
 */
package com.mivorio.dev755211.app973330;

import android.content.Context;
import android.content.res.Configuration;

public final class ScreenUtils {
    private ScreenUtils() {
    }

    public static boolean isLandscapeDevice(Context context) {
        return context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE;
    }

    public static int getScreenWidth(Context context) {
        return context.getResources().getDisplayMetrics().widthPixels;
    }
}
