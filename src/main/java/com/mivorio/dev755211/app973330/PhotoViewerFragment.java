/*
 * Builds one viewer page from its arguments bundle. newInstance stores path, title, caption and
 * caption visibility there, and onCreateView binds them and asks the shared ImageCache for the
 * photo. setCaptionVisibility writes the new state back into the same bundle, so a recreated view
 * shows it too.
 */
package com.mivorio.dev755211.app973330;

import android.graphics.drawable.BitmapDrawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

/**
 * One page of the viewer: the photo, its title and its caption.
 */
public class PhotoViewerFragment extends Fragment {
    private static final String ARG_PATH = "path";
    private static final String ARG_TITLE = "title";
    private static final String ARG_CAPTION = "caption";
    private static final String ARG_CAPTION_VISIBLE = "captionVisible";

    private ImageCache imageCache;
    private TextView captionView;

    public static PhotoViewerFragment newInstance(String assetPath, String title, String caption,
                                                  boolean captionVisible, ImageCache imageCache) {
        PhotoViewerFragment fragment = new PhotoViewerFragment();
        Bundle args = new Bundle();
        args.putString(ARG_PATH, assetPath);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_CAPTION, caption);
        args.putBoolean(ARG_CAPTION_VISIBLE, captionVisible);
        fragment.setArguments(args);
        fragment.imageCache = imageCache;
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Bundle args = getArguments();
        View page = inflater.inflate(R.layout.photo_page, container, false);
        ((TextView) page.findViewById(R.id.title)).setText(args.getString(ARG_TITLE));
        captionView = (TextView) page.findViewById(R.id.caption);
        captionView.setText(args.getString(ARG_CAPTION));
        captionView.setVisibility(args.getBoolean(ARG_CAPTION_VISIBLE) ? View.VISIBLE : View.GONE);

        // A page restored by the pager after the activity is recreated was not handed the cache.
        if (imageCache == null) {
            imageCache = ImageCache.getInstance(getActivity());
        }
        String path = args.getString(ARG_PATH);
        ImageView photo = (ImageView) page.findViewById(R.id.photo);
        // The tag marks which asset this view is waiting for; ThumbnailTask sets the image only
        // while the tag still equals its path.
        photo.setTag(path);
        // On a miss this returns null and starts the task, which fills the view later. On a hit no
        // task runs, so the image is set here and the tag cleared.
        BitmapDrawable cachedImage = imageCache.loadDrawable(path, new ThumbnailTask(photo, path));
        if (cachedImage != null) {
            photo.setImageDrawable(cachedImage);
            photo.setTag(null);
        }
        // A long press on the photo opens the activity's context menu for this view.
        getActivity().registerForContextMenu(photo);
        return page;
    }

    /**
     * Shows or hides the caption; without force, a state the page already has is not applied
     * again.
     */
    public void setCaptionVisibility(boolean visible, boolean force) {
        Bundle args = getArguments();
        // Without force, a call matching the stored state does nothing, e.g. stored true and
        // visible true; force reapplies it. The bundle is updated even before the view exists, and
        // a null captionView only skips the view change.
        if (force || args.getBoolean(ARG_CAPTION_VISIBLE) != visible) {
            args.putBoolean(ARG_CAPTION_VISIBLE, visible);
            if (captionView != null) {
                captionView.setVisibility(visible ? View.VISIBLE : View.GONE);
            }
        }
    }
}
