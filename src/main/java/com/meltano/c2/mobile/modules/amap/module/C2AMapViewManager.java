package com.meltano.c2.mobile.modules.amap.module;

import android.view.View;

import com.meltano.c2.mobile.modules.amap.view.C2AMapView;
import com.facebook.react.uimanager.ThemedReactContext;
import com.facebook.react.uimanager.ViewGroupManager;

/**
 * React Native view manager behind the JS component named C2AMapView: an AMap 2D map whose
 * children are the views of the marker, polyline, polygon and circle managers.
 */
public class C2AMapViewManager extends ViewGroupManager<C2AMapView> {

    public static final String REACT_CLASS = "C2AMapView";

    /**
     * The feature managers are registered on their own by C2AmapPackage; the map takes their
     * views as children.
     */
    public C2AMapViewManager(C2AMapMarkerManager markerManager, C2AMapPolylineManager polylineManager,
                             C2AMapPolygonManager polygonManager, C2AMapCircleManager circleManager) {
    }

    @Override
    public String getName() {
        return REACT_CLASS;
    }

    @Override
    public C2AMapView createViewInstance(ThemedReactContext context) {
        return new C2AMapView(context);
    }

    @Override
    public void addView(C2AMapView parent, View child, int index) {
        parent.addFeature(child, index);
    }

    @Override
    public int getChildCount(C2AMapView parent) {
        return parent.getFeatureCount();
    }

    @Override
    public View getChildAt(C2AMapView parent, int index) {
        return parent.getFeatureAt(index);
    }

    @Override
    public void removeViewAt(C2AMapView parent, int index) {
        parent.removeFeatureAt(index);
    }

    @Override
    public void onDropViewInstance(C2AMapView view) {
        super.onDropViewInstance(view);
        view.onHostDestroy();
    }
}
