/*
 * Shows a grid of photos bundled as app assets and lets the user open, share or set one as
 * wallpaper. GridAdapter reads file names from a string array and asks the image cache for each
 * thumbnail. A tap opens a detail screen by its position. A long press offers wallpaper and share
 * actions, with the grid position carried as the menu item id. The wallpaper path first gets
 * storage permission, then copies the asset to the public Pictures folder and registers it in
 * MediaStore. It then offers it to other apps via ACTION_ATTACH_DATA, or falls back to
 * WallpaperManager directly; a receiver, live from onCreate to onDestroy, toasts success for
 * direct sets.
 */
package com.mivorio.dev755211.app973330;

import android.Manifest;
import android.app.WallpaperManager;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.content.res.AssetFileDescriptor;
import android.content.res.Resources;
import android.database.Cursor;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ContextMenu;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class Gallery202447 extends MivorioActivity implements PhotoClickListener {
    /**
     * Static, so one helper is shared by every instance of this activity.
     */
    private static MivorioActivity.NavigationHelper parentHelper = new MivorioActivity.NavigationHelper();

    /**
     * -1 means the colour is not yet resolved; onCreate fills it from ThemeUtils only while it
     * still holds -1.
     */
    int themeColor = -1;
    private int selectedIndex = -1;
    @Override protected boolean isDetailActivity() { return false; }
    /**
     * Parent screens come from a resource array, so the list can change without code changes.
     */
    @Override public String[] getParentClassNamesArray() { return this.getResources().getStringArray(R.array.activity_000_classes); }
    @Override protected boolean isParentReachable() {
        return parentHelper.isParentReachable(this, "material");
    }


    @Override
    protected String getActivityTitleForAnalytics() {
        return this.getString(R.string.Gallery202447_activity_title);
    }
    @Override
    protected String getActivityTypeForAnalytics() { return "Photo Index"; }

    @Override
    protected boolean isToolbarEnabled() { return true; }
    @Override
    protected boolean getHandleCustomWindowColor() { return false; }
    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }
    @Override
    protected void onResume() {
        super.onResume();
    }
    @Override
    protected void onStart() {
        super.onStart(); }
    @Override
    protected void onStop() {
        super.onStop();
    }
    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void setContentView() {
        this.setContentView(R.layout.photo_index_main);
    }



    /**
     * Static switch read both when a holder is built and when a menu item is handled; it gates the
     * share entry and the share action together.
     */
    private static boolean canShare = true;
    /**
     * This is evaluated once when the class loads; later changes in FeatureFlags are not seen.
     */
    private static boolean canSetWallpaper = !FeatureFlags.isWallpaperDisabled();


    /**
     * Feeds square thumbnails to the RecyclerView; every item uses the same edge length, itemSize,
     * which onCreate derives from the display.
     */
    public final static class GridAdapter extends RecyclerView.Adapter {
        String[] photoFiles;
        int photoArrayId = R.array.Gallery202447_photo_index_files;
        private ImageCache imageLoader = null;

        private final LayoutInflater inflater;
        Resources resources;
        private PhotoClickListener clickListener;
        private int itemSize;

        public GridAdapter(Context context, int size, PhotoClickListener listener) {
            inflater = LayoutInflater.from(context);
            imageLoader = ImageCache.getInstance(context);
            resources = context.getResources();
            // File names are read once here, so getItemCount is fixed at the array length for the
            // adapter's lifetime.
            photoFiles = resources.getStringArray(photoArrayId);
            itemSize = size;
            clickListener = listener;

        }

        @Override
        public final int getItemCount() {
            return photoFiles.length;
        }

        @Override
        public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View itemView = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.index_grid_entry, parent, false);
            return new ThumbnailHolder(itemView, itemSize, clickListener);
        }



        /**
         * loadDrawable gets both the path and a task for that view. On a cache hit the drawable is
         * shown at once and the tag is cleared; on a miss the tag keeps the path and the task is
         * left with the cache.
         */
        @Override
        public final void onBindViewHolder(android.support.v7.widget.RecyclerView.ViewHolder holder, int position) {

            ThumbnailHolder thumbHolder = (ThumbnailHolder) holder;
            if (thumbHolder != null && thumbHolder.thumbnail != null) {
                // For an entry such as "sunset.jpg" this builds the asset path folder +
                // "/sunset.jpg"; getPhotoPath uses the same prefix, so both read from one asset
                // folder.
                String photoFile = "Gallery202447/gallery_973330_755211_202447/" + photoFiles[position];

                ThumbnailTask task = new ThumbnailTask(thumbHolder.thumbnail, photoFile);
                thumbHolder.thumbnail.setTag(photoFile);
                BitmapDrawable cachedImage = imageLoader.loadDrawable(photoFile, task);
                if (cachedImage!= null) {
                    thumbHolder.thumbnail.setImageDrawable(cachedImage);
                    thumbHolder.thumbnail.setTag(null);
                }
            }
        }


        /**
         * Owns one thumbnail view and forwards taps and long presses, carrying the holder's
         * adapter position.
         */
        public final static class ThumbnailHolder
                extends RecyclerView.ViewHolder
                implements View.OnClickListener, View.OnCreateContextMenuListener {

            ImageView thumbnail = null;
            private PhotoClickListener clickListener;

            public ThumbnailHolder(View itemView, int itemSize, PhotoClickListener listener) {
                super(itemView);
                clickListener = listener;
                itemView.setOnClickListener(this);
                // With both actions off no context menu listener is set, so a long press shows no
                // menu at all.
                if (canSetWallpaper || canShare) {
                    itemView.setOnCreateContextMenuListener(this);
                }
                thumbnail = (ImageView) itemView.findViewById(R.id.thumbnail);
                if (thumbnail != null) {
                    // Forces the thumbnail to an itemSize by itemSize square, whatever size the
                    // layout file gives it.
                    thumbnail.setLayoutParams(new LinearLayout.LayoutParams(itemSize, itemSize));
                }
            }

            @Override
            public final void onClick(View view) {
                if (clickListener != null) {
                    // getAdapterPosition can be RecyclerView.NO_POSITION (-1) while the holder is
                    // not bound; that value is passed on as is.
                    int pos = this.getAdapterPosition();
                    clickListener.openPhotoContent(pos);
                }
            }

            @Override
            public final void onCreateContextMenu(ContextMenu menu, View v, ContextMenu.ContextMenuInfo info) {
                // The position goes into the menu item id and the action into the group id:
                // Menu.FIRST for wallpaper, Menu.FIRST + 2 for share. onContextItemSelected reads
                // both back.
                int position = this.getAdapterPosition();
                menu.setHeaderTitle(R.string.photo_context_menu_title);
                if (canSetWallpaper) {
                    menu.add(Menu.FIRST, position, 0, R.string.photo_context_menu_wallpaper);
                }
                if (canShare) {
                    menu.add(Menu.FIRST + 2, position, 0, R.string.photo_context_menu_share);
                }
            }
        }


    }



    /**
     * Request code that onRequestPermissionsResult matches to resume a pending wallpaper set.
     */
    private static final int WRITE_ON_SHARED_STORAGE_PERMISSION_REQUEST = 2;
    /**
     * Set before a permission request, because the rationale dialog's click listener reads it
     * later.
     */
    int permissionRequestCode;
    /**
     * Keeps the tapped position across the permission round trip, so setAsWallpaper can run once
     * the grant arrives.
     */
    private int pendingPosition;

    private Uri exportPhotoUri(int position, boolean setAsWallpaper)
    {
        String photoFile = getPhotoPath(position);
        if (photoFile == "")
        {
            return null;
        }

        Uri source = Uri.parse(photoFile);

        String sourceFileName = null;
        String sourceExtension = null;

        String destinationExtension = null;

        if (source != null)
        {
            sourceFileName = source.getLastPathSegment();
            int periodIndex = sourceFileName.lastIndexOf(".");
            sourceExtension = sourceFileName.substring(periodIndex);
            if (setAsWallpaper) {
                if (sourceFileName == null || "".equals(sourceFileName)) {
                    sourceFileName = "wallpaper";
                    destinationExtension = ".jpg";
                } else {
                    int sourceFileExtensionIndex = sourceFileName.lastIndexOf(".");
                    destinationExtension = sourceFileName.substring(sourceFileExtensionIndex);
                    sourceFileName = "wallpaper";
                }
            } else {
                if (sourceFileName == null || "".equals(sourceFileName)) {
                    sourceFileName = "image";
                    destinationExtension = ".jpg";
                } else {
                    int sourceFileExtensionIndex = sourceFileName.lastIndexOf(".");
                    destinationExtension = sourceFileName.substring(sourceFileExtensionIndex);
                }
            }

            File destinationFolder;
            // FROYO is API 8; older releases have no public-directory call, so the Pictures folder
            // is built from the storage root by hand.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
                destinationFolder = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_PICTURES), File.separator + "Rainbow Wallpapers HD");
            } else {
                destinationFolder = new File(Environment.getExternalStorageDirectory() + File.separator + "Pictures" + File.separator + "Rainbow Wallpapers HD");
            }

            // Creates missing parents too, so the first export on a device creates the whole
            // folder chain.
            if (!destinationFolder.exists()) {
                destinationFolder.mkdirs();
            }

            String destinationFolderPath = destinationFolder.getAbsolutePath();
            if (destinationFolderPath != null) {
                destinationFolderPath = uniqueFilePath(destinationFolderPath, sourceFileName, destinationExtension);
            }
            Uri destinationUri = null;
            File destinationFile = null;
            if (destinationFolderPath != null) {


                destinationUri = Uri.parse(destinationFolderPath);
                if (destinationUri != null) {
                    destinationFile = new File(destinationUri.getPath());
                }
            }

            if (destinationFile != null) {
                try {
                    // openFd works only for assets stored uncompressed in the package; a
                    // compressed asset makes it throw an IOException, which is handled below.
                    copyAssetToFile(getResources().getAssets().openFd(photoFile), destinationFile);

                    // Asks the media scanner to index the new file. The scan runs on its own, so
                    // setAsWallpaper may still not find the row and then inserts one itself.
                    Intent broadcastIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, destinationUri);
                    sendBroadcast(broadcastIntent);

                    return destinationUri;
                } catch (IOException e) {
                    e.printStackTrace();
                    destinationFile.delete();
                    Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG).show();
                }
            }

            // This is reached when the copy throws. A partly written file is deleted, and the
            // planned URI is still returned, so callers must check that the file exists, as
            // setAsWallpaper does before inserting it.
            return destinationUri;
        }
        else
        {
            return null;
        }
    }

    private static String uniqueFilePath(String filePath, String fileName, String extension) {
        int num = 0;
        String currentFileName = fileName + extension;
        File currentFile = new File(filePath, currentFileName);

        while (currentFile.exists()) {

            num += 1;
            currentFileName = (fileName + num + extension);
            currentFile = new File(filePath, currentFileName);
        }

        return "file://" + filePath + File.separator + currentFileName;

    }

    /**
     * Streams the asset in 8 KB chunks. Both streams are closed in finally, and closing the
     * buffered output stream flushes its last chunk to the file. Exceptions are logged and thrown
     * again, so callers see every failure.
     */
    private static void copyAssetToFile(AssetFileDescriptor source, File destination) throws IOException {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        try {
            byte[] buffer = new byte[1024 * 8];

            int read;

            inputStream = new BufferedInputStream(source.createInputStream());
            outputStream = new BufferedOutputStream(new FileOutputStream(destination));

            while ((read = inputStream.read(buffer)) != -1) {
                outputStream.write(buffer, 0, read);
            }

        } catch (IOException e) {
            e.printStackTrace();
            throw e;
        } finally {
            try {
                if (inputStream != null) {
                    inputStream.close();
                }

                if (outputStream != null) {
                    outputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
                throw e;
            }
        }
    }

    /**
     * True only between a direct WallpaperManager.setStream call and the next wallpaper-changed
     * broadcast; the chooser path never sets it.
     */
    private boolean wallpaperSetPending = false;

    /**
     * Registered in onCreate and unregistered in onDestroy, so broadcasts reach it only while the
     * activity exists.
     */
    private final BroadcastReceiver wallpaperReceiver = new WallpaperReceiver();

    private final class WallpaperReceiver extends BroadcastReceiver {

        @Override
        public final void onReceive(Context context, Intent intent) {
            // Broadcasts that arrive while no direct set is pending are ignored, and the flag is
            // reset so one set gives one toast.
            if (wallpaperSetPending) {
                Toast.makeText(context, R.string.wallpaper_set_successfully, Toast.LENGTH_LONG)
                    .show();
                wallpaperSetPending = false;
            }
        }
    }


    /**
     * Uses a different array from the adapter's index array, but with the same position, so the
     * two arrays must match entry by entry. A position outside the array throws; an empty entry
     * yields "", which callers test for.
     */
    private String getPhotoPath(int position) {
        String photoFile;
        String[] photoFiles = this.getResources().getStringArray(R.array.Gallery202447_photo_files);
        if (photoFiles[position] != "") {
            photoFile = "Gallery202447/gallery_973330_755211_202447/" + photoFiles[position];
            return photoFile;
        }
        return "";
    }


    /**
     * On API 9 and up, or where ChooserFallback is supported, the asset is exported, found or
     * added in MediaStore, and offered through a chooser. Otherwise the asset stream goes straight
     * to WallpaperManager.
     */
    private void setAsWallpaper(int position) {
        if (canSetWallpaper) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.GINGERBREAD || ChooserFallback.isSupported()) {
                if (canSetWallpaper) {
                    String photoFile = getPhotoPath(position);
                    if (photoFile != "") {

                        // canSetWallpaper is true at this point, so the export is named
                        // "wallpaper" plus the source extension.
                        Uri sourcePhotoUri = exportPhotoUri(position, canSetWallpaper);

                        File sourcePhotoFile = new File(sourcePhotoUri.getPath());

                        String filePath = sourcePhotoFile.getAbsolutePath();

                        ContentResolver cr = this.getContentResolver();
                        // Looks up an existing MediaStore row by its absolute path, so a file
                        // indexed earlier is reused, not inserted again.
                        Cursor cursor = cr.query(MediaStore.Images.Media.EXTERNAL_CONTENT_URI,
                                new String[] {MediaStore.Images.Media._ID},
                                MediaStore.Images.Media.DATA + "=? ",
                                new String[] { filePath }, null);
                        Uri uri = null;

                        if (cursor != null && cursor.moveToFirst()) {
                            int id = cursor.getInt(cursor.getColumnIndex(MediaStore.MediaColumns._ID));
                            uri = Uri.withAppendedPath(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, String.valueOf(id));

                        } else if (sourcePhotoFile.exists()) {
                            ContentValues values = new ContentValues();
                            values.put(MediaStore.Images.Media.DATA, filePath);
                            uri = this.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
                        }
                        // The cursor is closed on both branches, after its id has been read.
                        if (cursor != null) {
                            cursor.close();
                        }


                        if (uri != null) {
                            Intent intent = new Intent(Intent.ACTION_ATTACH_DATA);
                            intent.setDataAndType(uri, "image/*");
                            intent.putExtra("mimeType", "image/*");
                            // Gives the receiving app read and write access to the MediaStore URI
                            // for this request.
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION | Intent.FLAG_GRANT_WRITE_URI_PERMISSION);

                            Intent openInChooser = Intent.createChooser(intent,
                                    getString(R.string.set_as_chooser_title));
                            // NEW_TASK lets the chooser start outside this activity's task.
                            openInChooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);


                            getActivityTitleForAnalytics();
                            try {
                                startActivity(openInChooser);
                            } catch (ActivityNotFoundException e) {
                                if (ChooserFallback.isEnabled()) {
                                    ChooserFallback.show(this);
                                } else
                                {
                                    try {
                                        // Set wallpaper directly:
                                        if (photoFile != "") {
                                            try {
                                                // The flag is raised before setStream, so the change
                                                // broadcast finds it set; it is lowered again if the
                                                // stream fails.
                                                wallpaperSetPending = true;
                                                InputStream inputStream = this.getResources().getAssets().open(photoFile);
                                                WallpaperManager.getInstance(this).setStream(inputStream);
                                                inputStream.close();

                                                getActivityTitleForAnalytics();
                                            } catch (IOException e1) {
                                                wallpaperSetPending = false;
                                                Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                                        .show();
                                            }
                                        }
                                    } catch (NullPointerException npe) {
                                        return;
                                    }
                                }
                            }
                        }
                    }
                }
            }
            else {

                // Set wallpaper directly:
                String photoFile = getPhotoPath(position);
                // Older-API path: the asset stream is handed to WallpaperManager, and no file is
                // written or scanned.
                if (photoFile != "") {
                    try {
                        wallpaperSetPending = true;
                        InputStream inputStream = this.getResources().getAssets().open(photoFile);
                        WallpaperManager.getInstance(this).setStream(inputStream);
                        inputStream.close();

                        getActivityTitleForAnalytics();
                    } catch (IOException e) {
                        wallpaperSetPending = false;
                        Toast.makeText(this, R.string.failed_to_set_wallpaper, Toast.LENGTH_LONG)
                                .show();
                    }

                }

            }
        }
    }

    protected RecyclerView recyclerView;
    protected RecyclerView.LayoutManager layoutManager;
    /**
     * Thumbnail edge in pixels, computed in onCreate and passed to GridAdapter.
     */
    private int itemWidth = 0;
    private int spanCount = 0;
    /**
     * 1 picks the column grid with spacing; 0 or any other value falls to the linear list.
     */
    private int layoutType = 1;
    GridAdapter adapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Paired with the unregister in onDestroy; the receiver exists to notice direct wallpaper
        // sets.
        IntentFilter wallpaperFilter = new IntentFilter(Intent.ACTION_WALLPAPER_CHANGED);
        this.registerReceiver(wallpaperReceiver, wallpaperFilter);

        // Only resolves the colour if it is still the -1 placeholder.
        if (themeColor == -1) {
            themeColor = ThemeUtils.getThemeColor(this);
        }

        setToolbarTitle(R.string.Gallery202447_activity_title);

        recyclerView = (RecyclerView)findViewById(R.id.recycler);
        if (recyclerView != null) {
            Display display = ((WindowManager) getSystemService(WINDOW_SERVICE)).getDefaultDisplay();
            // Takes a third of the shorter side, rounds the column count up, then shares the width
            // evenly. For example, on 1080x1920 that is min(360, 640) = 360, 1080 / 360 = 3
            // exactly, so 3 columns of 360. On 1920x1080 it is 360, 1920 / 360 = 5 rounded up to
            // 6, so 6 columns of 320.
            itemWidth = Math.min(display.getWidth() / 3, display.getHeight() / 3);
            spanCount = display.getWidth() / itemWidth;
            if (spanCount < (double) display.getWidth() / itemWidth) {
                spanCount = spanCount + 1;
            }
            itemWidth = display.getWidth() / spanCount;

            switch (layoutType)
            {
                default:
                case 0:
                    layoutManager = new LinearLayoutManager(this);
                    break;
                case 1:
                    layoutManager = new ColumnGridLayoutManager(this, spanCount);
                    break;
            }
            recyclerView.setLayoutManager(layoutManager);
            // The RecyclerView's own size does not depend on its contents, so item changes need no
            // relayout of the list itself.
            recyclerView.setHasFixedSize(true);
            adapter = new GridAdapter(this, itemWidth, this);

            if (layoutType == 1) {
                // The grid alone gets spacing between cells; the linear list has none.
                recyclerView.addItemDecoration(new SpacingItemDecoration(this, 4.0F));
            }
            recyclerView.setAdapter(adapter);
        }

        // The banner is requested here and again in onDelayedAdLoad, into the same container.
        LinearLayout adContent = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adContent, AdConfig.Placement.CONTENT);
    }

    @Override
    public void onDelayedAdLoad() {
        super.onDelayedAdLoad();
        LinearLayout adContent = (LinearLayout) findViewById(R.id.contentAdLayout);
        AdBannerLoader.loadBanner(this, adContent, AdConfig.Placement.CONTENT);
    }



    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Undoes the register from onCreate, so the receiver is not left registered past the
        // activity.
        this.unregisterReceiver(wallpaperReceiver);
    }

    @Override
    public boolean onContextItemSelected(MenuItem menuItem) {
        Intent intent;

        // This is the grid position set in ThumbnailHolder.onCreateContextMenu, not a resource id.
        // NO_POSITION means the holder had no adapter position.
        int position = menuItem.getItemId();
        if (position == RecyclerView.NO_POSITION) {
            return super.onContextItemSelected(menuItem);
        }

        // The group id tells which action was picked; the item id carries the grid position.
        switch (menuItem.getGroupId()) {
            case Menu.FIRST:
                if (canSetWallpaper) {
                    // Stores the request code and position first. If the permission is missing,
                    // the rationale dialog or a direct request follows, and
                    // onRequestPermissionsResult calls setAsWallpaper after a grant; if it is
                    // already granted, setAsWallpaper runs now.
                    permissionRequestCode = WRITE_ON_SHARED_STORAGE_PERMISSION_REQUEST;
                    pendingPosition = position;
                    if (ContextCompat.checkSelfPermission(this,
                            Manifest.permission.WRITE_EXTERNAL_STORAGE)
                            != PackageManager.PERMISSION_GRANTED) {

                        if (ActivityCompat.shouldShowRequestPermissionRationale(this,
                                Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                            String detailMessage = getString(R.string.file_save_permission_request);
                            DialogInterface.OnClickListener clickListener = new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // Only the positive button asks for the permission; cancel
                                    // closes the dialog and nothing else runs.
                                    switch (which) {
                                        case DialogInterface.BUTTON_POSITIVE:
                                            ActivityCompat.requestPermissions(Gallery202447.this,
                                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                                    permissionRequestCode);
                                            break;
                                    }
                                }
                            };
                            android.support.v7.app.AlertDialog.Builder builder = new android.support.v7.app.AlertDialog.Builder(this);
                            builder.setMessage(detailMessage)
                                    .setPositiveButton(android.R.string.ok, clickListener)
                                    .setNegativeButton(android.R.string.cancel, clickListener)
                                    .create()
                                    .show();
                        }

                        else {
                            ActivityCompat.requestPermissions(this,
                                    new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE},
                                    WRITE_ON_SHARED_STORAGE_PERMISSION_REQUEST);
                        }
                    }
                    else {
                        setAsWallpaper(position);
                    }
                }
                // Returns true even when wallpaper is disabled, so the item counts as handled
                // either way.
                return true;
            case Menu.FIRST + 1:
                return true;
            case Menu.FIRST + 2:
                if (canShare) {
                    intent = sharePhoto(position);
                    if (intent != null)
                    {
                        startActivity(intent);
                    }
                }
                return true;
            default:
                return super.onContextItemSelected(menuItem);
        }

    }

    /**
     * Builds an ACTION_SEND chooser whose stream is a content URI on the app's asset provider,
     * with the asset path after the authority. Returns null when sharing is off or the position
     * has no photo.
     */
    private Intent sharePhoto(int position) {
        Intent intent = null;
        if (canShare) {
            intent = new Intent(Intent.ACTION_SEND);
            intent.setType("image/jpeg");
            String photoFile = getPhotoPath(position);
            if (photoFile != "") {
                intent.putExtra(Intent.EXTRA_STREAM, Uri.parse("content://com.mivorio.dev755211.app973330.provider.FileAssetProvider/" + photoFile));
                intent = Intent.createChooser(intent, getString(R.string.share_using));
            } else {
                intent = null;
            }
        }

        return intent;
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        switch (requestCode) {
            case WRITE_ON_SHARED_STORAGE_PERMISSION_REQUEST:
                // An empty result array means the request was cancelled; only an explicit grant
                // resumes the stored position.
                if (grantResults.length > 0 && grantResults[0]
                        == PackageManager.PERMISSION_GRANTED) {
                    setAsWallpaper(pendingPosition);
                }
                return;

            default:
                super.onRequestPermissionsResult(requestCode, permissions, grantResults);
                break;
        }

    }

    /**
     * Loads the detail activity by class name and passes the position as "index_position".
     * CLEAR_TOP brings back an existing instance higher in the stack, not a second one. If the
     * class cannot be loaded the exception is swallowed, so the tap does nothing.
     */
    @Override
    public final void openPhotoContent(int position) {
        String photoContentClassName = "com.mivorio.dev755211.app973330.Gallery202447_Content";
        try
        {
            Class<?> photoContentClass = Class.forName(photoContentClassName);
            Intent intent = new Intent(this, photoContentClass);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("index_position", position);

            ActivityNavigator.navigate(this, intent);
        }
        catch (ClassNotFoundException exNotFound)
        {

        }
    }


    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        return super.onOptionsItemSelected(item);
    }
}
