/*
 * Exposes audio recording and playback to React Native JavaScript under the module name C2Audio,
 * passing the work to the record and play managers from C2AudioManager.shareManager(). The
 * constructor hands the React context to that shared manager. Recording first requests the
 * microphone and storage permissions. Once they are granted, a listener emits start, pause and
 * resume device events tagged with the caller's tag, and answers the JavaScript callback with the
 * result map when recording ends. Playback answers its callback only when a clip finishes.
 */
package com.meltano.c2.mobile.modules.audio.module;

import android.Manifest;

import androidx.annotation.Nullable;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioPlayListener;
import com.meltano.c2.mobile.modules.audio.callback.C2AudioRecordListener;
import com.meltano.c2.mobile.modules.audio.manager.C2AudioManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.util.Map;

public class C2AudioModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2Audio";
    /**
     * One device-event name carries every recording event from sendEvent; the specific event goes
     * in the payload's name field.
     */
    public static final String C2MobileAudioEvent = "com.meltano.c2.mobile.audio.event";
    /**
     * 音频录制相关事件
     */
    // 录制开始
    public static final String C2MobileAudioEventRecordStart = "RECORD_START";
    // 录制暂停
    public static final String C2MobileAudioEventRecordPause = "RECORD_PAUSE";
    // 录制恢复
    public static final String C2MobileAudioEventRecordResume = "RECORD_RESUME";
    //录制结束
    public static final String C2MobileAudioEventRecordEnd = "RECORD_END";

    /**
     * 音频播放相关事件
     */
    // 播放开始
    public static final String C2MobileAudioEventPlayStart = "PLAY_START";
    // 播放停止
    public static final String C2MobileAudioEventPlayStop = "PLAY_STOP";
    // 播放暂停
    public static final String C2MobileAudioEventPlayPause = "PLAY_PAUSE";
    // 播放进度事件
    public static final String C2MobileAudioEventPlayProgress = "PLAY_PROGRESS";


    /**
     * Request code passed to C2PermissionManager together with the two permissions below.
     */
    public final int AUDIO_PERMISSION_CODE = 110;


    private final String[] AUDIO_PERMISSION_NAME = new String[]{
            Manifest.permission.RECORD_AUDIO,
            Manifest.permission.WRITE_EXTERNAL_STORAGE,
    };
    private ReactApplicationContext context;


    public C2AudioModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        C2AudioManager.shareManager().setContext(context);
    }

    @Override
    public String getName() {

        return REACT_CLASS;
    }


    /**
     * 开始录制音频
     */
    @ReactMethod
    public void startRecord(ReadableMap params, final Callback callback) {


        // The tag becomes the eventId of every device event for this recording, so JavaScript can
        // match events to this call.
        final String eventId = params.getString("tag");

        C2PermissionManager.requestMultiPermission(getCurrentActivity(), AUDIO_PERMISSION_NAME, AUDIO_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {

            @Override
            public void requestSuccess() {

                // The listener is set on the shared record manager before start, replacing any
                // listener from an earlier startRecord, so only the latest caller's callback
                // receives onEnd.
                C2AudioManager.shareManager().getC2AudioRecordManager().setCallback(new C2AudioRecordListener() {
                    @Override
                    public void onStart() {
                        C2Log.v(REACT_CLASS, "录音开始");
                        sendEvent(eventId, C2MobileAudioEventRecordStart, null);
                    }

                    @Override
                    public void onProgress(double duration, long fileSize) {
                        C2Log.v(REACT_CLASS, "录音进度");
                    }

                    @Override
                    public void onPause() {
                        C2Log.v(REACT_CLASS, "录音暂停");
                        sendEvent(eventId, C2MobileAudioEventRecordPause, null);

                    }

                    @Override
                    public void onResume() {
                        C2Log.v(REACT_CLASS, "恢复录音");
                        sendEvent(eventId, C2MobileAudioEventRecordResume, null);

                    }

                    @Override
                    public void onEnd(Map result) {
                        C2Log.v(REACT_CLASS, "录音结束");

                        // The elapsed milliseconds become a string, which is then copied to
                        // duration, so JavaScript gets both keys as strings; for example, 3500L
                        // becomes "3500" under long and under duration.
                        result.put("long", String.valueOf(result.get("long")));
                        result.put("duration", String.valueOf(result.get("long")));

                        WritableMap status = Arguments.createMap();
                        status.putString("code", C2EventCode.C2MobileEventCodeAudioRecordEnd);
                        WritableMap resultData = C2Utils.getWritableMapFromMap(result);
                        // A React Native Callback can be invoked only once, so it carries only the
                        // end reply, while start, pause and resume go out as device events.
                        callback.invoke(status, resultData);
                    }
                }).start();
            }

            @Override
            public void requestError(String[] deniedPermission) {
                C2Log.w(REACT_CLASS, "授权失败了");

                // When permission is denied, the callback gets only a status map with the
                // permission-error code, and recording never starts.
                WritableMap status = Arguments.createMap();
                status.putString("code", C2EventCode.C2MobileEventCodeAudioPermissionError);
                callback.invoke(status);

            }


        });

    }


    /**
     * endRecord never invokes its own callback; the result reaches JavaScript through the callback
     * given to startRecord, when the record manager's stop calls onEnd.
     */
    @ReactMethod
    public void endRecord(final Callback callback) {
        C2AudioManager.shareManager().getC2AudioRecordManager().stop();


    }

    @ReactMethod
    public void playOnBackground(ReadableMap options, final Callback callback) {

    }

    @ReactMethod
    public void stopBackground(final Callback callback) {

    }

    /**
     * 播放音频
     */
    @ReactMethod
    public void play(ReadableMap options, final Callback callback) {


        // Of these callbacks only onEnd replies to JavaScript; the others only write a log line.
        C2AudioManager.shareManager().getC2AudioPlayManager().play(options, new C2AudioPlayListener() {
            @Override
            public void onStart() {
                C2Log.v(REACT_CLASS, "音频播放开始");

            }

            @Override
            public void onProgress(double duration, long fileSize) {

            }

            @Override
            public void onPause() {
                C2Log.v(REACT_CLASS, "音频播放暂停");

            }

            @Override
            public void onResume() {
                C2Log.v(REACT_CLASS, "音频播放恢复");

            }

            @Override
            public void onEnd() {
                C2Log.v(REACT_CLASS, "音频播放结束");

                WritableMap status = Arguments.createMap();
                status.putString("code", C2EventCode.C2MobileEventCodeAudioPlayEnd);
                callback.invoke(status);

            }

            @Override
            public void onError() {
                C2Log.v(REACT_CLASS, "音频播放错误");
            }
        });


    }

    /**
     * 停止播放音频
     */
    @ReactMethod
    public void stop(ReadableMap params, final Callback callback) {
        // Ignores params and callback and stops only the shared play manager's current clip; no
        // reply is sent to JavaScript.
        C2AudioManager.shareManager().getC2AudioPlayManager().stop();
    }

    /**
     * 发送事件
     */
    private void sendEvent(String eventId, String eventName, @Nullable WritableMap message) {
        // The payload nests eventId and name under event and puts the optional message under
        // result; every call in this module passes null, so result is never present.
        WritableMap event = Arguments.createMap();
        event.putString("eventId", eventId);
        event.putString("name", eventName);

        WritableMap params = Arguments.createMap();
        params.putMap("event", event);
        if (message != null) {

            params.putMap("result", message);
        }


        // Emitting through RCTDeviceEventEmitter delivers the payload to JavaScript listeners
        // subscribed to C2MobileAudioEvent.
        context.getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(C2MobileAudioEvent, params);
    }


}
