/*
 * Shows a swipeable set of photos stored in the app's assets and lets the user toggle captions,
 * share the current photo or set it as wallpaper. The inner pager adapter builds one
 * PhotoViewerFragment per entry of the photo-file string array. It keeps weak references to live
 * pages so a caption toggle can reach pages already on screen. Setting a wallpaper first passes a
 * storage-permission check, then copies the asset into a public Pictures subfolder, finds or
 * inserts it in the media store and offers a system "attach data" chooser, with a direct
 * WallpaperManager write as fallback. A registered broadcast receiver turns the wallpaperPending
 * flag into a success toast once the system reports a wallpaper change.
 */
package com.mivorio.dev755211.app973330;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;
import android.support.v4.content.ContextCompat;
import android.support.v4.view.ViewPager;
import android.util.TypedValue;
import android.view.ContextMenu;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

/**
 * Listens to its own pager, so every scrolled or selected page is brought in line with the shared
 * caption state.
 */
public class Gallery202447_Content extends MivorioActivity implements ViewPager.OnPageChangeListener
{
    /**
     * Request code passed to requestPermissions and matched in onRequestPermissionsResult; any
     * other code is handed to the superclass.
     */
    private static final int WALLPAPER_PERMISSION_REQUEST = 2;

    int pendingIndex = -1;
    /**
     * When true, onCreate jumps to the photo index given in the launching intent's extras.
     */
    private boolean restoreIndex = true;

    PhotoPagerAdapter pagerAdapter;
    PhotoViewPager viewPager;

    /**
     * Set before each wallpaper permission request, because the rationale dialog's OK button reads
     * it later when it calls requestPermissions.
     */
    private int permissionRequestCode;
    /**
     * Gates the wallpaper option menu item, the wallpaper context menu entry and
     * setWallpaperFromPhoto itself.
     */
    private boolean wallpaperEnabled;
    private boolean shareEnabled;
    /**
     * Decides whether the captions menu item is kept; it is also the default caption state when no
     * saved state exists.
     */
    private boolean captionsAvailable;
    /**
     * Caption visibility shared by all pages: passed to each new fragment, pushed to live
     * fragments and saved under "CaptionState".
     */
    private boolean captionState;
    /**
     * Registered in onCreate and unregistered in onDestroy, so it only lives while the activity
     * exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();
    /**
     * Raised just before a direct WallpaperManager write and lowered on failure or when the
     * receiver shows its toast, so only wallpaper changes made here produce a toast.
     */
    private boolean wallpaperPending;

    /**
     * Obtained in onCreate and handed to every fragment getItem creates; it is still null before
     * onCreate runs.
     */
    private ImageCache imageCache = null;
    /**
     * Static, so one helper is shared by every instance of this activity; used only by
     * isParentReachable.
     */
    private static MivorioActivity.NavigationHelper navigationHelper = new MivorioActivity.NavigationHelper();

    public Gallery202447_Content()
    {
        // The flags are set here, before onCreate. onCreate then overwrites captionState from
        // saved state or from captionsAvailable.
        wallpaperEnabled = !FeatureFlags.isWallpaperDisabled();
        shareEnabled = true;
        wallpaperPending = false;
        captionsAvailable = true;
        captionState = captionsAvailable;
    }

