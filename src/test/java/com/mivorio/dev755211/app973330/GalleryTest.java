package com.mivorio.dev755211.app973330;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.support.v7.widget.RecyclerView;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {

    /** Starts the activity that the launcher intent names, as Android does, and lets it load. */
    static Gallery202447 launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev755211.app973330");
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery202447 activity = (Gallery202447) Robolectric.buildActivity(activityClass, launcher).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        for (int i = 0; i < 200 && loadedCells(grid) < grid.getAdapter().getItemCount(); i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return activity;
    }

    static int loadedCells(RecyclerView grid) {
        shadowOf(Looper.getMainLooper()).idle();
        int loaded = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            if (thumbnail.getDrawable() instanceof BitmapDrawable) {
                loaded++;
            }
        }
        return loaded;
    }

    @Test
    public void launcherOpensGridWithThumbnailsAndAd() throws Exception {
        Gallery202447 activity = launch();

        assertEquals("Gallery", activity.getSupportActionBar().getTitle().toString());
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        assertTrue(grid instanceof DetachingRecyclerView);
        assertTrue(grid.getLayoutManager() instanceof ColumnGridLayoutManager);
        assertEquals(4, grid.getChildCount());
        assertEquals(4, loadedCells(grid));
        ImageView first = (ImageView) grid.getChildAt(0).findViewById(R.id.thumbnail);
        assertEquals(120, ((BitmapDrawable) first.getDrawable()).getBitmap().getWidth());
        assertNull(first.getTag());
        assertTrue(grid.getLayoutManager().getLeftDecorationWidth(grid.getChildAt(0)) > 0);
        assertEquals(1, ((LinearLayout) activity.findViewById(R.id.contentAdLayout)).getChildCount());
    }
}
