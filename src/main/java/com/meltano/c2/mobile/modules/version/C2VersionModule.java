/*
 * Exposes a React Native native module, registered under the REACT_CLASS name, that returns app
 * metadata and system information to JavaScript. Each method builds a map holding a status code
 * and invokes the callback with that map first and the looked-up value second, reading through the
 * context captured at construction.
 */
package com.meltano.c2.mobile.modules.version;

import android.content.Context;

import com.meltano.c2.mobile.base.eventCode.C2EventCode;
import com.meltano.c2.mobile.base.util.C2Utils;
import com.facebook.react.bridge.Arguments;
import com.facebook.react.bridge.Callback;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReactContextBaseJavaModule;
import com.facebook.react.bridge.ReactMethod;
import com.facebook.react.bridge.WritableMap;
import com.facebook.react.uimanager.IllegalViewOperationException;

public class C2VersionModule extends ReactContextBaseJavaModule {

    /**
     * getName returns this string, so JavaScript reaches the module by this name.
     */
    public static final String REACT_CLASS = "C2Version";
    private Context mContext;

    public C2VersionModule(ReactApplicationContext reactContext) {
        super(reactContext);
        mContext = reactContext;
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @ReactMethod
    public void getMetaKey(final String key, final Callback callback) {
        // This path has no error branch: the success code is always sent, and the value from
        // C2Utils.getMetaData follows whatever it is.
        WritableMap map = Arguments.createMap();
        map.putString("code",C2EventCode.C2MobileEventCodeVersionSuccess);
        callback.invoke(map,C2Utils.getMetaData(mContext,key));
    }

    /**获取系统码*/
    @ReactMethod
    public void getSystemInfo(final Callback callback){
        WritableMap map = Arguments.createMap();
        try {
            map.putString("code",C2EventCode.C2MobileEventCodeVersionSuccess);
            callback.invoke(map,C2SystemInfo.getSystemInfo(mContext));
        }catch (IllegalViewOperationException e){
            map.putString("code",C2EventCode.C2MobileEventCodeVersionError);
            callback.invoke(map);
        }
    }


}
