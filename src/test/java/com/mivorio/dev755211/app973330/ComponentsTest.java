/*
 * Robolectric tests for standalone pieces: the asset content provider, aspect-ratio measuring of
 * the image view, grid column counting, a Parcelable round trip and the Glide configuration. Small
 * helpers build views and measure specs, so each size check compares one "WxH" string.
 */
package com.mivorio.dev755211.app973330;

import static com.mivorio.dev755211.app973330.GalleryTest.PHOTOS;
import static com.mivorio.dev755211.app973330.GalleryTest.PROVIDER;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.ContentResolver;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.ShapeDrawable;
import android.net.Uri;
import android.os.Parcel;
import android.provider.OpenableColumns;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.View;
import android.view.View.MeasureSpec;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.DecodeFormat;
import com.bumptech.glide.module.GlideModule;
import com.bumptech.glide.module.ManifestParser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.FileNotFoundException;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class ComponentsTest {

    @Test
    public void providerGivesAnotherAppTypeRowAndBytesOfTheAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        // The URI is the provider authority followed by the asset's path inside the assets folder.
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "photo_2.jpg");

        assertEquals("image/jpeg", resolver.getType(uri));
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertTrue(row.moveToFirst());
            assertEquals("photo_2.jpg", row.getString(row.getColumnIndex(OpenableColumns.DISPLAY_NAME)));
            // The reported size must match the number of bytes actually streamed below.
            assertEquals(3028, row.getLong(row.getColumnIndex(OpenableColumns.SIZE)));
            assertEquals("image/jpeg", row.getString(row.getColumnIndex("mime_type")));
        }
        try (InputStream in = resolver.openInputStream(uri)) {
            // The 4096-byte buffer is larger than the 3028-byte asset, so it holds the whole file.
            // read returns -1 at the end, or 0 once no room is left, and either ends the loop.
            byte[] bytes = new byte[4096];
            int length = 0;
            for (int read; (read = in.read(bytes, length, bytes.length - length)) > 0; ) {
                length += read;
            }
            assertEquals(3028, length);
            // 0xFF 0xD8 is the JPEG start-of-image marker, so the stream carries the encoded file
            // rather than decoded pixels.
            assertEquals((byte) 0xFF, bytes[0]);
            assertEquals((byte) 0xD8, bytes[1]);
        }
    }

    @Test
    public void providerReportsAMissingAsset() throws Exception {
        ContentResolver resolver = RuntimeEnvironment.getApplication().getContentResolver();
        Uri uri = Uri.parse(PROVIDER + PHOTOS + "missing.jpg");

        // For an asset that does not exist, the query still returns a row but with no SIZE column,
        // so getColumnIndex gives -1.
        try (Cursor row = resolver.query(uri, null, null, null, null)) {
            assertEquals(-1, row.getColumnIndex(OpenableColumns.SIZE));
        }
        // Opening the stream must throw FileNotFoundException naming the URI; fail() catches the
        // case where it opens.
        try {
            resolver.openInputStream(uri);
            fail();
        } catch (FileNotFoundException e) {
            assertEquals("Unable to open file: " + uri, e.getMessage());
        }
    }

    /**
     * Builds the view from XML-style attributes: the ratio flags, the id of the view that may
     * bound it, and the height ratio; widthRatio is left unset.
     */
    private static AspectRatioImageView ratioView(String flags, String ratioParent, String heightRatio,
                                                  Drawable drawable) {
        AttributeSet attrs = Robolectric.buildAttributeSet()
                .addAttribute(R.attr.adjustRatio, flags)
                .addAttribute(R.attr.ratioParentId, ratioParent)
                .addAttribute(R.attr.heightRatio, heightRatio)
                .build();
        AspectRatioImageView view = new AspectRatioImageView(RuntimeEnvironment.getApplication(), attrs);
        view.setImageDrawable(drawable);
        return view;
    }

    /**
     * Its intrinsic size is exactly the given numbers, so the drawable's proportions are known.
     */
    private static Drawable sized(int width, int height) {
        ShapeDrawable drawable = new ShapeDrawable();
        drawable.setIntrinsicWidth(width);
        drawable.setIntrinsicHeight(height);
        return drawable;
    }

    private static String measure(View view, int widthSpec, int heightSpec) {
        view.measure(widthSpec, heightSpec);
        return view.getMeasuredWidth() + "x" + view.getMeasuredHeight();
    }

    private static int exactly(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.EXACTLY);
    }

    private static int atMost(int size) {
        return MeasureSpec.makeMeasureSpec(size, MeasureSpec.AT_MOST);
    }

    @Test
    public void aspectRatioImageViewSizesItselfFromItsDrawable() {
        // A 200x100 drawable is 2:1. With the width flag and width exactly 300, height is
        // 300*100/200 = 150. With the height flag and height exactly 100, width is 100*200/100 =
        // 200. With both flags and both specs exactly 300 the result is still 300x150, so the
        // width decides.
        assertEquals("300x150", measure(ratioView("width", "@id/pager", "1", sized(200, 100)), exactly(300), atMost(1000)));
        assertEquals("200x100", measure(ratioView("height", "@id/pager", "1", sized(200, 100)), atMost(1000), exactly(100)));
        assertEquals("300x150", measure(ratioView("width|height", "@id/pager", "1", sized(200, 100)), exactly(300), exactly(300)));
    }

    @Test
    public void aspectRatioImageViewIsLimitedByItsRatioParent() {
        // Unattached, the @id/pager reference finds no view, so 300 wide gives 600 high for the
        // 1:2 drawable. Inside a 400x400 view with that id, 100x200 matches a height of 400 * 0.5
        // = 200, with the width kept to the 1:2 shape.
        FrameLayout pager = new FrameLayout(RuntimeEnvironment.getApplication());
        pager.setId(R.id.pager);
        pager.setLayoutParams(new ViewGroup.LayoutParams(400, 400));
        AspectRatioImageView view = ratioView("width|height", "@id/pager", "0.5", sized(100, 200));
        assertEquals("300x600", measure(view, exactly(300), atMost(1000)));

        pager.addView(view);
        assertEquals("100x200", measure(view, exactly(300), atMost(1000)));
    }

    @Test
    public void aspectRatioImageViewKeepsTheSpecWithoutAUsableDrawable() {
        // A null drawable, a ColorDrawable with no intrinsic size, and a 0x0 drawable give no
        // ratio to use, so each keeps the exact 300x50 specs.
        assertEquals("300x50", measure(ratioView("width|height", "@id/pager", "1", null), exactly(300), exactly(50)));
        assertEquals("300x50", measure(ratioView("width", "@id/pager", "1", new ColorDrawable()), exactly(300), exactly(50)));
        assertEquals("300x50", measure(ratioView("height", "@id/pager", "1", sized(0, 0)), exactly(300), exactly(50)));
    }

    @Test
    public void gridDropsItsAdapterAndColumnsGoBackToTheDefaultWhenDetached() throws Exception {
        // The launched grid starts with 4 columns. Removing it from its parent must clear its
        // adapter, and afterwards computeSpanCount(7) just returns the default it is given.
        Gallery202447 activity = GalleryTest.launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        ColumnGridLayoutManager columns = (ColumnGridLayoutManager) grid.getLayoutManager();
        assertEquals(4, columns.getSpanCount());

        ((ViewGroup) grid.getParent()).removeView(grid);

        assertNull(grid.getAdapter());
        assertEquals(7, columns.computeSpanCount(7));
    }

    @Test
    @Config(qualifiers = "w1200dp-h600dp-land")
    public void columnsOnALandscapeDeviceFollowTheLaidOutWidth() throws Exception {
        // The qualifiers make a 1200dp-wide landscape device. A new grid with default 3 keeps 3
        // columns until a layout pass gives it a width. After idle it is 1600 px wide with 4
        // columns, and re-laid out at 1000 px, computeSpanCount(3) gives 3.
        Gallery202447 activity = GalleryTest.launch();
        RecyclerView wide = new DetachingRecyclerView(activity);
        ColumnGridLayoutManager columns = new ColumnGridLayoutManager(activity, 3);
        wide.setLayoutManager(columns);

        ((ViewGroup) activity.findViewById(android.R.id.content)).addView(wide, new FrameLayout.LayoutParams(1600, 600));
        assertEquals(3, columns.getSpanCount());
        GalleryTest.idle();
        assertEquals(1600, wide.getWidth());
        assertEquals(4, columns.getSpanCount());
        wide.layout(0, 0, 1000, 600);
        assertEquals(3, columns.computeSpanCount(3));
    }

    @Test
    public void audioItemGoesThroughAParcel() {
        // The parcel must be rewound to position 0 after writing, because createFromParcel reads
        // from the current position; recycle returns it to the pool.
        Parcel parcel = Parcel.obtain();
        new AudioItem((byte) 0).writeToParcel(parcel, 0);
        parcel.setDataPosition(0);

        assertTrue(AudioItem.CREATOR.createFromParcel(parcel) instanceof AudioItem);
        assertEquals(3, AudioItem.CREATOR.newArray(3).length);
        parcel.recycle();
    }

    @Test
    public void glideFindsTheConfigurationInTheManifestAndItPrefersArgb8888() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // ManifestParser reads Glide module entries from the manifest's meta-data; exactly one
        // must be found, and it must be GlideConfiguration.
        List<GlideModule> modules = new ManifestParser(app).parse();
        assertEquals(1, modules.size());
        assertTrue(modules.get(0) instanceof GlideConfiguration);

        GlideBuilder builder = new GlideBuilder(app);
        modules.get(0).applyOptions(app, builder);

        // The builder keeps the chosen format in a private field with no getter, so reflection
        // reads it after applyOptions.
        Field decodeFormat = GlideBuilder.class.getDeclaredField("decodeFormat");
        decodeFormat.setAccessible(true);
        assertEquals(DecodeFormat.PREFER_ARGB_8888, decodeFormat.get(builder));
    }
}
