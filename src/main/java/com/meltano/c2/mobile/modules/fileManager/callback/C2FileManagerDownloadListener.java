package com.meltano.c2.mobile.modules.fileManager.callback;

import java.util.Map;

/**
 * Reports a download: progress as total and completed bytes, then one of onFinish (the file's
 * data) or onFailure.
 */
public interface C2FileManagerDownloadListener {
    //下载进度
    void onProgress(long fileSize, long completedBytes);
    //开始下载
    void onStart();
    //暂停下载
    void onPause();
    //继续下载
    void onResume();
    //下载完成
    void onFinish(Map resource);
    //下载失败
    void onFailure();
}
