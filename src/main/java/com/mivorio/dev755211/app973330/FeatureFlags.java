/*
 * A single constant switch: isWallpaperDisabled always returns false, so wallpaper actions stay
 * on.
 */
package com.mivorio.dev755211.app973330;

public final class FeatureFlags {
    private FeatureFlags() {
    }

    /**
     * Setting the wallpaper is enabled in this app.
     */
    public static boolean isWallpaperDisabled() {
        return false;
    }
}
