/*
 * A process-wide LRU cache of decoded asset bitmaps. getInstance creates the one instance lazily,
 * its limit is an eighth of the heap limit in bytes, and ThumbnailTask fills it after loadDrawable
 * misses.
 */
package com.mivorio.dev755211.app973330;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.LruCache;

/**
 * The app's memory cache of decoded asset images, keyed by asset path and sized in bytes.
 */
public final class ImageCache extends LruCache<String, BitmapDrawable> {
    private static ImageCache instance;

    private ImageCache() {
        // maxMemory is in bytes, so a 256 MB heap limit gives a 32 MB cache; min keeps the value
        // inside int.
        super((int) Math.min(Runtime.getRuntime().maxMemory() / 8, Integer.MAX_VALUE));
    }

    public static synchronized ImageCache getInstance(Context context) {
        if (instance == null) {
            instance = new ImageCache();
        }
        return instance;
    }

    @Override
    protected int sizeOf(String assetPath, BitmapDrawable drawable) {
        // Counted in bytes, matching the byte limit passed to the constructor.
        return drawable.getBitmap().getByteCount();
    }

    /**
     * Returns the cached image of the asset, or starts the task that loads it and returns null.
     */
    public BitmapDrawable loadDrawable(String assetPath, ThumbnailTask task) {
        BitmapDrawable cached = get(assetPath);
        if (cached == null) {
            task.execute();
        }
        return cached;
    }
}
