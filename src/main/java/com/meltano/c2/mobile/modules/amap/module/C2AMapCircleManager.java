/*
 * Exposes C2AMapCircle to React Native under the name C2AMapCircle: React creates each circle view
 * through createViewInstance and passes its center and radius props on to it.
 */
package com.meltano.c2.mobile.modules.amap.module;

import com.meltano.c2.mobile.modules.amap.view.C2AMapCircle;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableMap;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * React Native view manager behind the JS component named C2AMapCircle.
 */
public class C2AMapCircleManager extends SimpleViewManager<C2AMapCircle> {

    public static final String REACT_CLASS = "C2AMapCircle";

    public C2AMapCircleManager(ReactApplicationContext context) {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2AMapCircle createViewInstance(ThemedReactContext context) {
        return new C2AMapCircle(context);
    }

    /**
     * {latitude, longitude}.
     */
    @ReactProp(name = "center")
    public void setCenter(C2AMapCircle view, ReadableMap center) {
        // The map is passed on as JS sent it; the view reads the latitude and longitude.
        view.setCenter(center);
    }

    /**
     * In metres.
     */
    @ReactProp(name = "radius", defaultDouble = 0)
    public void setRadius(C2AMapCircle view, double radius) {
        // Passed on in metres, as JS sent it.
        view.setRadius(radius);
    }
}
