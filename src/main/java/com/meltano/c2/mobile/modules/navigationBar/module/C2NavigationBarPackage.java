/*
 * Gives React Native exactly one native module, a C2NavigationBarModule wrapping the application
 * context, and no view managers. JavaScript can therefore reach this package only through that
 * module's exports.
 */
package com.meltano.c2.mobile.modules.navigationBar.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the navigation bar module (its HEIGHT constant) with React Native.
 */
public class C2NavigationBarPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fixed-size list holding one module, which is newly created on each call.
        return Arrays.<NativeModule>asList(new C2NavigationBarModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
