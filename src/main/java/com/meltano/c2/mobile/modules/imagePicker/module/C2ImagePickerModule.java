/*
 * Exposes an image picker to React Native JavaScript under the name C2ImagePicker, whose three
 * methods each ask C2PermissionManager for both storage permissions before acting. checkPermission
 * only reports the permission outcome, and getLatestPhotos queries recent photos and returns them
 * as an array. show keeps the JavaScript callback in a field, registers an activity-result
 * listener and launches the album activity with request code 5304. When that result arrives, the
 * listener answers the stored callback, then clears it, unregisters itself and empties the
 * selection held by the C2ImagePickerManager singleton, which is the state that show and the
 * listener share.
 */
package com.meltano.c2.mobile.modules.imagePicker.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.imagePicker.activity.C2ImagePickerAlbumsActivity;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImageItemBean;
import com.meltano.c2.mobile.modules.imagePicker.bean.C2ImagePickerBean;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2ImagePickerManager;
import com.meltano.c2.mobile.modules.imagePicker.manager.C2PhotosQueryManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableArray;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class C2ImagePickerModule extends ReactContextBaseJavaModule {

    /**
     * Each mode string is also its own key in getConstants, so JavaScript reads back exactly the
     * text it passes in.
     */
    public final static String C2MobileImagePickerImageOnlyMode = "C2MobileImagePickerImageOnlyMode";
    public final static String C2MobileImagePickerVideoOnlyMode = "C2MobileImagePickerVideoOnlyMode";
    public final static String C2MobileImagePickerMixtureMode = "C2MobileImagePickerMixtureMode";

    /**
     * Request code given to the permission manager by all three methods; it is separate from the
     * 5304 code used to launch the album activity.
     */
    public final int IMAGEPICKER_PERMISSION_CODE = 105;
    private final String[] IMAGEPICKER_PERMISSION_NAME = new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE, Manifest.permission.READ_EXTERNAL_STORAGE};
    /**
     * Written by show and read by the result listener; a second show before the first result
     * arrives overwrites it, so only the latest caller is answered.
     */
    private Callback callback;
    public static final String REACT_CLASS = "C2ImagePicker";


    public C2ImagePickerModule(ReactApplicationContext reactContext) {
        super(reactContext);
    }

    @Override
    public Map<String, Object> getConstants() {
        Map<String, Object> constants = new HashMap<>();
        constants.put(C2MobileImagePickerImageOnlyMode, C2MobileImagePickerImageOnlyMode);
        constants.put(C2MobileImagePickerVideoOnlyMode, C2MobileImagePickerVideoOnlyMode);
        constants.put(C2MobileImagePickerMixtureMode, C2MobileImagePickerMixtureMode);
        return constants;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void checkPermission(final Callback callback) {
        // Either branch invokes the callback with a map holding only a "code" entry, so JavaScript
        // tells success from failure by that code alone.
        C2PermissionManager.requestMultiPermission(getCurrentActivity(), IMAGEPICKER_PERMISSION_NAME, IMAGEPICKER_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                WritableMap map = Arguments.createMap();
                map.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionSuccess);
                callback.invoke(map);
            }

            @Override
            public void requestError(String[] errorPermission) {
                C2Log.w(REACT_CLASS, "授权失败了");
                WritableMap map = Arguments.createMap();
                map.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                callback.invoke(map);
            }
        });
    }

    @ReactMethod
    public void show(final ReadableMap options, final Callback callback) {
        // Stored before the permission request because the picking result comes back later through
        // mActivityEventListener, not through this call; the permission-error branch below uses
        // the parameter directly.
        this.callback = callback;
        C2PermissionManager.requestMultiPermission(getCurrentActivity(), IMAGEPICKER_PERMISSION_NAME, IMAGEPICKER_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                startImagePickerActivity(options);
            }

            @Override
            public void requestError(String[] errorPermission) {
                C2Log.w(REACT_CLASS, "授权失败了");
                WritableMap map = Arguments.createMap();
                map.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                callback.invoke(map);
            }
        });
    }


    @ReactMethod
    public void getLatestPhotos(final ReadableMap options, final Callback callback) {
        C2PermissionManager.requestMultiPermission(getCurrentActivity(), IMAGEPICKER_PERMISSION_NAME, IMAGEPICKER_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                // "size" is read only after permission is granted, and getInt is called on it
                // without first checking that the key is present.
                int size = options.getInt("size");
                List<C2ImageItemBean> imageItemBeans = C2PhotosQueryManager.queryLatestPhoto(getReactApplicationContext(), size);
                WritableArray writableArray = Arguments.createArray();
                // Items are pushed in the order the query returned them, e.g. three beans give an
                // array of three maps, passed as the callback's second argument.
                for (int i = 0; i < imageItemBeans.size(); i++) {
                    writableArray.pushMap(imageItemBeans.get(i).getWritableMap());
                }
                WritableMap map = Arguments.createMap();
                map.putString("code", C2EventCode.C2MobileEventCodeImagePickerGetLatestSuccess);
                callback.invoke(map, writableArray);
            }

            @Override
            public void requestError(String[] errorPermission) {
                C2Log.w(REACT_CLASS, "授权失败了");
                WritableMap map = Arguments.createMap();
                map.putString("code", C2EventCode.C2MobileEventCodeImagePickerPermissionError);
                callback.invoke(map);
            }
        });
    }

    /**
     * Steps are ordered so the listener is registered and the manager holds the context and the
     * bean built from options before the album activity starts; the intent itself carries no
     * extras.
     */
    public void startImagePickerActivity(ReadableMap options) {
        getReactApplicationContext().addActivityEventListener(mActivityEventListener);
        C2ImagePickerBean imagePickerBean = new C2ImagePickerBean(options);
        C2ImagePickerManager.sharedManager().setContext(getReactApplicationContext())
                .setImagePickerBean(imagePickerBean);
        Intent intent = new Intent(getReactApplicationContext(), C2ImagePickerAlbumsActivity.class);
        Activity activity = getCurrentActivity();
        // 5304 must match the requestCode check in mActivityEventListener or the result is never
        // delivered to JavaScript.
        activity.startActivityForResult(intent, 5304);
        // The modal animation is applied right after the launch so it takes effect for the
        // transition to the album activity.
        activity.overridePendingTransition(R.anim.modalin, R.anim.modalstay);
    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {

        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent intent) {
            // Results for other request codes are ignored and the listener stays registered.
            if (requestCode == 5304) {
                // Result codes are compared by parsing the event-code strings as integers, so
                // those constants must hold numeric text.
                if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerComplete)) {
                    WritableMap map = Arguments.createMap();
                    map.putString("code", C2EventCode.C2MobileEventCodeImagePickerComplete);
                    // The selection is read here, before removeAllC2ImageItemBeanCabinet below
                    // clears it.
                    WritableArray array = C2ImagePickerManager.sharedManager().getC2ImageItemBeanCabinet();
                    callback.invoke(map, array);
                } else if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeImagePickerCancel)) {
                    WritableMap map = Arguments.createMap();
                    map.putString("code", C2EventCode.C2MobileEventCodeImagePickerCancel);
                    callback.invoke(map);
                }
                // Cleanup runs for every 5304 result, including result codes that match neither
                // branch; in that case JavaScript receives no callback at all.
                callback = null;
                getReactApplicationContext().removeActivityEventListener(mActivityEventListener);
                C2ImagePickerManager.sharedManager().removeAllC2ImageItemBeanCabinet();
            }
        }
    };
}
