/*
 * Compresses a wide, noisy JPEG tagged as rotated 90 degrees through the Luban builder. It checks
 * that the listener hears start and then success, with a file in the target folder that is
 * smaller, still a JPEG, upright and scaled down. The launch reports through the main looper, so
 * the test sleeps and drains that looper until both events have arrived.
 */
package com.meltano.c2.mobile.views.image.compress;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.os.Looper;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LubanTest {

    @Test
    public void largeFileIsSampledTurnedUprightAndWrittenSmaller() throws Exception {
        // Random pixels with the alpha byte forced opaque keep the source JPEG large, so the size
        // check means something, and the fixed seed makes every run alike.
        int[] noise = new Random(1).ints(2600 * 40).map(colour -> colour | 0xFF000000).toArray();
        File dir = RuntimeEnvironment.getApplication().getCacheDir();
        File target = new File(dir, "small");
        File source = new File(dir, "big.jpg");
        try (FileOutputStream out = new FileOutputStream(source)) {
            Bitmap.createBitmap(noise, 2600, 40, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.JPEG, 100, out);
        }
        ExifInterface exif = new ExifInterface(source.getAbsolutePath());
        // EXIF orientation 90 means the output should come out with width and height swapped.
        exif.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(ExifInterface.ORIENTATION_ROTATE_90));
        exif.saveAttributes();
        List<Object> heard = new ArrayList<>();
        // The filter accepts every path, and the output is written under target.
        Luban.with(RuntimeEnvironment.getApplication()).load(source).ignoreBy(100).setTargetDir(target.getAbsolutePath())
                .filter(path -> true).setCompressListener(new OnCompressListener() {
                    public void onStart() { heard.add("start"); }
                    public void onSuccess(File file) { heard.add(file); }
                    public void onError(Throwable e) { heard.add(e); }
                }).launch();
        // Polls up to 1000 times, 10 ms apart, draining the main looper each time, until a start
        // and a result have both been heard.
        for (int i = 0; i < 1000 && heard.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }

        assertEquals("start", heard.get(0));
        File result = (File) heard.get(1);
        assertEquals(target, result.getParentFile());
        assertTrue(result.length() < source.length());
        BitmapFactory.Options options = new BitmapFactory.Options();
        // Decodes only the bounds, which fills outWidth and outHeight without loading any pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(result.getAbsolutePath(), options);
        try (DataInputStream in = new DataInputStream(new FileInputStream(result))) {
            // 0xFFD8 is the JPEG start-of-image marker, so the output is still a JPEG.
            assertEquals(0xFFD8, in.readUnsignedShort());
        }
        // 2600x40 turned upright is 40x2600, and 10x650 is a quarter of that on each side, showing
        // both the rotation and a sampling factor of 4.
        assertEquals(10, options.outWidth);
        assertEquals(650, options.outHeight);
    }
}
