package com.meltano.c2.mobile.modules.audio.callback;

/**
 * What a player reports while it plays one source.
 */
public interface C2AudioPlayListener {
    //播放开始
    void onStart();
    //播放进度
    void onProgress(double duration, long fileSize);
    //播放暂停
    void onPause();
    //播放恢复
    void onResume();
    //播放结束
    void onEnd();
    //播放错误
    void onError();
}
