/*
 * Robolectric tests for the full-screen viewer Gallery202447_Content, reached the way a user gets
 * there: the grid activity Gallery202447 is launched through GalleryTest, its second cell is
 * tapped, and the intent that tap starts builds the viewer. Every test begins with
 * openSecondPhoto, which also keeps the ActivityController so one test can recreate the same
 * activity later. Pages are read through the pager adapter's pageFragments. Permissions, the media
 * store, looper idling and the share and export checks all come from GalleryTest helpers.
 */
package com.mivorio.dev755211.app973330;

import static com.mivorio.dev755211.app973330.GalleryTest.assertAttachesExport;
import static com.mivorio.dev755211.app973330.GalleryTest.assertSharesPhoto;
import static com.mivorio.dev755211.app973330.GalleryTest.chooseFromContextMenu;
import static com.mivorio.dev755211.app973330.GalleryTest.chosenIntent;
import static com.mivorio.dev755211.app973330.GalleryTest.grantStorage;
import static com.mivorio.dev755211.app973330.GalleryTest.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.app.ActionBar;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenu;

@RunWith(RobolectricTestRunner.class)
public class PhotoViewerTest {
    /**
     * Set by openSecondPhoto; JUnit makes a new instance per test, so this never carries over
     * between tests.
     */
    private ActivityController<Gallery202447_Content> controller;

    /** Taps the second thumbnail of the grid and opens the viewer with the intent that it starts. */
    private Gallery202447_Content openSecondPhoto() throws Exception {
        Gallery202447 grid = GalleryTest.launch();
        // Cell index 1 is the second thumbnail, so the viewer should open on pager position 1.
        GalleryTest.cell(grid, 1).performClick();
        // Building from the grid's own started intent means the viewer gets exactly the extras the
        // tap produced; setup drives it through create, start and resume.
        controller = Robolectric.buildActivity(Gallery202447_Content.class,
                shadowOf(grid).getNextStartedActivity()).setup();
        ImageView photo = (ImageView) page(controller.get(), 1).findViewById(R.id.photo);
        // The photo loads asynchronously, so this polls up to 200 times with 10 ms sleeps (about
        // two seconds) and idles between tries; it does not fail on timeout itself, and a later
        // drawable read would see null.
        for (int i = 0; i < 200 && photo.getDrawable() == null; i++) {
            Thread.sleep(10);
            idle();
        }
        return controller.get();
    }

    private static View page(Gallery202447_Content viewer, int position) {
        return viewer.pagerAdapter.pageFragments.get(position).get().getView();
    }

    private static int captionVisibility(Gallery202447_Content viewer, int position) {
        return page(viewer, position).findViewById(R.id.caption).getVisibility();
    }

    @Test
    public void pagesShowPhotoTitleAndCaptionFromTheTappedOne() throws Exception {
        Gallery202447_Content viewer = openSecondPhoto();

        // Position 1 matches the tapped cell index.
        assertEquals(1, viewer.viewPager.getCurrentItem());
        View page = page(viewer, 1);
        assertEquals("Green", ((TextView) page.findViewById(R.id.title)).getText().toString());
        assertEquals("A green portrait photo.", ((TextView) page.findViewById(R.id.caption)).getText().toString());
        assertEquals(View.VISIBLE, captionVisibility(viewer, 1));
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        assertTrue(photo instanceof AspectRatioImageView);
        // The loaded bitmap must be 320 pixels wide, the same width the long-press wallpaper test
        // passes on.
        assertEquals(320, ((BitmapDrawable) photo.getDrawable()).getBitmap().getWidth());
        // Page 2 already has a view, so the pager has built the neighbour of the current page as
        // well.
        assertEquals("Blue", ((TextView) page(viewer, 2).findViewById(R.id.title)).getText().toString());
    }

