package com.meltano.c2.mobile.modules.fileManager.callback;

import okhttp3.Response;

/**
 * Reports an upload: progress as total and sent bytes, then one of onFinish (the server's
 * response) or onFailure.
 */
public interface C2FileManagerUploadListener {
    //上传进度
    void onProgress(long fileSize, long completedBytes);
    //开始上传
    void onStart();
    //暂停上传
    void onPause();
    //继续上传
    void onResume();
    //上传完成
    void onFinish(Response response);
    //上传失败
    void onFailure();
}
