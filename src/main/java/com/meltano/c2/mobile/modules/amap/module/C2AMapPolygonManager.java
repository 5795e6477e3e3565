/*
 * Exposes C2AMapPolygon to React Native under the name C2AMapPolygon: React creates each polygon
 * view through createViewInstance and passes its coordinates prop on to it.
 */
package com.meltano.c2.mobile.modules.amap.module;

import com.meltano.c2.mobile.modules.amap.view.C2AMapPolygon;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.bridge.ReadableArray;
import com.facebook.react.uimanager.SimpleViewManager;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.annotations.ReactProp;

/**
 * React Native view manager behind the JS component named C2AMapPolygon.
 */
public class C2AMapPolygonManager extends SimpleViewManager<C2AMapPolygon> {

    public static final String REACT_CLASS = "C2AMapPolygon";

    public C2AMapPolygonManager(ReactApplicationContext context) {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2AMapPolygon createViewInstance(ThemedReactContext context) {
        return new C2AMapPolygon(context);
    }

    /**
     * A list of {latitude, longitude}.
     */
    @ReactProp(name = "coordinates")
    public void setCoordinates(C2AMapPolygon view, ReadableArray coordinates) {
        // The array is passed on as JS sent it; the view reads each point's latitude and
        // longitude.
        view.setCoordinates(coordinates);
    }
}
