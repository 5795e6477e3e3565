package com.meltano.c2.mobile.modules.fileManager.callback;

/**
 * Binds the download service for a url.
 */
public interface C2BindServiceCallback {
    void bindService(String downloadUrl);
}
