/*
 * An Android bound service that hands clients a binder whose getService returns this service
 * object, so a client can call it directly and register a progress listener. It holds only one
 * listener, and setting another replaces it.
 */
package com.meltano.c2.mobile.modules.fileManager.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;

/**
 * The bound download service: a client gets it through its binder and subscribes to its progress.
 */
public class DownloadService extends Service {

    private final DownloadBinder binder = new DownloadBinder();
    private OnProgressListener onProgressListener;

    public interface OnProgressListener {
        void onProgress(float progress);
    }

    public class DownloadBinder extends Binder {
        public DownloadService getService() {
            return DownloadService.this;
        }
    }

    public void setOnProgressListener(OnProgressListener onProgressListener) {
        this.onProgressListener = onProgressListener;
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Every bind gets the same binder instance.
        return binder;
    }
}
