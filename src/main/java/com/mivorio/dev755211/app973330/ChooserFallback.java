/*
 * Holds two switches for the system wallpaper picker, both fixed to false, and show(), which
 * starts ACTION_SET_WALLPAPER from the given activity without consulting either switch.
 */
package com.mivorio.dev755211.app973330;

import android.app.Activity;
import android.content.Intent;

/**
 * The system's wallpaper picker as the fallback where no app takes ACTION_ATTACH_DATA. It is off in
 * this app, which then sets the wallpaper directly.
 */
public final class ChooserFallback {
    private ChooserFallback() {
    }

    public static boolean isSupported() {
        return false;
    }

    public static boolean isEnabled() {
        return false;
    }

    public static void show(Activity activity) {
        activity.startActivity(new Intent(Intent.ACTION_SET_WALLPAPER));
    }
}
