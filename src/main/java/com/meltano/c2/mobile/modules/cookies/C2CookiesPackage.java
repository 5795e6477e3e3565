/*
 * Plugs the cookies bridge into a React Native host by answering its requests for native modules
 * and view managers.
 */
package com.meltano.c2.mobile.modules.cookies;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the cookies module with React Native.
 */
public class C2CookiesPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // Builds a new C2CookiesModule on each call, tied to the context passed in.
        return Arrays.<NativeModule>asList(new C2CookiesModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // An empty list, because cookies add no native views.
        return Collections.emptyList();
    }
}
