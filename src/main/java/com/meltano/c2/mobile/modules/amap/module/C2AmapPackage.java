/*
 * Registers the AMap features with React Native: one native module for location, and six view
 * managers for callouts, markers, polylines, polygons, circles and the map view itself.
 */
package com.meltano.c2.mobile.modules.amap.module;

import com.facebook.react.ReactPackage;
import com.facebook.react.bridge.JavaScriptModule;
import com.facebook.react.bridge.NativeModule;
import com.facebook.react.bridge.ReactApplicationContext;
import com.facebook.react.uimanager.ViewManager;

import java.util.Arrays;
import java.util.Collections;
import java.util.List;

public class C2AmapPackage implements ReactPackage {
    @Override
    public List<NativeModule> createNativeModules(ReactApplicationContext reactContext) {
        // A single module instance is built with the application context passed in.
        return Arrays.<NativeModule>asList(new C2AmapModule(reactContext));
    }

    public List<Class<? extends JavaScriptModule>> createJSModules() {
        return Collections.emptyList();
    }

    @Override
    public List<ViewManager> createViewManagers(ReactApplicationContext reactContext) {
        C2AMapCalloutManager calloutManager = new C2AMapCalloutManager();
        C2AMapMarkerManager markerManager = new C2AMapMarkerManager();
        C2AMapPolylineManager polylineManager = new C2AMapPolylineManager(reactContext);
        C2AMapPolygonManager polygonManager = new C2AMapPolygonManager(reactContext);
        C2AMapCircleManager circleManager = new C2AMapCircleManager(reactContext);

        // The map view manager receives the same marker, polyline, polygon and circle manager
        // instances that are registered here, so each is one shared object. The callout manager is
        // not passed to it.
        return Arrays.<ViewManager>asList(calloutManager, markerManager, polylineManager, polygonManager, circleManager,
                new C2AMapViewManager(markerManager, polylineManager, polygonManager, circleManager));
    }
}
