/*
 * Gives React Native one native module, a C2VersionModule built on the host's application context,
 * and no view managers. The version data reaches JavaScript only through that module.
 */
package com.meltano.c2.mobile.modules.version;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the version module with React Native.
 */
public class C2VersionPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new C2VersionModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty: there are no native views here.
        return Collections.emptyList();
    }
}
