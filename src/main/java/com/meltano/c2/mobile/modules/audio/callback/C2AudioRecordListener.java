package com.meltano.c2.mobile.modules.audio.callback;

import java.util.Map;

/**
 * What a recorder reports while it records one take.
 */
public interface C2AudioRecordListener {
    //录制开始
    void onStart();
    //录制进度
    void onProgress(double duration, long fileSize);
    //录制暂停
    void onPause();
    //录制恢复
    void onResume();
    //录制结束, with the file's uri, type, fileName and long
    void onEnd(Map result);
}
