/*
 * Stand-in for the ad network's banner loader, which is not part of this app: loading a banner
 * empties the container and leaves a blank space in it, so no ad is shown.
 */
package com.mivorio.dev755211.app973330;

import android.app.Activity;
import android.widget.LinearLayout;
import android.widget.Space;

public final class AdBannerLoader {
    private AdBannerLoader() {
    }

    public static void loadBanner(Activity activity, LinearLayout container, AdConfig.Placement placement) {
        if (container != null) {
            container.removeAllViews();
            container.addView(new Space(activity));
        }
    }
}