    @Test
    public void captionsHideOnAllPagesKeepOnPageChangeAndSurviveRecreate() throws Exception {
        Gallery202447_Content viewer = openSecondPhoto();

        // One click must hide captions on every page already built, 0 to 2, not only the current
        // one.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.GONE, captionVisibility(viewer, 0));
        assertEquals(View.GONE, captionVisibility(viewer, 1));
        assertEquals(View.GONE, captionVisibility(viewer, 2));

        // The pager itself is put in currentView as a marker; after the jump to page 3 it must be
        // null, proving the page change reset it.
        viewer.viewPager.currentView = viewer.viewPager;
        viewer.viewPager.setCurrentItem(3, false);
        idle();
        assertNull(viewer.viewPager.currentView);
        // Page 3 is built only after the toggle and must still start hidden, so the hidden state
        // cannot live in each page alone.
        assertEquals(View.GONE, captionVisibility(viewer, 3));

        // recreate destroys and rebuilds the activity, so the hidden state has to survive that;
        // the new instance replaces viewer.
        viewer = controller.recreate().get();
        idle();
        assertEquals(View.GONE, captionVisibility(viewer, viewer.viewPager.getCurrentItem()));
        // A second click toggles back, so the menu item flips the state rather than only hiding.
        shadowOf(viewer).clickMenuItem(R.id.captions);
        assertEquals(View.VISIBLE, captionVisibility(viewer, viewer.viewPager.getCurrentItem()));
    }

    @Test
    public void wallpaperItemAsksForStorageThenOffersTheExport() throws Exception {
        // Storage starts denied, so the wallpaper item must ask before exporting.
        grantStorage(false);
        GalleryTest.LegacyMediaStore media = GalleryTest.LegacyMediaStore.register();
        Gallery202447_Content viewer = openSecondPhoto();

        shadowOf(viewer).clickMenuItem(R.id.set_as_wallpaper);
        assertEquals(2, shadowOf(viewer).getLastRequestedPermission().requestCode);
        // Takes the permission screen off the started-activity queue so it is not mistaken for the
        // export.
        shadowOf(viewer).getNextStartedActivity(); // the system's permission screen

        // Only request code 2 and the granted result are supplied; the empty permission array
        // shows the handler goes by the code and result.
        viewer.onRequestPermissionsResult(2, new String[0], new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachesExport(viewer, media, "wallpaper.jpg", 1);
    }

    @Test
    public void longPressWallpaperSetsItDirectlyWithoutAnAppForTheChooser() throws Exception {
        grantStorage(true);
        GalleryTest.LegacyMediaStore.register();
        Gallery202447_Content viewer = openSecondPhoto();
        // With this on, starting an activity that no app resolves throws, so the test proves the
        // wallpaper is set without any chooser.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        chooseFromContextMenu(page(viewer, 1).findViewById(R.id.photo), GalleryTest.WALLPAPER);

        GalleryTest.assertWallpaperSetAndToastedOnce(viewer, 320);
    }

    @Test
    public void shareFromActionItemAndLongPressOffersTheCurrentPhoto() throws Exception {
        Gallery202447_Content viewer = openSecondPhoto();
        RoboMenu menu = new RoboMenu(viewer);
        // Inflating into a RoboMenu lets the test check that the share item carries an icon.
        viewer.onCreateOptionsMenu(menu);
        assertNotNull(menu.findItem(R.id.share).getIcon());

        shadowOf(viewer).clickMenuItem(R.id.share);
        // The viewer is on position 1, so the shared file is photo_2.jpg.
        assertSharesPhoto(chosenIntent(viewer), "photo_2.jpg");

        // The long-press menu on the photo must share the same current photo.
        chooseFromContextMenu(page(viewer, 1).findViewById(R.id.photo), GalleryTest.SHARE);
        assertSharesPhoto(chosenIntent(viewer), "photo_2.jpg");
    }

    @Test
    public void upReturnsToTheGridWhichHasNoUp() throws Exception {
        Gallery202447_Content viewer = openSecondPhoto();
        assertEquals(R.style.DetailOverrides_PinnedNoImage, viewer.getDetailOverridesResId());
        assertTrue((viewer.getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP) != 0);
        // A freshly launched grid has no Up arrow, unlike the viewer.
        assertEquals(0, GalleryTest.launch().getSupportActionBar().getDisplayOptions() & ActionBar.DISPLAY_HOME_AS_UP);

        // android.R.id.home is the item id the Up arrow sends.
        shadowOf(viewer).clickMenuItem(android.R.id.home);

        Intent up = shadowOf(viewer).getNextStartedActivity();
        assertEquals(Gallery202447.class.getName(), up.getComponent().getClassName());
        // CLEAR_TOP brings back the existing grid instead of stacking a new one, and the viewer
        // finishes itself.
        assertTrue((up.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
        assertTrue(viewer.isFinishing());
    }
}
