/*
 * Exercises BitmapUtil's thumbnails, rotation, scaling and EXIF reading on real encoded files.
 * Robolectric's native graphics mode makes pixels really drawn and read back. The bands helper
 * makes pictures whose colour at a point shows which part of the source landed there. save writes
 * them as PNG or JPEG into a temporary folder.
 */
package com.uzmap.pkg.uzcore.external;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.media.ExifInterface;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

/** Job 15: thumbnails, rotation, scaling and the EXIF rotation of image files. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BitmapUtilTest {

    @Rule
    public TemporaryFolder dir = new TemporaryFolder();

    /** A picture in three bands, red, green and blue, across its longer side. */
    private static Bitmap bands(int w, int h) {
        Bitmap b = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        Canvas c = new Canvas(b);
        int[] colors = {Color.RED, Color.GREEN, Color.BLUE};
        for (int i = 0; i < 3; i++) {
            c.save();
            if (w > h) {
                // Integer division fixes the band edges; for w 300 they are 0, 100, 200 and 300.
                c.clipRect(i * w / 3, 0, (i + 1) * w / 3, h);
            } else {
                c.clipRect(0, i * h / 3, w, (i + 1) * h / 3);
            }
            c.drawColor(colors[i]);
            c.restore();
        }
        return b;
    }

    private String save(Bitmap b, String name) throws Exception {
        File f = dir.newFile(name);
        FileOutputStream out = new FileOutputStream(f);
        // The format follows the file name; quality 90 only matters for JPEG.
        b.compress(name.endsWith(".png") ? Bitmap.CompressFormat.PNG : Bitmap.CompressFormat.JPEG, 90, out);
        out.close();
        return f.getPath();
    }

    @Test
    public void thumbnailsOfTypes1And3() throws Exception {
        // Type 1 turns 1600 by 1200 into 400 by 300, keeping the 4:3 aspect.
        Bitmap large = BitmapUtil.loadBitmap(save(bands(1600, 1200), "a.jpg"), 1);
        assertEquals(400, large.getWidth());
        assertEquals(300, large.getHeight());
        // Type 3 gives a 96 px square whose centre pixel, (48, 48), lands in the middle green
        // band.
        Bitmap square = BitmapUtil.loadBitmap(save(bands(1600, 1200), "a.png"), 3);
        assertEquals(96, square.getWidth());
        assertEquals(96, square.getHeight());
        assertEquals(Color.GREEN, square.getPixel(48, 48));
        // An empty file cannot be decoded, so null comes back.
        assertNull(BitmapUtil.loadBitmap(dir.newFile("broken.png").getPath(), 3));
    }

    @Test
    public void rotatesAndScales() {
        // Turning 300 by 100 through 90 degrees gives 100 by 300; the red left band ends up at the
        // top, where (50, 10) falls.
        Bitmap r = BitmapUtil.rotateBitmap(bands(300, 100), 90);
        assertEquals(100, r.getWidth());
        assertEquals(300, r.getHeight());
        assertEquals(Color.RED, r.getPixel(50, 10));
        // Scales 100 by 300 into 50 by 50 with a last argument of 0. Green at both the top and
        // bottom rows shows that the middle band fills the height, so the picture is cropped, not
        // squashed.
        Bitmap s = BitmapUtil.scaleBitmap(bands(100, 300), 50, 50, 0);
        assertEquals(50, s.getWidth());
        assertEquals(50, s.getHeight());
        assertEquals(Color.GREEN, s.getPixel(25, 2));
        assertEquals(Color.GREEN, s.getPixel(25, 47));
    }

    @Test
    public void readsTheExifRotation() throws Exception {
        String path = save(bands(30, 20), "b.jpg");
        // A fresh JPEG has no orientation tag and reads as 0.
        assertEquals(0, BitmapUtil.readExifRotation(path));
        ExifInterface exif = new ExifInterface(path);
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        assertEquals(90, BitmapUtil.readExifRotation(path));
        // A missing file also reads as 0 rather than failing.
        assertEquals(0, BitmapUtil.readExifRotation(path + ".missing"));
    }
}
