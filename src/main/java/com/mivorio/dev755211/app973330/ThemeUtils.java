/*
 * Resolves colorPrimary from the context's theme; resolveRefs true follows a reference to a color
 * resource, so data holds the color itself.
 */
package com.mivorio.dev755211.app973330;

import android.content.Context;
import android.util.TypedValue;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /**
     * The colorPrimary of the context's theme.
     */
    public static int getThemeColor(Context context) {
        TypedValue value = new TypedValue();
        context.getTheme().resolveAttribute(R.attr.colorPrimary, value, true);
        return value.data;
    }
}
