/*
 * Drives the gallery end to end on Robolectric. launch starts the activity the launcher names and
 * waits for thumbnails, helpers long-press cells and pick context menu items, and the asserts
 * check started intents, exported files, toasts and the wallpaper. Export tests register
 * LegacyMediaStore and set the storage permission before launching, so the app's media store calls
 * reach the in-memory list.
 */
package com.mivorio.dev755211.app973330;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.AlertDialog;
import android.app.Application;
import android.app.WallpaperManager;
import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowContentResolver;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class GalleryTest {
    /**
     * Asset folder of the photos, joined with PROVIDER to form URIs such as PROVIDER + PHOTOS +
     * "photo_2.jpg".
     */
    static final String PHOTOS = "Gallery202447/gallery_973330_755211_202447/";
    static final String PROVIDER = "content://com.mivorio.dev755211.app973330.provider.FileAssetProvider/";
    /**
     * Item positions in the photo context menu; chooseFromContextMenu checks their labels before
     * clicking.
     */
    static final int WALLPAPER = 0;
    static final int SHARE = 1;

    /**
     * Android's media store as a device shows it to an app that targets SDK 25, where a row may
     * name its file (_data); Robolectric's own media store refuses that column.
     */
    static class LegacyMediaStore extends ContentProvider {
        /**
         * Row ids are list index + 1, so the first inserted path is row 1.
         */
        final List<String> paths = new ArrayList<>();
        /**
         * Every cursor handed out is kept, so assertAttachesExport can check that the app closed
         * them all.
         */
        final List<Cursor> cursors = new ArrayList<>();

        static LegacyMediaStore register() {
            LegacyMediaStore store = new LegacyMediaStore();
            // Installs the store under the media authority, so resolver calls on MediaStore URIs
            // in this test reach it.
            ShadowContentResolver.registerProviderInternal("media", store);
            return store;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            MatrixCursor cursor = new MatrixCursor(new String[] {MediaStore.Images.Media._ID});
            // Returns the _ID of the row whose path equals the first selection argument, or an
            // empty cursor; after one insert of path p, a query for p gives row 1.
            if (paths.contains(args[0])) {
                cursor.addRow(new Object[] {paths.indexOf(args[0]) + 1});
            }
            cursors.add(cursor);
            return cursor;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            // Appends the path and answers with the collection URI plus the new row id.
            paths.add(values.getAsString(MediaStore.Images.Media.DATA));
            return ContentUris.withAppendedId(uri, paths.size());
        }

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Starts the activity that the launcher intent names, as Android does, and lets it load. */
    static Gallery202447 launch() throws Exception {
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage("com.mivorio.dev755211.app973330");
        Class<? extends Activity> activityClass =
                Class.forName(launcher.getComponent().getClassName()).asSubclass(Activity.class);
        Gallery202447 activity = (Gallery202447) Robolectric.buildActivity(activityClass, launcher).setup().get();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        // Thumbnails decode on background threads, so this polls up to 200 times at 10 ms, about 2
        // s, until every adapter item's cell shows a bitmap. loadedCells idles the main looper
        // each round so finished work can reach the views.
        for (int i = 0; i < 200 && loadedCells(grid) < grid.getAdapter().getItemCount(); i++) {
            Thread.sleep(10);
        }
        return activity;
    }

    static int loadedCells(RecyclerView grid) {
        // Runs pending main-thread work first, so decoded thumbnails are on their views before
        // counting.
        idle();
        int loaded = 0;
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            // A cell counts as loaded once its thumbnail drawable is a BitmapDrawable.
            if (thumbnail.getDrawable() instanceof BitmapDrawable) {
                loaded++;
            }
        }
        return loaded;
    }

    static void idle() {
        // Runs everything already queued on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Long-presses the view and taps an item of the context menu that opens; returns the menu. */
    static AlertDialog chooseFromContextMenu(View view, int item) {
        assertTrue(view.performLongClick());
        idle();
        AlertDialog menu = (AlertDialog) ShadowDialog.getLatestDialog();
        ListView items = menu.getListView();
        // The label checks tie WALLPAPER and SHARE to the items they name before one is clicked.
        assertEquals("Set as wallpaper", items.getAdapter().getItem(WALLPAPER).toString());
        assertEquals("Share", items.getAdapter().getItem(SHARE).toString());
        shadowOf(items).performItemClick(item);
        idle();
        return menu;
    }

    static View cell(Gallery202447 activity, int position) {
        // The child index equals the adapter position only while the grid is unscrolled, as it is
        // right after launch.
        return ((RecyclerView) activity.findViewById(R.id.recycler)).getChildAt(position);
    }

    static void grantStorage(boolean granted) {
        Application app = RuntimeEnvironment.getApplication();
        // Set before launch, so the activity already sees the chosen state when it checks.
        if (granted) {
            shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        } else {
            shadowOf(app).denyPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    static File exportFolder() {
        // Where the wallpaper export is expected: a named folder under the public Pictures
        // directory.
        return new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES),
                "Rainbow Wallpapers HD");
    }

    /** The intent inside the chooser that the activity started last, checked to be a chooser. */
    static Intent chosenIntent(Activity activity) {
        // getNextStartedActivity also removes the intent from the shadow's queue, so each call
        // reads the next one.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        return chooser.getParcelableExtra(Intent.EXTRA_INTENT);
    }

    static void assertSharesPhoto(Intent send, String photo) {
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/jpeg", send.getType());
        // The shared stream is the provider URI of the asset itself, with JPEG as the type.
        assertEquals(Uri.parse(PROVIDER + PHOTOS + photo), send.getParcelableExtra(Intent.EXTRA_STREAM));
    }

    /** Checks that the chooser offers the media store row of the exported file to set as wallpaper. */
    static void assertAttachesExport(Activity activity, LegacyMediaStore media, String fileName, int row) {
        Intent attach = chosenIntent(activity);
        assertEquals(Intent.ACTION_ATTACH_DATA, attach.getAction());
        // The attached data is the media store row, not the file. Rows start at 1, so
        // paths.get(row - 1) is the file inserted for that row, and 3028 bytes is the size of
        // photo_2.jpg.
        assertEquals(ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, row), attach.getData());
        File exported = new File(exportFolder(), fileName);
        assertEquals(exported.getPath(), media.paths.get(row - 1));
        assertEquals(3028, exported.length());
        // Every cursor the store handed out must have been closed by the app.
        for (Cursor cursor : media.cursors) {
            assertTrue(cursor.isClosed());
        }
    }

    @Test
    public void launcherOpensGridWithThumbnailsAndAd() throws Exception {
        // At launch all 4 photos fit on screen and load. The first thumbnail is 120 px wide, its
        // tag has been cleared, the cells carry a left inset from a decoration, and the ad layout
        // holds one child.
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

    @Test
    public void tapOpensViewerOnThatPhoto() throws Exception {
        Gallery202447 activity = launch();

        // Tapping the third cell must open the viewer at index 2 with CLEAR_TOP.
        cell(activity, 2).performClick();

        Intent intent = shadowOf(activity).getNextStartedActivity();
        assertEquals(Gallery202447_Content.class.getName(), intent.getComponent().getClassName());
        assertEquals(2, intent.getIntExtra("index_position", -1));
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
    }

    @Test
    public void longPressShareOffersThePhotoThroughTheProvider() throws Exception {
        Gallery202447 activity = launch();

        // Cell 1 is the second photo, photo_2.jpg. The menu is titled Photo, and Share wraps an
        // ACTION_SEND in a chooser.
        AlertDialog menu = chooseFromContextMenu(cell(activity, 1), SHARE);

        assertEquals("Photo", shadowOf(menu).getTitle().toString());
        assertSharesPhoto(chosenIntent(activity), "photo_2.jpg");
    }

    @Test
    public void longPressWallpaperExportsThePhotoAndOffersIt() throws Exception {
        grantStorage(true);
        // With the permission granted and an empty store, the export is named wallpaper.jpg and
        // becomes media row 1.
        LegacyMediaStore media = LegacyMediaStore.register();
        Gallery202447 activity = launch();

        chooseFromContextMenu(cell(activity, 1), WALLPAPER);

        assertAttachesExport(activity, media, "wallpaper.jpg", 1);
    }

    @Test
    public void wallpaperExportTakesAFreeNameAndReusesItsMediaRow() throws Exception {
        grantStorage(true);
        LegacyMediaStore media = LegacyMediaStore.register();
        // An existing wallpaper.jpg pushes the export to wallpaper1.jpg, which is inserted as row
        // 1.
        exportFolder().mkdirs();
        assertTrue(new File(exportFolder(), "wallpaper.jpg").createNewFile());
        Gallery202447 activity = launch();
        chooseFromContextMenu(cell(activity, 1), WALLPAPER);
        assertAttachesExport(activity, media, "wallpaper1.jpg", 1);

        // With wallpaper1.jpg deleted and wallpaper.jpg still present, the next export takes
        // wallpaper1.jpg again. The store already lists that path, so the query returns row 1 and
        // nothing new is inserted, leaving one path.
        assertTrue(new File(exportFolder(), "wallpaper1.jpg").delete());
        chooseFromContextMenu(cell(activity, 1), WALLPAPER);
        assertAttachesExport(activity, media, "wallpaper1.jpg", 1);
        assertEquals(1, media.paths.size());
    }

    @Test
    public void wallpaperExportThatCannotBeWrittenIsToldAndOffersNothing() throws Exception {
        grantStorage(true);
        LegacyMediaStore media = LegacyMediaStore.register();
        // A plain file where the export folder should be means the folder cannot be created. The
        // export fails: nothing is started, nothing is inserted, and a toast reports it.
        exportFolder().getParentFile().mkdirs();
        assertTrue(exportFolder().createNewFile());
        Gallery202447 activity = launch();

        chooseFromContextMenu(cell(activity, 1), WALLPAPER);

        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(media.paths.isEmpty());
        assertEquals("Failed to set the wallpaper", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void wallpaperAsksForStorageAndGoesOnOnlyWhenGranted() throws Exception {
        // Denied storage with the rationale flag set makes the first choice show a rationale
        // dialog; its positive button requests the permission with request code 2.
        grantStorage(false);
        LegacyMediaStore media = LegacyMediaStore.register();
        String[] storage = {Manifest.permission.WRITE_EXTERNAL_STORAGE};
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager())
                .setShouldShowRequestPermissionRationale(storage[0], true);
        Gallery202447 activity = launch();

        chooseFromContextMenu(cell(activity, 1), WALLPAPER);
        android.support.v7.app.AlertDialog rationale =
                (android.support.v7.app.AlertDialog) ShadowDialog.getLatestDialog();
        rationale.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idle();
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(activity).getNextStartedActivity(); // the system's permission screen

        // A denial and an empty result, as when the request is cancelled, must start nothing and
        // leave no exported file; only the granted result goes on to export and attach.
        activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_DENIED});
        activity.onRequestPermissionsResult(2, storage, new int[0]);
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertFalse(exportFolder().exists() && exportFolder().list().length > 0);

        activity.onRequestPermissionsResult(2, storage, new int[] {PackageManager.PERMISSION_GRANTED});
        assertAttachesExport(activity, media, "wallpaper.jpg", 1);
    }

    @Test
    public void withoutAnAppForTheChooserTheWallpaperIsSetDirectlyAndToastedOnce() throws Exception {
        grantStorage(true);
        LegacyMediaStore.register();
        Gallery202447 activity = launch();
        // Set after launch, so the launch itself is unaffected. From here, starting an intent that
        // no activity handles throws ActivityNotFoundException, and the wallpaper must then be set
        // directly at a width of 320.
        shadowOf(RuntimeEnvironment.getApplication()).checkActivities(true);

        chooseFromContextMenu(cell(activity, 1), WALLPAPER);
        assertWallpaperSetAndToastedOnce(activity, 320);
    }

    /** Checks the wallpaper's width, then sends two wallpaper-changed broadcasts. */
    static void assertWallpaperSetAndToastedOnce(Activity activity, int width) {
        // A toast count of 1 after two change broadcasts shows that the success toast is shown
        // once, not once per broadcast.
        assertEquals(width, shadowOf(WallpaperManager.getInstance(activity))
                .getBitmap(WallpaperManager.FLAG_SYSTEM).getWidth());
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        activity.sendBroadcast(new Intent(Intent.ACTION_WALLPAPER_CHANGED));
        idle();
        assertEquals(1, ShadowToast.shownToastCount());
        assertEquals("Wallpaper set successfully", ShadowToast.getTextOfLatestToast());
    }
}
