/*
 * Mirrors a bitmap left to right by redrawing it through a matrix whose x scale is -1, into a new
 * bitmap of the same size.
 */
package com.meltano.c2.mobile.base.util;

import android.graphics.Bitmap;
import android.graphics.Matrix;

public class C2BitmapUtils {

    /** The bitmap mirrored left to right. */
    public static Bitmap mirror(Bitmap bitmap) {
        Matrix matrix = new Matrix();
        matrix.postScale(-1, 1);
        // Filtering is on, so the redrawn pixels are smoothed.
        return Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), matrix, true);
    }
}
