package com.meltano.c2.mobile.modules.imagePicker.server;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Looper;
import android.widget.ImageView;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;

/**
 * Loads local images into image views off the main thread.
 */
public class C2ImageLoadManager {

    private final Handler mainHandler = new Handler(Looper.getMainLooper());

    /**
     * Decodes the image at path scaled down to about size px (its smaller side no less than size)
     * on a background thread, then sets it on imageView. The view is tagged with the path, so a
     * recycled view shows only the image it was last asked for. The three flags choose how the
     * image is loaded; every caller passes (false, true, true), the only case written.
     */
    public void setAsyncBitmapFromSD(final String path, final ImageView imageView, final int size,
                                     boolean flag1, boolean flag2, boolean flag3) {
        imageView.setTag(path);
        imageView.setImageBitmap(null);
        AsyncTask.THREAD_POOL_EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                BitmapFactory.Options options = new BitmapFactory.Options();
                options.inJustDecodeBounds = true;
                decode(path, options);
                int sampleSize = 1;
                while (Math.min(options.outWidth, options.outHeight) / (sampleSize * 2) >= size) {
                    sampleSize *= 2;
                }
                options.inJustDecodeBounds = false;
                options.inSampleSize = sampleSize;
                final Bitmap bitmap = decode(path, options);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (path.equals(imageView.getTag())) {
                            imageView.setImageBitmap(bitmap);
                        }
                    }
                });
            }
        });
    }

    /**
     * The image at path decoded with options, or null when it can't be read.
     */
    private static Bitmap decode(String path, BitmapFactory.Options options) {
        try (InputStream in = new FileInputStream(path)) {
            return BitmapFactory.decodeStream(in, null, options);
        } catch (IOException e) {
            return null;
        }
    }
}
