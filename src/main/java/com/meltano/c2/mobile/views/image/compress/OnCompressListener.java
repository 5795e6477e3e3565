/*
 * Callbacks for a compression job: start, resulting file, or failure.
 */
package com.meltano.c2.mobile.views.image.compress;

import java.io.File;

public interface OnCompressListener {

    void onStart();

    void onSuccess(File file);

    void onError(Throwable e);
}
