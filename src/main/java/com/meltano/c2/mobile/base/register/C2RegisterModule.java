/*
 * Exposes a native module to JavaScript under the name returned by getName. Its one script method,
 * popView, hands the map it receives to C2RegisterManager.finish.
 */
package com.meltano.c2.mobile.base.register;

import com.meltano.c2.mobile.register.C2RegisterManager;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.ReadableMap;

public class C2RegisterModule extends ReactContextBaseJavaModule {
    public static final String REACT_CLASS = "C2Register";
    public final int CAMERA_PERMISSION_CODE = 107;
    ReactApplicationContext reactContext;

    C2RegisterModule(ReactApplicationContext reactApplicationContext) {
        super(reactApplicationContext);
        this.reactContext = reactApplicationContext;
    }

    @ReactMethod
    public void popView(ReadableMap readableMap) {
        C2RegisterManager.defaultManager().finish(readableMap);
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }
}