    /**
     * Receives ACTION_WALLPAPER_CHANGED. It toasts only when this activity started the change,
     * then clears the flag so later changes made elsewhere stay silent.
     */
    private final class WallpaperReceiver extends BroadcastReceiver
    {
        @Override
        public final void onReceive(Context context, Intent intent)
        {
            if (wallpaperPending)
            {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG).show();
                wallpaperPending = false;
            }
        }
    }

    /**
     * FragmentStatePagerAdapter destroys and recreates page fragments as the user swipes. This
     * subclass records which fragment currently backs each position.
     */
    public final class PhotoPagerAdapter extends FragmentStatePagerAdapter
    {
        /**
         * Weak references keep the map from holding a destroyed page alive. An entry can exist and
         * still return null from get(), and keys are never removed, only cleared.
         */
        Map<Integer, WeakReference<Fragment>> pageFragments = new HashMap<Integer, WeakReference<Fragment>>();

        public PhotoPagerAdapter(FragmentManager fm)
        {
            super(fm);
        }

        /**
         * Reads the file, title and caption arrays in parallel and indexes all three with the same
         * position. Titles and captions must therefore be at least as long as the file array,
         * which sets the page count. Returns null when resources are unavailable.
         */
        @Override
        public final Fragment getItem(int position)
        {
            Fragment f = null;
            Resources r = getResources();
            if (r != null)
            {
                String[] files = r.getStringArray(R.array.Gallery202447_photo_files);
                String[] titles = r.getStringArray(R.array.Gallery202447_photo_titles);
                String[] captions = r.getStringArray(R.array.Gallery202447_photo_captions);
                if (files != null && titles != null && captions != null)
                {
                    // The asset path is the fixed gallery folder plus the file name. getPhotoPath
                    // builds the same prefix, so the two must stay identical.
                    f = PhotoViewerFragment.newInstance("Gallery202447/gallery_973330_755211_202447/" + files[position], titles[position], captions[position], captionState, imageCache);
                }
            }
            return f;
        }

        @Override
        public final int getCount()
        {
            // The page count is re-read from resources on every call and always equals the length
            // of the photo-file array.
            String[] files = getResources().getStringArray(R.array.Gallery202447_photo_files);
            return files.length;
        }

        @Override
        public final void destroyItem(ViewGroup container, int position, Object object)
        {
            super.destroyItem(container, position, object);
            // Only the reference is cleared; the key stays in the map, so lookups must null-check
            // the result of get().
            WeakReference<Fragment> wf = pageFragments.get(position);
            if (wf != null)
            {
                wf.clear();
            }
        }

        @Override
        public final Object instantiateItem(ViewGroup container, int position)
        {
            // The superclass either returns the fragment already attached for this position or
            // creates one through getItem. Either way it is recorded here, including when
            // refreshPageFragment calls this method directly.
            PhotoViewerFragment f = (PhotoViewerFragment) super.instantiateItem(container, position);
            if (f != null)
            {
                WeakReference<Fragment> wf = pageFragments.get(position);
                if (wf != null)
                {
                    // Any older reference for the same position is cleared before being replaced,
                    // so a stale fragment can no longer be reached through the map.
                    wf.clear();
                }
                pageFragments.put(position, new WeakReference<Fragment>(f));
            }
            return f;
        }
    }

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        setToolbarTitle(R.string.Gallery202447_activity_title);

        // Restore the caption option and share the state with the pager adapter
        if (savedInstanceState != null)
        {
            // Saved state wins over the default, and a missing key falls back to true. This must
            // happen before the adapter is attached so the first fragments get the right caption
            // state.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        else
        {
            captionState = captionsAvailable;
        }
        // Fetched before the adapter is created, because getItem passes this cache to every
        // fragment.
        imageCache = ImageCache.getInstance(this);

        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);

        // Paired with unregisterReceiver in onDestroy; registering twice or skipping the
        // unregister would break that pairing.
        registerReceiver(wallpaperReceiver, wallpaperFilter);
        pagerAdapter = new PhotoPagerAdapter(getSupportFragmentManager());
        viewPager = (PhotoViewPager) findViewById(R.id.pager);

        // Configure the viewpager a bit: set the margin and add page change listener
        int pageMargin = (int) TypedValue
                .applyDimension(TypedValue.COMPLEX_UNIT_DIP, 16, getResources().getDisplayMetrics());
        // The margin is 16 dp converted to pixels for this screen; for example, a display density
        // of 2.0 gives 32 px between pages.
        viewPager.setPageMargin(pageMargin);
        viewPager.setAdapter(pagerAdapter);
        // The listener is attached after the adapter, so caption refreshes always have pages to
        // work on.
        viewPager.setOnPageChangeListener(this);

        if (restoreIndex)
        {
            int photoIndex = -1;
            Bundle extras = getIntent().getExtras();
            if (extras != null)
            {
                // The extra "index_position" selects the starting photo, and -1 means absent,
                // which leaves the pager on the first page. The jump happens without animation.
                photoIndex = extras.getInt("index_position", -1);
            }
            if (photoIndex != -1)
            {
                viewPager.setCurrentItem(photoIndex, false);
            }
        }

        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        // The same banner loading is repeated in onDelayedAdLoad.
        AdBannerLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);

    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu)
    {
        // Inflate the menu items
        MenuInflater inflater = getMenuInflater();
        // Inflates the menu, then removes items for disabled features instead of adding only the
        // enabled ones.
        inflater.inflate(R.menu.photo_viewer_options_menu, menu);

        // If we have support for captions, initialize the state
        if (menu != null)
        {
            // The items removed here are looked up by the same ids that onOptionsItemSelected
            // switches on.
            if (!captionsAvailable)
                menu.removeItem(R.id.captions);
            if (!wallpaperEnabled)
                menu.removeItem(R.id.set_as_wallpaper);
        }

        // If we have support for sharing, add the item and assign to app_bar
        if (shareEnabled)
        {
            // The share item is added here rather than inflated. It uses R.id.share so that
            // onOptionsItemSelected can match it, and it is always shown in the app bar.
            MenuItem miShare = menu.add(0, R.id.share, 0, R.string.options_menu_share);
            if (miShare != null)
            {
                miShare.setShowAsAction(MenuItem.SHOW_AS_ACTION_ALWAYS);
                miShare.setIcon(R.drawable.ic_share_black_24dp);
            }
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onCreateContextMenu(ContextMenu menu, View v,
                                    ContextMenu.ContextMenuInfo menuInfo)
    {
        super.onCreateContextMenu(menu, v, menuInfo);
        menu.setHeaderTitle(R.string.photo_context_menu_title);

        // Both entries get item id 0, so the group id alone tells them apart in
        // onContextItemSelected: Menu.FIRST for wallpaper and Menu.FIRST + 2 for share.
        int groupId;
        if (wallpaperEnabled)
        {
            groupId = Menu.FIRST;
            menu.add(groupId,0,0,R.string.photo_context_menu_wallpaper);
        }
        if (shareEnabled)
        {
            groupId = Menu.FIRST + 2;
            menu.add(groupId,0,0,R.string.photo_context_menu_share);
        }
    }

    @Override
    public boolean onContextItemSelected(MenuItem item)
    {
        // The photo under the context menu is taken to be the pager's current page.
        int currentPagerPosition = viewPager.getCurrentItem();
        if(currentPagerPosition==-1)
        {
            return super.onContextItemSelected(item);
        }
        else
        {
            switch (item.getGroupId())
            {
                case Menu.FIRST:
                    if (wallpaperEnabled)
                    {
                        requestWallpaperPermission();
                    }
                    break;
                // Group Menu.FIRST + 1 is accepted and consumed without doing anything; this menu
                // never adds an item in that group.
                case Menu.FIRST + 1:
                    break;
                case Menu.FIRST + 2:
                    if (shareEnabled)
                    {

                        // createShareIntent returns null when sharing is off or the page has no
                        // photo path; nothing is launched then.
                        Intent shareIntent = createShareIntent(currentPagerPosition);
                        if (shareIntent != null)
                            startActivity(shareIntent);
                    }
                    break;
                default:
                    return super.onContextItemSelected(item);
            }
            return true;
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item)
    {
        // Handle item selection
        switch (item.getItemId())
        {
            case R.id.captions:
                // Flips the shared state first, so both the current page and the loop below read
                // the new value.
                captionState = !captionState;

                // Initialize the visibility/hiding state of the caption of the current page
                int currentPagerPosition = viewPager.getCurrentItem();
                // Only the current page is updated with force set to true; the other live pages
                // get false.
                refreshPageFragment(currentPagerPosition, captionState, true);

                // Configure all other pages!
                for (int i = 0; i < pagerAdapter.getCount(); ++i)
                {
                    Fragment fragment = null;
                    // Only pages with a live weak reference are updated. Pages that have not been
                    // created pick up captionState from getItem or from refreshPageFragment when
                    // they are scrolled to.
                    WeakReference<Fragment> wf = pagerAdapter.pageFragments.get(i);
                    if (wf != null)
                    {
                        fragment = wf.get();
                    }
                    PhotoViewerFragment f = (PhotoViewerFragment) fragment;
                    if ((i != currentPagerPosition) && (f != null))
                    {
                        f.setCaptionVisibility(captionState, false);
                    }
                }
                break;
            case R.id.set_as_wallpaper:
                requestWallpaperPermission();
                break;
            case R.id.share:
                // Shares the photo on the page currently shown.
                startActivity(createShareIntent(viewPager.getCurrentItem()));
                break;
            default:
                return super.onOptionsItemSelected(item);
        }
        return true;
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels)
    {
        // During a swipe, both the page at the left edge and the next one can be visible, so both
        // get the caption state. refreshPageFragment ignores position + 1 when it is past the last
        // page.
        refreshPageFragment(position, captionState, false);
        refreshPageFragment(position + 1, captionState, false);
    }

    /**
     * Returns the asset path for a page. An index outside the file array gives the empty string,
     * which callers treat as "no photo".
     */
    private String getPhotoPath(int index)
    {
        String path = "";
        Resources r = getResources();
        String[] files = r.getStringArray(R.array.Gallery202447_photo_files);
        if (index >= 0 && index < files.length && files[index] != "")
            path = "Gallery202447/gallery_973330_755211_202447/" + files[index];
        return path;
    }

    private void refreshPageFragment(int page, boolean captionState, boolean force)
    {
        // Out-of-range pages are skipped; for example, with 10 photos, page 10 produced by
        // onPageScrolled is ignored.
        if (page >= 0 && page < pagerAdapter.getCount())
        {
            // instantiateItem returns the attached fragment or creates one, and it also records
            // the fragment in pageFragments.
            PhotoViewerFragment f = (PhotoViewerFragment) pagerAdapter.instantiateItem(viewPager, page);
            if (f != null)
            {
                f.setCaptionVisibility(captionState, force);
            }
        }
    }

    @Override
    public void onPageScrollStateChanged(int state)
    {
    }

    @Override
    public void onPageSelected(int position)
    {
        // Resets the pager's currentView field before the new page's caption is refreshed.
        viewPager.currentView = null;
        refreshPageFragment(position, captionState, false);
    }

    /**
     * Takes one of three paths. If storage write permission is already granted, the wallpaper is
     * set at once. If a rationale should be shown, the user must confirm a dialog before the
     * request is made. Otherwise the request is made directly. A granted request returns through
     * onRequestPermissionsResult.
     */
    private void requestWallpaperPermission()
    {
        permissionRequestCode = WALLPAPER_PERMISSION_REQUEST;
        if (ContextCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED)
        {
            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.WRITE_EXTERNAL_STORAGE))
            {
                String message = getString(R.string.file_save_permission_request);
                DialogInterface.OnClickListener listener = new DialogInterface.OnClickListener()
                {
                    @Override
                    public final void onClick(DialogInterface dialog, int buttonId)
                    {
                        switch (buttonId)
                        {
                            case DialogInterface.BUTTON_POSITIVE:
                                ActivityCompat.requestPermissions(Gallery202447_Content.this,
                                        new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                        permissionRequestCode);
                                break;
                            // Cancelling the rationale dialog drops the wallpaper request without
                            // any message.
                            case DialogInterface.BUTTON_NEGATIVE:
                                break;
                        }
                    }
                };
                android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                builder.setMessage(message);
                builder.setPositiveButton(android.R.string.ok, listener);
                builder.setNegativeButton(android.R.string.cancel, listener);
                builder.create().show();

            }
            else
            {
                // Uses the constant directly; it has the same value as permissionRequestCode, so
                // both routes land in the same case of onRequestPermissionsResult.
                ActivityCompat.requestPermissions(this, new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, WALLPAPER_PERMISSION_REQUEST);
            }
        }
        else
        {
            // We already have permission
            setWallpaperFromPhoto(viewPager.getCurrentItem());
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults)
    {
        switch (requestCode)
        {
            // Only the first grant result is checked, because exactly one permission is ever
            // requested under this code.
            case WALLPAPER_PERMISSION_REQUEST:
                // If request is cancelled, the result arrays are empty.
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED)
                {
                    // permission was granted
                    setWallpaperFromPhoto(viewPager.getCurrentItem());
                }
                break;
            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }

    private Uri exportImage(int itemIndex, boolean forWallpaper)
    {
        File f = null;
        Uri uriPhoto = null;
        String imagePath = getPhotoPath(itemIndex);
        if (imagePath != "")
        {
            // The asset path is parsed as a Uri only so that its last path segment gives the file
            // name.
            uriPhoto = Uri.parse(imagePath);
            if (uriPhoto != null)
            {
                String fullFileName = uriPhoto.getLastPathSegment();
                int lastDotIndex = fullFileName.lastIndexOf(".");
                String fileNamePrefix = fullFileName;
                // The extension keeps its leading dot, so it can be appended directly to the
                // prefix.
                String fileExtension = fullFileName.substring(lastDotIndex);
                if (forWallpaper)
                {
                    if (fullFileName != null && !"".equals(fullFileName))
                    {
                        lastDotIndex = fullFileName.lastIndexOf(".");
                        fileExtension = fullFileName.substring(lastDotIndex);
                    }
                    else
                    {
                        fileExtension = ".jpg";
                    }
                    fileNamePrefix = "wallpaper";
                }
                else if (fullFileName == null || "".equals(fullFileName))
                {
                    fileNamePrefix = "image";
                    fileExtension = ".jpg";
                }

                File exportDirectory;
                // Newer API levels provide the public Pictures directory; on older ones the same
                // location is built from the external storage root.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO)
                {
                    File directory = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES);
                    exportDirectory = new File(directory, File.separator + "Rainbow Wallpapers HD");
                }
                else
                {
                    exportDirectory = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rainbow Wallpapers HD");
                }

                if (!exportDirectory.exists())
                {
                    exportDirectory.mkdirs();
                }

                String localPathToFile = exportDirectory.getAbsolutePath();
                if (localPathToFile != null)
                {
                    localPathToFile = uniqueFilePath(localPathToFile, fileNamePrefix, fileExtension);
                }
                if (localPathToFile != null)
                {
                    uriPhoto = Uri.parse(localPathToFile);
                    if (uriPhoto != null)
                    {
                        f = new File(uriPhoto.getPath());
                    }
                }
                else
                {
                    uriPhoto = null;
                }
                if (f != null)
                {
                    try
                    {
                        AssetFileDescriptor afd = getResources().getAssets().openFd(imagePath);
                        copyAssetToFile(afd, f);
                        // Asks the media scanner to index the copy, so that setWallpaperFromPhoto
                        // can later find it in the media store by path.
                        Intent scanIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uriPhoto);
                        sendBroadcast(scanIntent);
                    }
                    catch (IOException e)
                    {
                        e.printStackTrace();
                        // On a copy failure the partial file is deleted and the user is told the
                        // wallpaper could not be set.
                        f.delete();
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        return uriPhoto;
    }

    private static String uniqueFilePath(String localPathToDirectory, String prefix, String suffix)
    {
        String filenameExtra = "";
        int fileNumber = 0;
        File f = new File(localPathToDirectory, prefix + filenameExtra + suffix);
        while (f.exists())
        {
            filenameExtra = "" + (++fileNumber);
            f = new File(localPathToDirectory, prefix + filenameExtra + suffix);
        }
        String fileName = "file://" + localPathToDirectory + File.separator + prefix + filenameExtra + suffix;

        return fileName;
    }

    /**
     * Copies the asset in 8 KB chunks through buffered streams. Any IOException is printed and
     * rethrown, so exportImage can delete the partial file. The finally block closes the input
     * before the output.
     */
    private static void copyAssetToFile(AssetFileDescriptor copyFrom, File copyTo) throws IOException
    {
        InputStream in = null;
        OutputStream out = null;

        try
        {

            in = new BufferedInputStream(copyFrom.createInputStream());
            out = new BufferedOutputStream(new FileOutputStream(copyTo));


            // Transfer bytes from in to out
            byte[] buf = new byte[8192];
            int len;
            // read returns -1 at end of stream and otherwise returns the number of bytes to write,
            // which can be fewer than the buffer size.
            while ((len = in.read(buf)) != -1)
            {
                out.write(buf, 0, len);
            }
        }
        catch (IOException ioe3)
        {
            ioe3.printStackTrace();
            throw ioe3;
        }
        finally
        {
            if (in != null)
            {
                try
                {
                    in.close();
                }
                catch (IOException ioe)
                {
                    ioe.printStackTrace();
                    throw ioe;
                }
            }
            if (out != null)
            {
                try
                {
                    out.close();
                }
                catch (IOException ioe2)
                {
                    ioe2.printStackTrace();
                    throw ioe2;
                }
            }
        }
    }

    /**
     * Chooses between two ways of setting the wallpaper. Below Gingerbread, when ChooserFallback
     * is not supported, it writes the asset straight to WallpaperManager. Otherwise it exports the
     * asset, gets a media-store Uri for the copy and lets the user pick an app through an
     * ACTION_ATTACH_DATA chooser.
     */
    private void setWallpaperFromPhoto(int itemIndex)
    {
        if (!wallpaperEnabled)
            return;

        if ((Build.VERSION.SDK_INT < Build.VERSION_CODES.GINGERBREAD) && !ChooserFallback.isSupported())
        {
            if (wallpaperEnabled)
            {
                String path = getPhotoPath(itemIndex);
                boolean currentSelectionPictureExistsInAssets = path != "";

                if (currentSelectionPictureExistsInAssets)
                {
                    try
                    {
                        // The flag is raised before setStream, so the receiver sees it when the
                        // resulting wallpaper-changed broadcast arrives.
                        wallpaperPending = true;
                        InputStream is = getResources().getAssets().open(path);
                        WallpaperManager.getInstance(Gallery202447_Content.this).setStream(is);
                        is.close();
                        getActivityTitleForAnalytics();
                    }
                    catch (IOException e)
                    {
                        wallpaperPending = false;
                        Toast.makeText(Gallery202447_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                    }
                }
            }
        }
        else
        {
            if (wallpaperEnabled)
            {
                String path = getPhotoPath(itemIndex);
                boolean currentSelectionPictureExistsInAssets = path != "";

                if (currentSelectionPictureExistsInAssets)
                {
                    // Export the asset to a local file and look it up in the media store
                    Uri localUri = exportImage(itemIndex, wallpaperEnabled);
                    File f = new File(localUri.getPath());
                    String picturePath = f.getAbsolutePath();
                    final String[] imageColumns = {MediaStore.Images.Media._ID};
                    final String imageOrderBy = null;

                    // Looks for a media-store row whose DATA column equals the absolute path of
                    // the exported copy.
                    final String imageWhere = MediaStore.Images.Media.DATA + "=? ";
                    final String[] imageArguments = {picturePath};

                    Cursor imageCursor = getContentResolver().query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, imageColumns, imageWhere, imageArguments, imageOrderBy);

                    Uri imageUri = null;
                    if (imageCursor != null && imageCursor.moveToFirst())
                    {
                        // An existing row is reused by appending its id to the images content Uri;
                        // for example, id 42 gives the external images Uri followed by "/42".
                        int id = imageCursor.getInt(imageCursor.getColumnIndex(MediaStore.Images.Media._ID));
                        imageUri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));
                    }
                    else if (f.exists())
                    {
                        // When no row is found but the file exists, a row is inserted directly.
                        // The scan requested in exportImage may not have finished yet.
                        ContentValues values = new ContentValues();
                        values.put(MediaStore.Images.Media.DATA, picturePath);
                        imageUri = getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                    }
                    if (imageCursor != null)
                    {
                        imageCursor.close();
                    }

                    if (imageUri != null)
                    {
                        Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                        intent.setDataAndType(imageUri, "image/*");
                        intent.putExtra("mimeType", "image/*");
                        // The grant flags let the chosen app open the media-store Uri.
                        intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);
                        String title = getString(R.string.set_as_chooser_title);
                        // Create a chooser activity, from which your app will allow your user to choose which app they want to use to complete the intent.
                        Intent chooserIntent = Intent.createChooser(intent, title);
                        // NEW_TASK lets the chooser start as its own task.
                        chooserIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        getActivityTitleForAnalytics();
                        try
                        {
                            // Launch the chooser
                            startActivity(chooserIntent);
                        }
                        catch (ActivityNotFoundException e)
                        {
                            // In case the user doesn't have an app available which can do this ...
                            if (ChooserFallback.isEnabled())
                            {
                                // When no app can handle the chooser intent and the fallback is
                                // enabled, ChooserFallback.show handles it instead of the direct
                                // write below.
                                ChooserFallback.show(this);
                            }
                            else
                            {
                                try
                                {
                                    if (path != "")
                                    {
                                        try
                                        {
                                            // The same direct write as the pre-Gingerbread branch,
                                            // with the same flag handling for the receiver's
                                            // toast.
                                            wallpaperPending = true;
                                            InputStream is = getResources().getAssets().open(path);
                                            WallpaperManager.getInstance(Gallery202447_Content.this).setStream(is);
                                            is.close();
                                            getActivityTitleForAnalytics();
                                        }
                                        catch (IOException ioe)
                                        {
                                            wallpaperPending = false;
                                            Toast.makeText(Gallery202447_Content.this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                                        }
                                    }
                                }
                                catch (NullPointerException npe2)
                                {
                                }
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Builds an ACTION_SEND intent for a JPEG stream, wrapped in a chooser titled with
     * share_using. Returns null when sharing is disabled or the page has no asset path.
     */
    private Intent createShareIntent(int index)
    {
        Intent result = null;
        if (shareEnabled)
        {
            result = new Intent(Intent.ACTION_SEND);
            // Set the MIME type
            result.setType("image/jpeg");
            String path = getPhotoPath(index);
            boolean currentSelectionPictureExistsInAssets = path != "";

            if (currentSelectionPictureExistsInAssets)
            {
                // The stream Uri is the app's FileAssetProvider content authority followed by the
                // asset path, so the receiving app reads the asset through that provider.
                Uri uri = Uri.parse("content://com.mivorio.dev755211.app973330.provider.FileAssetProvider/" + path);
                // Add the URI to the intent
                result.putExtra(Intent.EXTRA_STREAM, uri);
            }
            else
            {
                result = null;
            }
        }
        if (result != null)
            result = Intent.createChooser(result, getString(R.string.share_using));

        return result;
    }

    @Override
    protected void onPause()
    {
        super.onPause();
    }

    @Override
    protected void onResume()
    {
        super.onResume();
    }

    @Override
    protected void onStart()
    {
        super.onStart();
    }

    @Override
    protected void onStop()
    {
        super.onStop();
    }
    @Override
    public void onSaveInstanceState(Bundle savedInstanceState)
    {
        super.onSaveInstanceState(savedInstanceState);
        if (savedInstanceState != null)
        {
            // Saved under the same key that onCreate and onRestoreInstanceState read back.
            savedInstanceState.putBoolean("CaptionState", captionState);
        }
    }
    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState)
    {
        if (savedInstanceState != null)
        {
            // captionState is assigned before super, so it is already set when the superclass
            // restores the saved state.
            captionState = savedInstanceState.getBoolean("CaptionState", true);
        }
        super.onRestoreInstanceState(savedInstanceState);
    }

    @Override
    public void onDestroy()
    {
        super.onDestroy();
        // Unregister the wallpaper receiver
        unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public String[] getParentClassNamesArray()
    {
        // Parent activity class names come from a string-array resource.
        return getResources().getStringArray(R.array.activity_000_classes);
    }


    @Override
    protected void setContentView()
    {
        // The layout must contain R.id.pager and R.id.contentAdLayout, because onCreate and
        // onDelayedAdLoad look both up.
        setContentView(R.layout.photo_main);
    }

    @Override
    protected boolean getHandleCustomWindowColor()
    {
        return false;
    }


    @Override
    protected boolean isDetailActivity()
    {
        return true;
    }

    /**
     * Maps the two "Unpinned" detail styles to their "Pinned" counterparts; any other style from
     * the superclass is returned unchanged.
     */
    @Override
    protected int getDetailOverridesResId()
    {
        int overridesResource = super.getDetailOverridesResId();
        if (overridesResource == R.style.DetailOverrides_UnpinnedWithBackgroundImage)
        {
            overridesResource = R.style.DetailOverrides_PinnedWithBackgroundImage;
        }
        else if (overridesResource == R.style.DetailOverrides_UnpinnedNoImage)
        {
            overridesResource = R.style.DetailOverrides_PinnedNoImage;
        }
        return overridesResource;
    }

    @Override
    protected boolean isToolbarEnabled()
    {
        return true;
    }

    @Override
    protected boolean isParentReachable()
    {
        // Delegates to the shared static helper, passing the fixed key "material".
        return navigationHelper.isParentReachable(this, "material");
    }

    @Override
    public void onBackPressed()
    {
        super.onBackPressed();
    }

    @Override
    protected String getActivityTitleForAnalytics()
    {
        return getString(R.string.Gallery202447_activity_title);

    }

    @Override
    protected String getActivityTypeForAnalytics()
    {
        return "Photo";
    }

    @Override
    public void onDelayedAdLoad()
    {
        // Loads the banner into the same layout and placement that onCreate uses.
        super.onDelayedAdLoad();
        LinearLayout layout = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, layout, AdConfig.Placement.CONTENT);
    }
}
