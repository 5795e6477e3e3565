/*
 * Gives React Native one view manager, C2VideoViewManager, and no native modules. The player is
 * reached from JavaScript only as the component named C2VideoView.
 */
package com.meltano.c2.mobile.views.video.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Registers the video view with React Native.
 */
public class C2VideoPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        // A fixed-size list with a new manager on each call.
        return Arrays.<ViewManager>asList(new C2VideoViewManager());
    }
}
