/*
 * A ViewPager with one extra public field, currentView, which other code sets and clears; the
 * pager itself never reads it.
 */
package com.mivorio.dev755211.app973330;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

/**
 * The viewer's pager; the viewer clears currentView when another page is selected.
 */
public class PhotoViewPager extends ViewPager {
    public View currentView;

    public PhotoViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
