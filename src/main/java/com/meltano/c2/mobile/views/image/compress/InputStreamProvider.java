/*
 * Supplies an image source as an openable stream plus its path.
 */
package com.meltano.c2.mobile.views.image.compress;

import java.io.IOException;
import java.io.InputStream;

public interface InputStreamProvider {

    InputStream open() throws IOException;

    String getPath();

}
