/*
 * Plays one audio source at a time through an Android MediaPlayer, configured from a React Native
 * options map, and reports start, end and error to a C2AudioPlayListener. The playing flag is the
 * state shared by play, the completion listener and stop. play stops any current playback first.
 * The completion listener releases the player and clears the flag. stop acts only while the flag
 * is set. The background playback methods have empty bodies.
 */
package com.meltano.c2.mobile.modules.audio.manager;

import android.media.MediaPlayer;
import android.net.Uri;

import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioPlayListener;
import com.facebook.react.bridge.ReadableMap;

import java.io.IOException;

public class C2AudioPlayManager {
    private final String TAG = "C2AudioPlayManager";


    /**
     * 播放器
     */
    private MediaPlayer mPlayer = null;


    /**
     * 是否正在播放
     */
    private boolean playing = false;

    public C2AudioPlayManager() {

    }

    /**
     * 实例化一个播放器并开始播放
     */
    public void play(ReadableMap options, C2AudioPlayListener callback) {
        // Calling play while a clip is still playing stops and releases that player before a new
        // one replaces mPlayer.
        if (playing) {
            stop();
        }
        playing = true;
        // A missing or null source ends here with onError and playing reset to false, so no
        // MediaPlayer is created.
        ReadableMap source = options.hasKey("source") ? options.getMap("source") : null;
        if (source == null) {
            playing = false;
            callback.onError();
            return;
        }
        boolean isNetwork = options.getBoolean("isNetwork");
        String uriString = source.getString("uri");
        mPlayer = new MediaPlayer();
        try {
            Uri uri;
            if (isNetwork) {
                // 播放网络音频
                uri = Uri.parse(uriString);
                mPlayer.setDataSource(C2AudioManager.shareManager().getContext(), uri);
            } else {
                uri = Uri.parse(uriString);
                mPlayer.setDataSource(C2AudioManager.shareManager().getContext(), uri);
            }
            // prepare() is synchronous, so this call blocks the calling thread until the source is
            // ready; an IOException here goes to the catch block, which releases the player and
            // reports onError.
            mPlayer.prepare();
            mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
                @Override
                public void onCompletion(MediaPlayer mp) {
                    mp.release();
                    playing = false;
                    callback.onEnd();
                }
            });
            // onStart is reported before start() begins playback, not after the first audio is
            // heard.
            callback.onStart();
            mPlayer.start();

        } catch (IOException e) {
            mPlayer.release();
            playing = false;
            callback.onError();
            C2Log.e(TAG, "prepare() 失败");
            e.printStackTrace();
        }

    }

    /**
     * 停止播放音频
     */
    public void stop() {
        // Because of this guard, stop after natural completion does nothing, since the completion
        // listener has already released the player and cleared playing.
        if (playing) {
            mPlayer.stop();
            mPlayer.release();
            playing = false;
        }
    }

    /**
     * 后台播放
     */
    public void playOnBackground() {

    }

    /**
     * 停止后台播放
     */
    public void stopBackground() {

    }
}
