/*
 * Launches the grid through GalleryTest, prints the title and, for each laid-out cell, whether its
 * thumbnail holds a bitmap, then draws the window into a bitmap saved as PNG.
 */
package com.mivorio.dev755211.app973330;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.drawable.BitmapDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.io.OutputStream;

/**
 * Starts the app as Android does (the README's start command, not part of the test run): the
 * launcher activity through create, start and resume, then prints what its grid shows and writes
 * target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    /**
     * Nothing is asserted, so this passes whatever the grid shows; it is run only to print the
     * report and picture.
     */
    @Test
    public void start() throws Exception {
        Gallery202447 activity = GalleryTest.launch();
        RecyclerView grid = (RecyclerView) activity.findViewById(R.id.recycler);
        System.out.println("Title: " + activity.getSupportActionBar().getTitle());
        System.out.println("Grid cells: " + grid.getChildCount());
        // getChildCount counts only the cells laid out on screen, not every adapter item, so cells
        // scrolled off are not listed.
        for (int i = 0; i < grid.getChildCount(); i++) {
            ImageView thumbnail = (ImageView) grid.getChildAt(i).findViewById(R.id.thumbnail);
            System.out.println("Cell " + (i + 1) + ": "
                    + (thumbnail.getDrawable() instanceof BitmapDrawable ? "image shown" : "no image"));
        }

        View screen = activity.getWindow().getDecorView();
        try (OutputStream out = new FileOutputStream("target/start.png")) {
            // A decor view of zero width or height makes createBitmap throw
            // IllegalArgumentException, which the catch below reports.
            Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
            screen.draw(new Canvas(bitmap));
            // PNG is lossless, so the quality value of 100 is ignored.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            System.out.println("Screen: target/start.png");
        } catch (RuntimeException | LinkageError e) {
            System.out.println("No screen picture: native graphics did not run here (" + e + ")");
        }
    }
}
