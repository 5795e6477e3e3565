/*
 * Keeps one shared holder for the app context and for recorder and player managers that are
 * created on first request, so every caller of shareManager reaches the same recording and playing
 * objects. getContext returns null until setContext has run.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.content.Context;

public class C2AudioManager {

    private static C2AudioManager manager;

    private Context context;

    private C2AudioRecordManager recordManager;

    private C2AudioPlayManager playManager;

    /**
     * Creates the shared instance on first call; later calls return that same instance.
     */
    public static C2AudioManager shareManager() {
        if (manager == null) {
            manager = new C2AudioManager();
        }
        return manager;
    }

    /**
     * Replaces any earlier context; the holder keeps the last one set.
     */
    public void setContext(Context context) {
        this.context = context;
    }

    public Context getContext() {
        return context;
    }

    //获取录音管理类
    public C2AudioRecordManager getC2AudioRecordManager() {
        if (recordManager == null) {
            recordManager = new C2AudioRecordManager();
        }
        return recordManager;
    }

    //获取播放管理类
    public C2AudioPlayManager getC2AudioPlayManager() {
        if (playManager == null) {
            playManager = new C2AudioPlayManager();
        }
        return playManager;
    }
}
