/*
 * Starts the given intent from the given activity through one static call; the class has no
 * instances.
 */
package com.mivorio.dev755211.app973330;

import android.app.Activity;
import android.content.Intent;

public final class ActivityNavigator {
    private ActivityNavigator() {
    }

    public static void navigate(Activity activity, Intent intent) {
        activity.startActivity(intent);
    }
}
