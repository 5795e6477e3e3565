/*
 * Exposes the file manager to JavaScript as the native module "C2FileManager". DownloadFile and
 * UploadFile delegate to managers held by the C2FileManager singleton and adapt their listener
 * calls. Progress goes out as device events keyed by "tag", and the outcome goes to the JavaScript
 * callback with a code from C2EventCode. openSource opens an app or a local file through
 * C2OpenSourceManager. The constructor stores the React context in the singleton, which the
 * download manager reads, so this module must exist before those managers are used.
 */
package com.meltano.c2.mobile.modules.fileManager.module;

import androidx.annotation.Nullable;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerDownloadListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerOpenSourceListener;
import com.meltano.c2.mobile.modules.fileManager.callback.C2FileManagerUploadListener;
import com.meltano.c2.mobile.modules.fileManager.manager.C2DirectoryManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2FileManager;
import com.meltano.c2.mobile.modules.fileManager.manager.C2OpenSourceManager;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.modules.core.DeviceEventManagerModule;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.Response;

public class C2FileManagerModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2FileManager";
    public static final String C2MobileFileManagerDownloadProgress = "com.meltano.c2.mobile.filemanager.downloadprogress";
    public static final String C2MobileFileManagerUploadProgress = "com.meltano.c2.mobile.filemanager.uploadprogress";
    private ReactApplicationContext context;

    /**
     * Setting the singleton's context here is what gives the download and upload paths a Context
     * to work with.
     */
    public C2FileManagerModule(ReactApplicationContext reactContext) {
        super(reactContext);
        this.context = reactContext;
        C2FileManager.shareManager().setContext(context);

    }

    @Nullable
    @Override
    public Map<String, Object> getConstants() {
        final Map<String, Object> constants = new HashMap<>();
        constants.put(C2DirectoryManager.C2DIRECTORY_DOCUMENT, C2DirectoryManager.C2DIRECTORY_DOCUMENT);
        constants.put(C2DirectoryManager.C2DIRECTORY_CACHE, C2DirectoryManager.C2DIRECTORY_CACHE);
        constants.put(C2DirectoryManager.C2DIRECTORY_SYSTEM, C2DirectoryManager.C2DIRECTORY_SYSTEM);
        return constants;
    }


    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void initHttpHeader(ReadableMap header) {

        // do nothing
    }


    /**
     * The object must carry "tag", because every progress event and the failure result read it.
     * Success invokes the callback with a code map plus the manager's result map, where the tag
     * sits in the second map. Failure invokes it with a code map holding the tag. A React Native
     * callback may be invoked only once per call.
     */
    @ReactMethod
    public void DownloadFile(final ReadableMap object, final Callback callback) {


        C2FileManager.getDownloadManager().downloadFile(object, new C2FileManagerDownloadListener() {
            @Override
            public void onProgress(long fileSize, long completedBytes) {
                // For example, 3072 of 30000 bytes goes out as totalUnitCount "30000" and
                // completedUnitCount "3072".
                WritableMap progress = Arguments.createMap();
                progress.putString("tag", object.getString("tag"));
                progress.putString("totalUnitCount", String.valueOf(fileSize));
                progress.putString("completedUnitCount", String.valueOf(completedBytes));
                sendEvent(C2MobileFileManagerDownloadProgress, progress);
            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            @Override
            public void onFinish(Map resource) {
                WritableMap result = Arguments.createMap();
                result.putString("code", C2EventCode.C2MobileEventCodeFileDownloadComplete);
                WritableMap resultData = C2Utils.getWritableMapFromMap(resource);

                callback.invoke(result, resultData);
            }

            @Override
            public void onFailure() {
                WritableMap result = Arguments.createMap();
                result.putString("code", C2EventCode.C2MobileEventCodeFileDownloadError);
                result.putString("tag", object.getString("tag"));

                callback.invoke(result);

            }
        });
    }


    /**
     * Passes the current activity, which is null when none is attached, and a plain HashMap copy
     * of the request. Upload progress uses its own event name but the same keys as download
     * progress.
     */
    @ReactMethod
    public void UploadFile(ReadableMap object, final Callback callback) {

        C2FileManager.getUploadManager().uploadFile(getCurrentActivity(), object.toHashMap(), new C2FileManagerUploadListener() {
            @Override
            public void onProgress(long fileSize, long completedBytes) {

                WritableMap progress = Arguments.createMap();
                progress.putString("tag", object.getString("tag"));
                progress.putString("totalUnitCount", String.valueOf(fileSize));
                progress.putString("completedUnitCount", String.valueOf(completedBytes));

                sendEvent(C2MobileFileManagerUploadProgress, progress);


            }

            @Override
            public void onStart() {

            }

            @Override
            public void onPause() {

            }

            @Override
            public void onResume() {

            }

            // string() reads the whole body into memory and closes it. A read error turns the
            // success into an upload-error result that carries the tag.
            @Override
            public void onFinish(final Response response) {

                try {
                    WritableMap result = Arguments.createMap();
                    result.putString("code", C2EventCode.C2MobileEventCodeFileUploadComplete);
                    result.putString("tag", object.getString("tag"));


                    WritableMap resultData = Arguments.createMap();
                    resultData.putString("strData", response.body().string());

                    callback.invoke(result, resultData);


                } catch (IOException e) {

                    WritableMap errorCode = Arguments.createMap();

                    errorCode.putString("code", C2EventCode.C2MobileEventCodeFileUploadError);
                    errorCode.putString("tag", object.getString("tag"));
                    callback.invoke(errorCode);
                }
            }

            @Override
            public void onFailure() {
                WritableMap result = Arguments.createMap();
                result.putString("code", C2EventCode.C2MobileEventCodeFileUploadError);
                result.putString("tag", object.getString("tag"));
                callback.invoke(result);
            }
        });

    }


    @ReactMethod
    /**
     * 打开文件
     *
     */
    public void openSource(ReadableMap object, final Callback callback) {

        // A missing type counts as empty and goes to the file branch. For "android/package" the
        // uri is passed unchanged to openApp and the callback is not invoked; only the file branch
        // answers through it.
        String type = object.hasKey("type") ? object.getString("type") : "";
        if (type.equals("android/package")) {
            C2OpenSourceManager.openApp(getCurrentActivity(), object.getString("uri"));

        } else {
            String uri = object.getString("uri").replace("file://", "/");

            File file = new File(uri);

            C2OpenSourceManager.openFile(getCurrentActivity(), file, new C2FileManagerOpenSourceListener() {
                @Override
                public void onSuccess() {
                    WritableMap result = Arguments.createMap();
                    result.putString("code", C2EventCode.C2MobileEventCodeOpenSourceSuccess);

                    callback.invoke(result);
                }

                @Override
                public void onError() {
                    WritableMap errorCode = Arguments.createMap();
                    errorCode.putString("code", C2EventCode.C2MobileEventCodeOpenSourceError);

                    callback.invoke(errorCode);
                }
            });
        }


    }


    /**
     * Emits on the JavaScript device event emitter of the context stored by the constructor;
     * params may be null.
     */
    private void sendEvent(String eventName, @Nullable WritableMap params) {
        context
                .getJSModule(DeviceEventManagerModule.RCTDeviceEventEmitter.class)
                .emit(eventName, params);
    }


}
