package com.meltano.c2.mobile.modules.fileManager.callback;

/**
 * Tells whether an app was started to open a file.
 */
public interface C2FileManagerOpenSourceListener {
    //打开成功
    void onSuccess();
    //没有应用可以打开
    void onError();
}
