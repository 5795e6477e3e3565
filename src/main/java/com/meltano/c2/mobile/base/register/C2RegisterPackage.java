/*
 * Registers C2RegisterModule, built on the given context, as its only native module and no view
 * managers; each createNativeModules call builds a new module.
 */
package com.meltano.c2.mobile.base.register;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the container module that JS uses to close a C2 container.
 */
public class C2RegisterPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A fixed-size list of one module.
        return Arrays.<NativeModule>asList(new C2RegisterModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }
}
