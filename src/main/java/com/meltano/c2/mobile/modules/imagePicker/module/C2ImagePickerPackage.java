/*
 * Gives React Native one native module, a C2ImagePickerModule built on the host's application
 * context, and no view managers. Each call from the host builds a new module, so the picker is
 * reached from JavaScript only through that module.
 */
package com.meltano.c2.mobile.modules.imagePicker.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the image picker module with React Native.
 */
public class C2ImagePickerPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Arrays.<NativeModule>asList(new C2ImagePickerModule(reactContext));
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // Empty list: this package adds no native view components.
        return Collections.emptyList();
    }
}
