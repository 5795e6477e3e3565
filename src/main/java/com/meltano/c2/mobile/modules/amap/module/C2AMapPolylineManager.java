/*
 * Bridges the JS polyline component to native views: React Native matches the component by
 * getName, builds one C2AMapPolyline per element through createViewInstance, and calls
 * setCoordinates each time the coordinates prop changes.
 */
package com.meltano.c2.mobile.modules.amap.module;

import com.meltano.c2.mobile.modules.amap.view.C2AMapPolyline;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * React Native view manager behind the JS component named C2AMapPolyline.
 */
public class C2AMapPolylineManager extends SimpleViewManager<C2AMapPolyline> {

    public static final String REACT_CLASS = "C2AMapPolyline";

    /**
     * The context is not kept; each view gets its own context in createViewInstance.
     */
    public C2AMapPolylineManager(ReactApplicationContext context) {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2AMapPolyline createViewInstance(ThemedReactContext context) {
        return new C2AMapPolyline(context);
    }

    /**
     * A list of {latitude, longitude}.
     */
    @ReactProp(name = "coordinates")
    public void setCoordinates(C2AMapPolyline view, ReadableArray coordinates) {
        // The view converts the array and redraws the line only if it is already on a map.
        view.setCoordinates(coordinates);
    }
}
