/*
 * Records microphone audio to an AMR narrow-band file in the download directory given by
 * C2DirectoryManager, and hands the file details to a C2AudioRecordListener when recording stops.
 * start builds a fresh MediaRecorder, cancelling and deleting any recording in progress. stop
 * finalises the file and reports its path, MIME type, name and elapsed milliseconds. cancelRecord
 * discards the file. The recorder, file path, name and start time are shared across these calls,
 * so stop reports only what the most recent successful start set up.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.media.MediaRecorder;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.util.C2TimeUtils;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioRecordListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

public class C2AudioRecordManager {
    private final String TAG = "C2AudioRecordManager";
    private MediaRecorder mMediaRecorder;

    /**
     * 10 × 60 × 1000 = 600000 ms; passed to setMaxDuration so the recorder stops capturing after
     * ten minutes.
     */
    public static final int MAX_LENGTH = 1000 * 60 * 10;// 最大录音时长10分钟


    private String filePath = "";
    private int BASE = 1;
    private int SPACE = 100;

    /**
     * 文件名称
     */
    private String fileName;
    private long startTime;
    private long endTime;

    private C2AudioRecordListener callback;

    public C2AudioRecordManager() {

    }

    /**
     * Returns this so a caller can chain start() on the same instance.
     */
    public C2AudioRecordManager setCallback(C2AudioRecordListener callback) {
        this.callback = callback;


        return this;
    }

    public void start() {
        if (mMediaRecorder == null) {
            mMediaRecorder = new MediaRecorder();
        } else {
            // A recorder left from an earlier start is stopped and released, and its file is
            // deleted, before the new recording begins.
            cancelRecord();
            mMediaRecorder = new MediaRecorder();
        }
        try {
            // MediaRecorder needs this order: source, output format, encoder, output file, then
            // prepare and start; changing it makes the calls throw IllegalStateException.
            mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            // The file name is the current time from C2TimeUtils plus the .amr extension, matching
            // the AMR_NB format set above.
            fileName = C2TimeUtils.getCurrentTime() + ".amr";
            filePath = C2DirectoryManager.getDownloadDirWithFile(C2AudioManager.shareManager().getContext(), fileName).getPath();
            mMediaRecorder.setOutputFile(filePath);
            mMediaRecorder.setMaxDuration(MAX_LENGTH);
            mMediaRecorder.prepare();
            mMediaRecorder.start();
            startTime = System.currentTimeMillis();
            C2Log.v(TAG, "音频开始录制，录制时间" + startTime);
            if (callback != null) {
                callback.onStart();
            }
        } catch (IllegalStateException e) {
            C2Log.e(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            // On failure the recorder is released and nulled and onStart is not sent, so a later
            // stop returns at once.
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (IOException e) {
            C2Log.e(TAG, "call startAmr(File mRecAudioFile) failed!" + e.getMessage());
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
    }

    public void stop() {
        if (mMediaRecorder == null) {
            return;
        }
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
            endTime = System.currentTimeMillis();
            Map result = new HashMap();
            result.put("uri", filePath);
            result.put("type", "audio/amr");
            result.put("fileName", fileName);
            // Elapsed wall-clock time in milliseconds; for example, started at 1000 and stopped at
            // 4500 gives 3500.
            result.put("long", endTime - startTime);
            if (callback != null) {
                callback.onEnd(result);
            }
            filePath = "";
            fileName = "";

        } catch (RuntimeException e) {
            // stop() throws a RuntimeException when no valid audio was captured; the recorder is
            // still reset and released, and no onEnd is sent in that case.
            if (mMediaRecorder != null) {
                mMediaRecorder.reset();
                mMediaRecorder.release();
                mMediaRecorder = null;
            }
            filePath = "";
            fileName = "";

        }
    }

    public void cancelRecord() {
        try {
            mMediaRecorder.stop();
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        } catch (RuntimeException e) {
            mMediaRecorder.reset();
            mMediaRecorder.release();
            mMediaRecorder = null;
        }
        // Deletes the partly written file and clears filePath, but leaves fileName unchanged.
        File file = new File(filePath);
        if (file.exists()) {
            file.delete();
        }
        filePath = "";
    }


}
