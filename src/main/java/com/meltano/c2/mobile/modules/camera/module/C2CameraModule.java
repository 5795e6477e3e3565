/*
 * Connects a JavaScript call to a native camera screen. showCamera first asks for the camera
 * permission. On grant it keeps the callback, writes the requested picture mode into the
 * C2CameraManager singleton and starts C2CameraActivity for a result; on denial it answers at once
 * with the error code. The activity listener registered in the constructor picks up that result by
 * request code and answers the kept callback with success plus image info, cancel, or error, then
 * drops the callback. getConstants gives JavaScript the three picture mode names.
 */
package com.meltano.c2.mobile.modules.camera.module;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;

import com.meltano.c2.mobile.R;
import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.log.C2Log;
import com.meltano.c2.mobile.base.permissionHelper.C2PermissionManager;
import com.meltano.c2.mobile.modules.camera.activity.C2CameraActivity;
import com.meltano.c2.mobile.modules.camera.manager.C2CameraManager;
import com.facebook.react.bridge.ActivityEventListener;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.BaseActivityEventListener;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.bridge.WritableMap;

import java.util.HashMap;
import java.util.Map;

/**
 * 方法已实现
 * 1、启动相机拍照
 * 2、返回相机拍照图片信息
 */

public class C2CameraModule extends ReactContextBaseJavaModule {

    //模块名称
    public static final String REACT_CLASS = "C2Camera";
    //指定调用摄像头权限
    private final String CAMERA_PERMISSION_NAME = Manifest.permission.CAMERA;
    //activity onActivityResult时相机请求码
    private final int CAMERA_ACTIVITY_REQUEST_CODE = 10301;
    //相机回调
    private Callback mCallback;
    //请求摄像头授权(唯一)
    public final int CAMERA_PERMISSION_CODE = 103;
    private ReadableMap cameraOptions;

    C2CameraModule(ReactApplicationContext context){
        super(context);
        // Instance field initializers run before the constructor body, so the listener declared
        // further down is already built when it is registered here.
        context.addActivityEventListener(mActivityEventListener);
    }

    @Override
    public Map<String, Object> getConstants() {
        // Each key maps to an identical string value, so JavaScript can pass one of them back as
        // options.PicMode without spelling the mode itself.
        Map<String, Object> constants = new HashMap<>();
        //超清模式
        constants.put("C2MobileCameraPicSHD","C2MobileCameraPicSHD");
        //高清模式
        constants.put("C2MobileCameraPicHD","C2MobileCameraPicHD");
        //普清模式
        constants.put("C2MobileCameraPicPre","C2MobileCameraPicPre");
        return constants;
    }

    //启动相机
    @ReactMethod
    public void showCamera(final ReadableMap options, final Callback callback) {
        C2PermissionManager.requestPermission(getCurrentActivity(), CAMERA_PERMISSION_NAME, CAMERA_PERMISSION_CODE, new C2PermissionManager.C2PermissionCallback() {
            @Override
            public void requestSuccess() {
                // Only one pending callback is kept, so a second showCamera before the first
                // result arrives replaces it, and the earlier callback is never invoked.
                cameraOptions = options;
                mCallback = callback;
                //启动相机
                Intent intent = new Intent(getReactApplicationContext(), C2CameraActivity.class);
                //把调用端传来的参数放到单例中
                C2CameraManager.getInstance().imageBean.setPIC_MODE(options.getString("PicMode"));
                getCurrentActivity().startActivityForResult(intent,CAMERA_ACTIVITY_REQUEST_CODE);
                // Applies the modal enter animation to the transition just started, so it must
                // come after startActivityForResult.
                getCurrentActivity().overridePendingTransition(R.anim.modalin,R.anim.modalstay);
            }

            @Override
            public void requestError(String[] deniedPermissions) {
                // On denial the callback gets only a map with the error code, and mCallback is
                // left untouched.
                WritableMap writableMap = Arguments.createMap();
                writableMap.putString("code",C2EventCode.C2MobileEventCodeCameraError);
                callback.invoke(writableMap);
                C2Log.e(REACT_CLASS,"授权失败了");
            }
        });

    }

    private final ActivityEventListener mActivityEventListener = new BaseActivityEventListener() {
        @Override
        public void onActivityResult(Activity activity, int requestCode, int resultCode, Intent data) {
            // Because mCallback is cleared after each answer, a repeated result with this request
            // code is ignored instead of invoking a React Native callback a second time, which the
            // bridge does not allow.
            if (requestCode == CAMERA_ACTIVITY_REQUEST_CODE && null != mCallback) {
                // The event codes are strings parsed as integers here, so they must hold decimal
                // numbers or parseInt throws; a result code matching none of the three invokes
                // nothing, yet the callback is still dropped below.
                if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeCameraSuccess)){
                    //拍摄完成，编辑回调
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("code",C2EventCode.C2MobileEventCodeCameraSuccess);
                    // Image info comes from the same singleton that carried the picture mode into
                    // the activity, not from the result intent, whose data is never read.
                    WritableMap imageInfo = C2CameraManager.getInstance().imageBean.getWritableMap();
                    mCallback.invoke(writableMap,imageInfo);
                }
                if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeCameraCancel)){
                    //取消拍摄，编辑回调
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("code",C2EventCode.C2MobileEventCodeCameraCancel);
                    mCallback.invoke(writableMap);
                }
                if (resultCode == Integer.parseInt(C2EventCode.C2MobileEventCodeCameraError)){
                    //拍摄失败，编辑回调
                    WritableMap writableMap = Arguments.createMap();
                    writableMap.putString("code",C2EventCode.C2MobileEventCodeCameraError);
                    mCallback.invoke(writableMap);
                }
                mCallback = null;
            }
        }
    };

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
