/*
 * The view's Resources are captured in the constructor, and doInBackground uses only them.
 * Everything that touches the view or the cache waits for onPostExecute on the main thread.
 */
package com.mivorio.dev755211.app973330;

import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.os.AsyncTask;
import android.widget.ImageView;

import java.io.IOException;
import java.io.InputStream;

/**
 * Decodes an asset image off the main thread into the ImageCache and shows it on the view while
 * the view's tag still names that asset.
 */
public class ThumbnailTask extends AsyncTask<Void, Void, BitmapDrawable> {
    private final ImageView imageView;
    private final String assetPath;
    private final Resources resources;

    public ThumbnailTask(ImageView imageView, String assetPath) {
        this.imageView = imageView;
        this.assetPath = assetPath;
        this.resources = imageView.getResources();
    }

    @Override
    protected BitmapDrawable doInBackground(Void... params) {
        try (InputStream in = resources.getAssets().open(assetPath)) {
            // decodeStream returns null for data it cannot decode, which gives a drawable with no
            // bitmap that onPostExecute drops. A missing asset throws IOException and yields null.
            return new BitmapDrawable(resources, BitmapFactory.decodeStream(in));
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        }
    }

    @Override
    protected void onPostExecute(BitmapDrawable drawable) {
        if (drawable == null || drawable.getBitmap() == null) {
            return;
        }
        ImageCache.getInstance(imageView.getContext()).put(assetPath, drawable);
        // The view may have been rebound to another asset: with tag "b.jpg" and path "a.jpg",
        // a.jpg is cached but the view is left alone. Clearing the tag stops any later match.
        if (assetPath.equals(imageView.getTag())) {
            imageView.setImageDrawable(drawable);
            imageView.setTag(null);
        }
    }
}
