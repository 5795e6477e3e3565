/*
 * Process-wide holder shared by the file features. One instance carries the React context, while
 * the download and upload managers are static and created on first request. All three getters are
 * static synchronized methods that lock on the class, so concurrent first calls still create only
 * one object each. The context is a public field and stays null until setContext runs.
 */
package com.meltano.c2.mobile.modules.fileManager.manager;

import com.facebook.react.bridge.ReactApplicationContext;
import com.meltano.c2.mobile.modules.fileManager.manager.download.C2DownloadManager;

/**
 * Holds the React context for the file managers and one download and one upload manager.
 */
public class C2FileManager {

    private static C2FileManager instance;
    private static C2DownloadManager downloadManager;
    private static C2UploadManager uploadManager;

    public ReactApplicationContext context;

    public static synchronized C2FileManager shareManager() {
        if (instance == null) {
            instance = new C2FileManager();
        }
        return instance;
    }

    public void setContext(ReactApplicationContext context) {
        this.context = context;
    }

    public static synchronized C2DownloadManager getDownloadManager() {
        if (downloadManager == null) {
            downloadManager = new C2DownloadManager();
        }
        return downloadManager;
    }

    public static synchronized C2UploadManager getUploadManager() {
        if (uploadManager == null) {
            uploadManager = new C2UploadManager();
        }
        return uploadManager;
    }
}
